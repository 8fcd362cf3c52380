/*
 * Test helpers that poll a condition while draining the main looper, and that build a main screen
 * with its refresh timer cancelled.
 */
package com.dalnenex.xfinityprepaid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the app's background work (threads, AsyncTask, Timer) shows. */
final class Wait {
    static void until(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition first, so a condition that is already true returns without idling.
        // Otherwise each round idles the main looper and sleeps 20 ms, failing with "timed out"
        // once 10 s have passed.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A main screen whose page poll is stopped, so that only the test drives it. */
    static MainActivity mainScreen() {
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.refreshTimer.cancel();
        return activity;
    }
}
