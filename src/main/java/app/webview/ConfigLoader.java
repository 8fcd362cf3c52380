/*
 * Meant to run on a worker thread. It shares its result with SplashActivity only through the
 * static config field, and it sets that field only when the text parses.
 */
package app.webview;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dalnenex.xfinityprepaid.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the remote config off the UI thread: a fetched copy is saved to setting.json, else the
 * last saved copy is used. The parsed config goes to SplashActivity.config, then the message to
 * the splash screen's handler, which routes on.
 */
public class ConfigLoader implements Runnable {
    public final SplashActivity activity;
    public final Message message;

    public ConfigLoader(SplashActivity activity, Context context, Message message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A fetched copy always wins over the saved one; the saved copy is read only when
        // fetchConfig returns null.
        String content = activity.fetchConfig();
        if (content != null) {
            SplashActivity.saveSettings(activity, content, false);
        } else {
            content = activity.loadSettings();
        }
        if (content != null) {
            try {
                SplashActivity.config = new JSONObject(content);
            } catch (JSONException e) {
                // Text that does not parse leaves SplashActivity.config untouched, so the handler
                // may still find null there.
                Log.e("ConfigLoader", "Config is not JSON", e);
            }
        }
        // The message is sent whether or not a config was found or parsed, so the splash screen
        // moves on in every case.
        activity.handler.sendMessage(message);
    }
}
