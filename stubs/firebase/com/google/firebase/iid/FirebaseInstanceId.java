/*
 * Stand-in for Google's Firebase instance id (no served build has FirebaseInstanceIdService): it
 * holds this install's push token, minted once.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    /** The one instance. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** The push token, minted on the first call. */
    public synchronized String getToken() {
        // Never null here; Firebase's getToken() may return null before a token exists.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
