/*
 * Stand-in for Google's Firebase remote message: its bundle holds the message's fields ("from",
 * the data).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The sender of this message. */
    public String getFrom() {
        return bundle.getString("from");
    }
}
