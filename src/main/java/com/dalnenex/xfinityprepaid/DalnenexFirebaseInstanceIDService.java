/*
 * Saves each new Firebase instance ID token, encoded, under "fcmdevicetoken" in the private
 * "dalnenex" preferences. MainActivity.registerDevice later reads and decodes that entry to
 * register the device for messages.
 */
package com.dalnenex.xfinityprepaid;

import android.content.Context;
import android.util.Log;

import app.webview.PreferencesHelper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class DalnenexFirebaseInstanceIDService extends FirebaseInstanceIdService {

    public static final String TAG = DalnenexFirebaseInstanceIDService.class.getCanonicalName();

    /**
     * Stores the refreshed InstanceID token, encoded, in the app preferences.
     */
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token received");

        PreferencesHelper pHelper = new PreferencesHelper(getApplication(), getApplication().getSharedPreferences("dalnenex", Context.MODE_PRIVATE));
        PreferencesHelper.Editor editor = pHelper.new Editor();
        // The key must match the one registerDevice reads; if it differs, registration finds no
        // token and sends nothing.
        editor.prefsEditor.putString("fcmdevicetoken", pHelper.encode(refreshedToken));
        editor.commit();
    }
}
