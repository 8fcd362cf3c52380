/*
 * Static values and helpers that hold no state of their own, used to reach the registration
 * service and to size views.
 */
package app.webview;

import android.content.Context;

/**
 * Where and as whom the app reaches its push-registration service.
 */
public class AppCredentials {
    /**
     * "user:password" offered to the registration service when it asks for credentials.
     */
    public static final String usernamePassword = "mobileapp:mobileapp";

    /**
     * Base URL of the registration service, ending in "/": the system property registration.url
     * when set, else the portal's.
     */
    public static String getServiceUrl() {
        return System.getProperty("registration.url", "https://www.carrier-portal.example/api/");
    }

    /**
     * Multiplies by the screen's density factor to turn density-independent pixels into pixels;
     * for example, 16 dp on a screen of density 2.0 gives 32 px.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
