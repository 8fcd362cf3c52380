/*
 * Result handler for a script returning JSON. It keeps two things in step with the page:
 * MainActivity's culture, and the user id stored in the "dalnenex" preferences. It registers the
 * device only when that stored id changes.
 */
package app.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the signed-in user's {userId, cultureIso}, or null. The page's culture becomes the app's;
 * a user id not stored yet is stored, encoded, as "phonenumber" and the device is registered for it.
 */
public class DataScriptCallback implements ValueCallback<String> {
    public final ScriptRunner runner;

    public DataScriptCallback(ScriptRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onReceiveValue(String s) {
        // The text null stands for a JavaScript null or undefined result, so both it and a Java
        // null mean there is no signed-in user.
        if (s == null || "null".equals(s)) {
            return;
        }
        MainActivity activity = runner.source.activity;
        try {
            JSONObject data = new JSONObject(s);
            // Only a differing culture is applied, so an unchanged page does not reset the
            // language on every poll.
            if (!data.isNull("cultureIso") && !data.getString("cultureIso").equals(MainActivity.getCultureIso(activity))) {
                MainActivity.setCultureIso(activity, data.getString("cultureIso"));
            }
            // A missing or null userId becomes empty, and an empty id skips the storing below.
            String userId = data.isNull("userId") ? "" : data.getString("userId");
            PreferencesHelper pHelper = new PreferencesHelper(activity.getApplication(), activity.getApplication().getSharedPreferences("dalnenex", Context.MODE_PRIVATE));
            String storedUserId = pHelper.preferences.getString("phonenumber", null);
            // Stored values are encoded, so the comparison decodes first. For example, if the
            // stored value decodes to u1 and the page says u1, nothing is written and no
            // registration repeats.
            if (!userId.isEmpty() && (storedUserId == null || !userId.equals(pHelper.decode(storedUserId)))) {
                PreferencesHelper.Editor editor = pHelper.new Editor();
                editor.prefsEditor.putString("phonenumber", pHelper.encode(userId));
                editor.commit();
                // The activity's userId is set only after the new value is committed, just before
                // registration.
                activity.userId = userId;
                MainActivity.registerDevice(activity);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; a culture applied before the failure stays applied.
            Log.e(MainActivity.TAG, "Page data is not JSON", e);
        }
    }
}
