/*
 * Stand-in for Google Cloud Messaging (Google's push service, which cannot be reached here): the
 * members the app calls. register hands out a registration token for this app; getMessageType reads
 * the type that GCM puts in a message intent ("message_type"; a plain message has none).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0)
            throw new IOException("MISSING_SENDER");
        return context.getPackageName() + ":" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
