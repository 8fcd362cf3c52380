/*
 * Holds no state, so every instance behaves identically and one can be made per evaluation.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Callback to handle the result of evaluating a JS expression. Does nothing.
 */

public class RefillsScriptCallback implements ValueCallback<String> {
    /**
     * The activity is not kept, and the result string is ignored.
     */
    public RefillsScriptCallback(MainActivity activity) {}

    @Override
    public void onReceiveValue(String s) {}
}
