/*
 * ResponseHolder target that only logs: success at info level and failure at warning level, both
 * under MainActivity.TAG, with no retry or other effect.
 */
package app.webview;

import android.util.Log;

import app.http.ResponseHolder;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Learns how the device registration went.
 */
public class HttpOutcomeListener implements ResponseHolder.ResponseTarget {
    public final MainActivity activity;

    public HttpOutcomeListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onSuccess() {
        Log.i(MainActivity.TAG, "Device registered");
    }

    public void onFailure() {
        Log.w(MainActivity.TAG, "Device registration failed");
    }
}
