/*
 * Stand-in for Google Cloud Messaging of Google Play services, which is not served here: each
 * registration hands out a new id, made on this device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /**
     * Makes a new instance on every call, unlike the Play services singleton.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0)
            throw new IOException("No sender id");
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
