/*
 * Receives Firebase Cloud Messaging deliveries for the app. Its only handling writes the sender to
 * the debug log, and the message payload is never read.
 */
package com.dalnenex.xfinityprepaid;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DalnenexFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = DalnenexFirebaseMessagingService.class.getCanonicalName();

    // Logs the sender of each incoming message
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
    }
}
