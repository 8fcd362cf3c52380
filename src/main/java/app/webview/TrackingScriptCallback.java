/*
 * Keeps its ScriptRunner like the other poll callbacks, yet onReceiveValue ignores every value,
 * null included.
 */
package app.webview;

import android.webkit.ValueCallback;

/**
 * Gets what trackPage() returns, which the app does not use.
 */
public class TrackingScriptCallback implements ValueCallback<String> {
    public final ScriptRunner runner;

    public TrackingScriptCallback(ScriptRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onReceiveValue(String s) {}
}
