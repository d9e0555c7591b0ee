// Stand-in for the push SDK (no push service here): registers without a server.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    // A registration id made for this install; an empty sender id is refused, as the service does.
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0 || senderIds[0].isEmpty())
            throw new IOException("No sender id given");
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
