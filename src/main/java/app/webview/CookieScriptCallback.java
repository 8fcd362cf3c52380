/*
 * Result handler for a script that ScriptRunner evaluates; it turns the answer into MainActivity's
 * login state and the Refills button's enabled state.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Gets whether the page's cookies say the user is logged in; Refills is enabled only then.
 */
public class CookieScriptCallback implements ValueCallback<String> {
    public final ScriptRunner runner;

    public CookieScriptCallback(ScriptRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onReceiveValue(String s) {
        // The result comes as JSON text, so only the exact string true counts; null or any other
        // value passes false on.
        MainActivity.getRefillsTabBtn(runner.source.activity).setEnabled(MainActivity.setLoggedIn("true".equals(s)));
    }
}
