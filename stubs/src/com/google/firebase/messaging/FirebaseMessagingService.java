// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push delivery is not rebuilt): the service that
// receives a push message; whoever delivers one calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
