package com.calmera.utilities;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.calmera.api.SessionsApi;
import com.calmera.settings.KeyRingSettings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import retrofit2.Response;

/**
 * Checks the device in with the server: POSTs a session (notification state, advertising id,
 * device model) and keeps the device id and API token that the server answers with, which
 * ApiSignature then sends with every request. At most once a day; clearing the time of the last
 * ping (as logout does) makes the next call go out at once.
 */
public class Ping {

    private static final String TAG = "Ping";
    private static final long PING_INTERVAL = AlarmManager.INTERVAL_DAY;

    public static void ping(Context context) {
        final Context appContext = context.getApplicationContext();
        final KeyRingSettings settings = new KeyRingSettings(appContext);
        if (System.currentTimeMillis() - settings.getTimeOfLastPing(0L) < PING_INTERVAL) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String advertiserId = null;
                try {
                    advertiserId = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                } catch (Exception e) {
                    Log.w(TAG, "No advertising id: " + e);
                }
                boolean notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
                final String sentToken = settings.getApiToken("");
                try {
                    Response<SessionsApi.SessionResponse> response =
                            new SessionsApi.Client(appContext).postSessionData(notificationsEnabled, advertiserId).execute();
                    final SessionsApi.SessionResponse session = response.body();
                    if (response.isSuccessful() && session != null) {
                        settings.setDeviceId(session.device_id);
                        // A login or logout while the ping was under way keeps its own token. The
                        // check and the write run on the main thread, as logins and logouts do, so
                        // none can come between them.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (session.api_token != null && sentToken.equals(settings.getApiToken(""))) {
                                    settings.setApiToken(session.api_token);
                                }
                            }
                        });
                        settings.setTimeOfLastPing(System.currentTimeMillis());
                    } else {
                        Log.w(TAG, "Session not accepted: " + response.code());
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Ping failed: " + e);
                }
            }
        }).start();
    }
}
