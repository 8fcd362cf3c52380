package com.dalnenex.xfinityprepaid;

import android.util.Log;

import c.b.b.f.b_2;

import com.google.firebase.messaging.FirebaseMessagingService;

public class DalnenexFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = DalnenexFirebaseMessagingService.class.getCanonicalName();

    // Logs the sender of each incoming message
    @Override
    public void a(b_2 remoteMessage) {
        // Nothing else is read from the message, so its payload is not acted on here.
        Log.d(TAG, "From: " + remoteMessage.a.getString("from"));
    }
}
