/*
 * Works with MainWebViewClient through the static MainActivity.pendingReload flag: this callback
 * sets it when the init script answers true, and each page start clears it.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * "true" once initPage() ran on the page: no more init until the next page starts.
 */
public class InitCallback implements ValueCallback<String> {
    public final ScriptRunner runner;

    public InitCallback(ScriptRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onReceiveValue(String s) {
        if ("true".equals(s)) {
            MainActivity.pendingReload = true;
        }
    }
}
