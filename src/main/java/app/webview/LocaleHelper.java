/*
 * Static helpers to persist a language choice and build contexts configured for it. setLanguage
 * saves and then applies; applyLanguage only applies, so restoring a saved choice does not write
 * it again.
 */
package app.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language: a two-letter code kept as "current_language" in the default shared
 * preferences, which MainActivity.attachBaseContext applies.
 */
public class LocaleHelper {

    /** Saves language and returns a context in it. */
    public static Context setLanguage(Context context, String language) {
        // commit writes synchronously, so the choice is saved before anything reads it back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("current_language", language).commit();
        return applyLanguage(context, language);
    }

    /** Returns a context whose resources are in language, which also becomes the default locale. */
    public static Context applyLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        // Changing the JVM default locale also changes any formatting done without an explicit
        // locale, across the whole process.
        Locale.setDefault(locale);
        // The current configuration is copied, so everything but the locale is kept and the passed
        // context itself is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
