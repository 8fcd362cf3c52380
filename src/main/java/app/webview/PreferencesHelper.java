/*
 * Wraps one SharedPreferences with Base64 helpers. Callers must encode before putString and decode
 * after getString, since nothing here does it for them.
 */
package app.webview;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's own preferences ("dalnenex"), whose values are stored encoded: Base64 of UTF-8.
 */
public class PreferencesHelper {
    public final SharedPreferences preferences;

    public PreferencesHelper(Application app, SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String encode(String value) {
        // NO_WRAP keeps the result on one line with no line breaks; for example, true encodes to
        // dHJ1ZQ==.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(String value) {
        // Input that is not valid Base64 makes Base64.decode throw an IllegalArgumentException.
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Changes made through prefsEditor are stored by commit().
     */
    public class Editor {
        /**
         * One editor is made per Editor instance, so all puts through that instance are saved by a
         * single commit.
         */
        public final SharedPreferences.Editor prefsEditor = preferences.edit();

        public boolean commit() {
            return prefsEditor.commit();
        }
    }
}
