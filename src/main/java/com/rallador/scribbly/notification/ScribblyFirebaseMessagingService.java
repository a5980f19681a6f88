/*
 * Receives Firebase Cloud Messaging token refreshes and only logs that a new token arrived,
 * without logging or storing the token itself.
 */
package com.rallador.scribbly.notification;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

public final class ScribblyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String LOG_TAG = "MessagingService";

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(LOG_TAG, "New messaging token received");
    }

}
