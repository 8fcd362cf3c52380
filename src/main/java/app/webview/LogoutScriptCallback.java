/*
 * Keeps no state and can only ever clear the login flag; any result other than the exact string
 * true leaves the login state as it was.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Gets what the page's logout() returns: "true" once the user is logged out.
 */

public class LogoutScriptCallback implements ValueCallback<String> {
    public LogoutScriptCallback(MainActivity activity) {}

    @Override
    public void onReceiveValue(String s) {
        if ("true".equals(s)) {
            MainActivity.setLoggedIn(false);
        }
    }
}
