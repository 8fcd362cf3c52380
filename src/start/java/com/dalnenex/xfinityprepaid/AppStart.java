/*
 * Runs as a JUnit method only so that Robolectric can build the app. Its output is the printed
 * transcript, and it asserts nothing.
 */
package com.dalnenex.xfinityprepaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.stubs.StubServers;

import com.google.firebase.iid.FirebaseInstanceIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host (README: run by name, not a test). With the stub
 * servers of stubs/ up, the host hands the app its push token as Google's service would, then
 * launches the manifest's MAIN/LAUNCHER activity and follows each screen the app opens, printing
 * its visible texts, until none opens for a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Both stubs start before any activity or service, so the config fetch and the
        // registration call find a server.
        StubServers.startConfig();
        StubServers.startRegistration();
        Application app = RuntimeEnvironment.getApplication();

        // Limiting the intent to the app's package makes resolveService find the app's own handler
        // and no other.
        Intent tokenEvent = new Intent(FirebaseInstanceIdService.INSTANCE_ID_EVENT).setPackage(app.getPackageName());
        // The handler class is read from the manifest, so no name is hard-coded here; if none is
        // declared, resolveService gives null and this line throws.
        String service = app.getPackageManager().resolveService(tokenEvent, 0).serviceInfo.name;
        // create and then startCommand run the service's lifecycle as a real delivery would, with
        // flags 0 and start id 1 for a first start.
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), tokenEvent).create().startCommand(0, 1);
        System.out.println("Push token event delivered to " + service);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; next != null; screen++) {
            // setup drives create, start, postCreate, resume and visible, so the window holds
            // laid-out views to print.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName() + " ==");
            print(activity.getWindow().getDecorView());
            // Cleared so that the loop below ends only when a new screen starts or the time runs
            // out.
            next = null;
            // Each pass idles the main looper, running posted work such as the splash handler's
            // message, and then checks for a started activity; 5000 ms in 50 ms steps allows about
            // 100 checks.
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity takes the intent out of the record, so each screen is
                // followed once.
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("== No further screen opened ==");
        // Prints the names in the links object; getJSONObject throws if a loaded config has no
        // links.
        System.out.println("Config loaded: " + (SplashActivity.config != null ? SplashActivity.config.getJSONObject("links").names() : "none"));
    }

    private static void print(View view) {
        // A hidden or clipped-away view is skipped together with its subtree, since no child of it
        // can be seen either.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only texts that are not empty are printed, indented under their screen's heading.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
