/*
 * Sends the two alert settings to the server through one new API client, as two separate calls,
 * each given an EmptyCallback.
 */
package com.calmera.express;

import android.content.Context;

import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.client.AbstractClient;

public class RetailerInterestSettings {

    public static void submitSettings(Context context, boolean notificationsEnabled, boolean soundsEnabled) {
        KeyRingExpressApi.Client apiClient = new KeyRingExpressApi.Client(context);
        // Notifications are sent first and then sounds, and both are always sent.
        enableNotifications(apiClient, notificationsEnabled);
        enableSounds(apiClient, soundsEnabled);
    }

    public static void enableNotifications(KeyRingExpressApi.Client apiClient, boolean enabled) {
        apiClient.enableExpressNotifications(enabled, new AbstractClient.EmptyCallback());
    }

    public static void enableSounds(KeyRingExpressApi.Client apiClient, boolean enabled) {
        apiClient.enableNotificationSounds(enabled, new AbstractClient.EmptyCallback());
    }
}
