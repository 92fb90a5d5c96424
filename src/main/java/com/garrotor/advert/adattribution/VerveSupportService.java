/*
 * Runs as a started service that acts only on intents whose "sign" extra names a class in its
 * allowlist. The allowlist is filled in onCreate and can grow through registerSender. Allowed
 * intents are passed to the lifecycle manager once the static running flag is set. That flag is
 * set by a start action and cleared in onDestroy. Binding returns an AppStateBinder only when the
 * bind intent carries a true "VerveAdSDK" extra.
 */
package com.garrotor.advert.adattribution;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garrotor.advert.AdView;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.am;

import java.util.ArrayList;

/**
 * Service hosting SDK support logic. Only intents signed with a known class are handled.
 */
public final class VerveSupportService extends Service {

    public final static String COLLECT_NAME = "collect_name";


    /**** Stats action list. ****/
    public final static String ACTION_REQUEST_CONFIGURATION = "request_configuration";
    public final static String ACTION_START_COLLECT = "start_collect";
    public final static String ACTION_START_DELIVER = "start_deliver";
    public final static String ACTION_REQUEST_FORCE_DELIVER = "force_deliver";
    public final static String ACTION_START_LOCATION_REQUEST = "start_location_request";
    /** Used to start VerveSupportService */
    public static final String ACTION_START_SUPPORT_SERVICE = "start_support_service";
    public static final String ACTION_STOP_SERVICE = "stop_service";

    /** Key of the partner keyword. */
    public static final String PARTNER_KEYWORD = "verve_sdk_partner_keyword";

    public static final int REQUEST_STORAGE_PERMISSIONS_MRAID_CODE = 60002;
    public static final int REQUEST_STORAGE_PERMISSIONS_SHARE_CODE = 60003;

    /**
     * Static, so isRunning can report it without an instance. It is set only in handleIntent and
     * cleared in onDestroy.
     */
    private static boolean running;

    /**
     * Holds canonical class names, compared as strings with the "sign" extra. It is per instance
     * and rebuilt in each onCreate.
     */
    private final ArrayList<String> allowedClasses = new ArrayList<>();

    private b lifecycleManager;

    /**
     * @return {@code true} if the service has been started, {@code false} otherwise.
     */
    public static boolean isRunning() {
        return running;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null refuses a bind from any intent without this extra.
        if (intent.getBooleanExtra("VerveAdSDK", false)) {
            return new AppStateBinder(this);
        }

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        allowedClasses.add(e.class.getCanonicalName());
        allowedClasses.add(VerveSupportReceiver.class.getCanonicalName());
        allowedClasses.add(AdView.class.getCanonicalName());
        allowedClasses.add(VerveAdSDK.class.getCanonicalName());
        allowedClasses.add(am.class.getCanonicalName());

        this.lifecycleManager = new b(this.getApplication());
        // The listener's b() stops the service, and its a() does nothing.
        this.lifecycleManager.a(new b.a() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
                VerveSupportService.this.stopSelf();
            }
        });
    }

    private void handleIntent(Intent intent) {
        // After a START_STICKY restart, the intent is null and a start action is put in its place.
        // That intent has no "sign" extra, so it marks the service running and then returns at the
        // allowlist check.
        if (intent == null) {
            // If we are restarted then just post "start service" intent
            intent = new Intent(ACTION_START_SUPPORT_SERVICE);
        }

        final String action = intent.getAction();

        // The running flag is set before the signature check, so an unsigned start intent still
        // marks the service as running.
        if (!running) {
            // The service counts as running once a "start support service" action arrives
            if (ACTION_START_SUPPORT_SERVICE.equals(action)) {
                running = true;
            }
        }

        final String classSign = intent.getStringExtra("sign");
        if (!allowedClasses.contains(classSign)) {
            return;
        }

        // A stop action, or the SDK being off, stops the service even if it never counted as
        // running.
        if (ACTION_STOP_SERVICE.equals(action) || !VerveAdSDK.isOn(this)) {
            stopSelf();
            return;
        }

        // Signed intents that arrive before any start action are dropped, not queued.
        if (running) {
            lifecycleManager.a(intent, action);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        handleIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reset so that isRunning is false after destroy and a new instance needs another start
        // action.
        running = false;
        lifecycleManager.b();
        lifecycleManager = null;
    }

    public void setAppInBackground(boolean isInBackground) {
        lifecycleManager.a(isInBackground);
    }

    void registerSender(String key, String sign, boolean realSign) {
        // A sign is added only when realSign is true and it is not already present. The key is
        // passed to the lifecycle manager in every case.
        if (realSign && !allowedClasses.contains(sign)) {
            allowedClasses.add(sign);
        }
        lifecycleManager.a(key);
    }
}
