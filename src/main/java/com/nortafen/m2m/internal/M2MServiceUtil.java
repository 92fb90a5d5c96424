/*
 * Static hub for the SDK's lifecycle: it reacts to the app moving between foreground and
 * background, runs the init sequence, and sends the network tasks for log events, device logs,
 * check-ins, flexible moments, prepared ads and push tokens. The init path runs onForeground, then
 * the permission check, then onForegroundInternal, then _initialise; that either starts doInit or
 * falls back to updateServiceState. doInit looks up a device uuid on a background thread and then
 * sends a publisher init request, and postInit and postInitFailure reset isInitActive and refresh
 * service state. State is shared through static fields here and through State.singleton(), whose
 * context most methods read and several overwrite. Failures are mostly reported to the listener
 * manager as M2MError JSON rather than thrown.
 */
package com.nortafen.m2m.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nortafen.UserLanguage;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationManager.LocationCallback;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.CheckInNetTask;
import com.nortafen.m2m.internal.network.DeviceInitNetTask;
import com.nortafen.m2m.internal.network.DeviceLogEntryNetTask;
import com.nortafen.m2m.internal.network.DeviceLogEventNetTask;
import com.nortafen.m2m.internal.network.FetchPreparedAd;
import com.nortafen.m2m.internal.network.FlexibleMomentsNetTask;
import com.nortafen.m2m.internal.network.GetCheckInLocationNetTask;
import com.nortafen.m2m.internal.network.LogEventNetTask;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.network.OkNetworkTask.ErrorListener;
import com.nortafen.m2m.internal.network.OkNetworkTask.SuccessListener;
import com.nortafen.m2m.internal.network.PublisherInitNetTask;
import com.nortafen.m2m.internal.preferences.PermissionsChange;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.IoUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.M2MUtil;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.util.UiUtil;
import com.nortafen.m2m.internal.webview.GenericM2MWebViewClientListener;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.notificationManager.M2MMessagingService;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the private constructor below blocks instantiation.
 */
final public class M2MServiceUtil {

    public static final String TAG = "sdk.M2MServiceUtil";
    /**
     * Holds at most one failed log event, because each failure clears the list before adding
     * itself. sendPendingLogEvents empties the list and resends what it held.
     */
    private static final ArrayList<LogEventNetTask> failedLogEvents = new ArrayList<>();
    /**
     * Set to true by doInit and by _initialise inside the class lock, and reset by postInit and
     * postInitFailure. While true, a forced or interval-expired init request is skipped unless
     * UserLanguage demands a forced init.
     */
    public static boolean isInitActive = false;
    public static String locale = null;
    /**
     * Built and injected on the first initDependencies call, then reused for the life of the
     * process.
     */
    private static M2MServiceUtilDependencies dependencies;

    private M2MServiceUtil() {
        // prevents instantiation
    }

    /**
     * Registered with the Application at most once; addActivityLifecycleCallback checks and sets
     * it under the class lock.
     */
    private static ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public final static String TAG_HPM = TAG + "-HPM";

    /**
     * Recomputes the HMAC-SHA1 of the "m2m.sign.uuid" extra, keyed by the notification secret, and
     * compares the hex string with the "m2m.sign.hmac" extra. A missing uuid extra is hashed as
     * the text "null". A missing hmac extra makes equals return false. Both sides read the secret
     * from M2MSvcConfig, so a signature only matches while the secret is unchanged.
     */
    public static boolean validateIntentSignature(@NonNull Context context, @NonNull Intent intent) {
        M2MSvcConfig svcConfig = M2MSvcConfig.instance(context);
        String uuid = intent.getStringExtra("m2m.sign.uuid");
        String hmac = intent.getStringExtra("m2m.sign.hmac");
        String myHmac = hash_hmac ("HmacSHA1", uuid, svcConfig.getNotificationSecret());
        return myHmac.equals(hmac);
    }

    /**
     * Signs an intent with a fresh random UUID and its HMAC-SHA1 under the notification secret,
     * stored as two extras. validateIntentSignature later checks them by recomputing the same
     * HMAC.
     */
    public static void addIntentSignature(@NonNull Context context, @NonNull Intent intent) {
        M2MSvcConfig svcConfig = M2MSvcConfig.instance(context);
        String uuid = UUID.randomUUID().toString();
        String hmac = hash_hmac ("HmacSHA1", uuid, svcConfig.getNotificationSecret());
        intent.putExtra("m2m.sign.uuid", uuid);
        intent.putExtra("m2m.sign.hmac", hmac);
    }

    @NonNull
    private static String hash_hmac(@NonNull String algo, @Nullable String val,@NonNull String key) {
        String result = "";
        try {
            Mac mac = Mac.getInstance(algo);
            SecretKeySpec key_spec = new SecretKeySpec(key.getBytes(), algo);
            mac.init(key_spec);
            byte[] hmac = mac.doFinal(val == null ? "null".getBytes() : val.getBytes());
            // Capacity matches the final length, two hex digits per MAC byte.
            final int bufsz = 2 * hmac.length;
            StringBuilder s = new StringBuilder (bufsz);
            for (byte aHmac : hmac) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "ff" rather
                // than "ffffffff". A byte of 10 gives "a", which the next line pads to "0a".
                String hex = Integer.toHexString(0xFF & aHmac);
                if (hex.length() == 1) s.append('0');
                s.append(hex);
            }
            result = s.toString();
        } catch (Exception e) {
            android.util.Log.v(TAG, "Exception [" + e.getMessage() + "]", e);
        }
        return (result);
    }

    /**
     * Runs onForegroundInternal only from the callback of the permission check, so the permission
     * state is updated before any foreground work. The lambda returns null as the callback's
     * result.
     */
    public static void onForeground(@NonNull final Context context) {
        PermissionsChange.Companion.checkAndUpdatePermissionState(context, () -> {
            onForegroundInternal(context);
            return null;
        });
    }

    /**
     * Foreground work runs in this order. It fires the analytics event, where a dependency failure
     * is only logged. It stores the context, registers the lifecycle callbacks, and stops if there
     * is no location permission. Otherwise it shows an interstitial or runs deferred actions,
     * clears the local push notification, and makes a non-forced init attempt.
     */
    public static void onForegroundInternal(@NonNull final Context context) {
        try {
            initDependencies(context).getAnalyticsManager().fireEvent("on_app_foreground");
        } catch (Exception e) {
            Log.e(TAG, "onForeground() - can't init dependencies");
        }

        // addActivityLifecycleCallback reads the Application from State's context, so the context
        // must be stored first.
        State.singleton().setContext(context);
        M2MServiceUtil.addActivityLifecycleCallback();

        // Without location permission the method ends here, so neither the interstitial nor the
        // init attempt runs while the app is in the foreground.
        if (!M2MBeaconMonitor.checkLocationPermission()) {
            return;
        }

        if ("PROD".equalsIgnoreCase("QA")) {
        SharedPreferences sp = getSharedPrefs(State.singleton().getContext());
            UiUtil.toast(context, "m2mUrl:https://" + sp.getString("m2m-api-host", "api.service.example"));
        }
        M2MServiceUtil.maybeShowInterstitial(context);

        // Removes any local push notification posted under LocalPushActionHandler's id once the
        // app is visible.
        UiUtil.dismissNotification(context, LocalPushActionHandler.NOTIFICATION_ID);

        Log.v(TAG, "entering onForeground()");
        context.getApplicationContext();

        // Non-forced: doInit starts only if the init interval has expired or the language setting
        // forces it. Otherwise the service state is just refreshed.
        M2MServiceUtil._initialise(context, false);
    }

    /**
     * ComponentManager fills the new object's fields on first use. Any exception from injection
     * reaches the caller, which onForegroundInternal catches and logs.
     */
    private static M2MServiceUtilDependencies initDependencies(@NonNull Context context) {
        if (dependencies == null) {
            dependencies = new M2MServiceUtilDependencies();
            ComponentManager.instance.getAppComponent(context)
                .inject(dependencies);
        }
        return dependencies;
    }

    /**
     * The background path never attempts init. After the permission update it only refreshes
     * location and service state, using the application context.
     */
    public static void onBackground(@NonNull final Context context) {
        PermissionsChange.Companion.checkAndUpdatePermissionState(context, () -> {
            M2MServiceUtil.updateServiceState(context.getApplicationContext());
            return null;
        });
    }

    /**
     * Launches the interstitial from the decision data when State reports it is ready for
     * engagement and the handler's type is "display_interstitial", compared without case.
     * Otherwise it runs the deferred action handlers. It returns at once while the web view is
     * SHOWING or PRELOADING, so a second launch is not started over one in progress.
     */
    public static void maybeShowInterstitial(final Context context) {
        final M2MWebView.State s = M2MWebView.getState();

        Log.v(TAG, "maybeShowInterstitial() - M2MWebView.state == " + s + ".");

        if (s == M2MWebView.State.SHOWING || s == M2MWebView.State.PRELOADING) {
                Log.v(TAG, "maybeShowInterstitial() - M2MWebView.state == " + s
                        + ", so not going to try anything redundant");
                return;
        }

        final JSONObject jo = State.singleton().getDecisionData().getInterstitialActionHandler();
        Log.v(TAG, "maybeShowInterstitial() - interstitial object from decision data: " + jo);

        // opt("type") is checked first because optString returns an empty string for a missing
        // key. The cast below relies on the factory building a DisplayInterstitialActionHandler
        // for this type.
        if (State.singleton().isReadyForEngagement() && (jo.opt("type") != null)
                && jo.optString("type").equalsIgnoreCase("display_interstitial") ) {
            try {
                final DisplayInterstitialActionHandler ah =
                        (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(jo);

                Log.v(TAG, "maybeShowInterstitial() - Attempting to launch interstitial page");
                final ActionHandlerContext ctx = new ActionHandlerContext();
                ctx.androidContext(context);
                // The handler gets an ActionHandlerContext that wraps the caller's Android context
                // and then runs on the shared executor. A factory failure is only logged, and
                // deferred actions are not run in that case.
                ExecutorUtil.executeTask(ah.setContext(ctx));
            } catch (ActionHandlerFactoryException e) {
                Log.w(TAG, "maybeShowInterstitial() - ActionHandlerFactoryException", e);
            }
        } else {
            Log.v(TAG,"maybeShowInterstitial() - No interstitial page, instead executing the deferred actions");
            // executeDeferredActionHandlersSynchronous blocks until the handlers finish, so it is
            // wrapped in an executor task instead of running on the caller's thread.
            ExecutorUtil.executeTask(() -> {
                try {
                    ExecutorUtil.executeDeferredActionHandlersSynchronous(context);
                } catch (InterruptedException e) {
                    Log.e(TAG, "maybeShowInterstitial() - InterruptedException waiting for \"deferred\" "
                            + "ActionHandler objects to execute.", e);
                }
            });
        }
    }

    /**
     * Picks the device uuid and its kind in this order. A non-zero advertising id is stored as
     * ANDROID_ADID. The all-zero advertising id gives the stored server uuid as SERVER_ID or, if
     * there is none, a fresh random UUID as SESSION_ID, which differs on every call. No
     * advertising id gives Settings.Secure.ANDROID_ID as ANDROID_ID. Exceptions are printed and
     * swallowed, leaving the earlier uuid in place.
     */
    private static void determineUuid(Context context) {
        try {
            String adId =
                    getAdvertisingId(context);

            if (adId != null) {
                try{ if ( adId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                    Log.v(TAG, "Zeros Ad ID: " + adId);
                    String serverUuid = State.singleton().getServerUuid();
                    if (serverUuid != null) {
                        State.singleton().setDeviceUuid("SERVER_ID", serverUuid);
                    } else {
                        String sessionId = UUID.randomUUID().toString();
                        State.singleton().setDeviceUuid("SESSION_ID", sessionId);
                    }
                } else {
                    State.singleton().setDeviceUuid("ANDROID_ADID", adId);
                }}catch (Exception ex){
                    ex.printStackTrace();
                }
            } else {
                try{ final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    State.singleton().setDeviceUuid("ANDROID_ID", androidId);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Returns null when Play Services does not report SUCCESS, when the lookup throws, or when no
     * info comes back. As a side effect it records the limit-ad-tracking flag in State before
     * returning the id. getAdvertisingIdInfo blocks, which is why determineUuid runs in an
     * AsyncTask's background step.
     */
    private static String getAdvertisingId(Context context) {
        String adId = null;
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                    != ConnectionResult.SUCCESS) {
                return null;
            }
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                if (adInfo != null) {
                    State.singleton().setLimitAdTracking(adInfo.isLimitAdTrackingEnabled());
                    adId = adInfo.getId();
                }
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                // ignored, the ad id stays null
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return adId;
    }

    /**
     * Refreshes the runtime services without sending an init request. It stores the context,
     * requires location permission, and registers for location updates. It then requires both an
     * instance id and an application uuid in config. Only if M2MBeaconMonitor reports the service
     * initialized does it register the lifecycle callbacks, restore the last push notification and
     * start the LocationManager service.
     */
    public static void updateServiceState(Context context) {

        Log.v(TAG, "updateServiceState() - entered");

        State.singleton().setContext(context);

        if (!M2MBeaconMonitor.checkLocationPermission()) {
            Log.v(TAG, "updateServiceState() - no location perm, so returning");
            return;
        }

        // This registration happens before the config check, so location updates are requested
        // even when no instance id has been stored yet.
        LocationManager.singleton(context).locUpRegHandler.registerForLocationUpdates();

        final M2MSvcConfig config = M2MSvcConfig.instance(context);
        if( config.getInstanceId() == null || config.getApplicationUuid() == null ){
            Log.v(TAG, "updateServiceState() - M2M never started, so returning");
            return;
        }

        if(M2MBeaconMonitor.isServiceInitialized() ){
            addActivityLifecycleCallback();

            try {
                // A failure while restoring the notification is sent as a device log entry of type
                // "log" and does not stop the location service from starting.
                M2MServiceUtil.restorePushNotification();
            } catch (Exception e) {
                M2MServiceUtil.sendDeviceLogEntry(context, "log", e);
                Log.e(TAG, "Exception occurred in restorePushNotification()", e);
            }

            Log.v(TAG, "updateServiceState() - START LOCATION FIX SERVICE FROM UPDATE");
            LocationManager.startService(context.getApplicationContext());
        }else{
            Log.PUB_INFO.d("sdk.M2M","ScanSense Running");
        }
    }

    /**
     * The class lock makes the check and the assignment atomic, so two threads cannot register the
     * callbacks twice. State's context must be non-null here, or getApplicationContext throws a
     * NullPointerException.
     */
    public static void addActivityLifecycleCallback() {
        synchronized (M2MServiceUtil.class) {
            if (activityLifecycleCallbacks == null) {
                @NonNull
                Application application = (Application)State.singleton().getContext().getApplicationContext();
                activityLifecycleCallbacks = new ActivityLifecycleCallbacks();
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        }
    }

    /**
     * Does nothing until config holds an instance id. It sends that id, its signature and the push
     * id. Errors are only logged, and no success listener is set here.
     */
    public static void fetchPreparedAd(String pushId) {

        M2MSvcConfig config = M2MSvcConfig.instance();
        if (config.getInstanceId() != null) {
            FetchPreparedAd fetchPreparedAd = new FetchPreparedAd();
            fetchPreparedAd.instId = config.getInstanceId();
            fetchPreparedAd.instSign = config.getInstanceIdSignature();
            fetchPreparedAd.pushId = pushId;
            fetchPreparedAd.setErrorListener(e-> {
                Log.d(TAG, "error:" +e.getMessage());

            });
            ExecutorUtil.executeNetworkTask(fetchPreparedAd,0,false);
        }
    }

    /**
     * Skips the token request when "m2m_state" already caches "push_token", unless
     * checkNewDeviceToken is true. On success the token goes to initiateDeviceInitNetTask, whose
     * own success writes the cache, so later calls skip the request. On failure the failure
     * listener and the complete listener both run, and each logs. A synchronous exception from the
     * messaging library is logged. State's context must be non-null.
     */
    public static void handleFirebaseToken(boolean checkNewDeviceToken){
        Context context = State.singleton().getContext();
        SharedPreferences prefs = context.getSharedPreferences("m2m_state", Context.MODE_PRIVATE);
        String pushToken = prefs.getString("push_token", null);
        final String serviceName = "sdk.M2M";
        if(pushToken == null || checkNewDeviceToken) {
            try {
                FirebaseMessaging.getInstance()
                        .getToken()
                        .addOnFailureListener(e -> Log.d(TAG, "failure getting token " + e.getMessage()))
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            String token = task.getResult();

                            Log.PUB_INFO.i(serviceName, "push token Update: " + token);
                            initiateDeviceInitNetTask(State.singleton().getContext(), token);

                        });
            }catch(Exception e){
                Log.PUB_INFO.i(serviceName,e.getMessage());
            }

        }else{
            Log.PUB_INFO.i(serviceName,"Push Token "+ pushToken + " already exists forceRefresh " +checkNewDeviceToken);
        }

    }

    /**
     * Has two steps that share one try block. First it re-posts the last local push silently, if
     * the decision data holds one with a type. Then, when engagement is ready or no M2MWebView has
     * been created yet, it builds the web view on the main thread so it can start preloading. An
     * ActionHandlerFactoryException in the first step therefore also skips the web view step.
     */
    public static void restorePushNotification() {
        try {
            DecisionData dd = State.singleton().getDecisionData();

            JSONObject lastLocalPush = dd.getLastLocalPushHandler();
            Object type = lastLocalPush.opt("type");
            boolean lastLocalPushHandlerNotNull = !(type == null);
            Log.v(TAG, "restorePushNotification() - lastLocalPushHandler.type != null? "
                    + lastLocalPushHandlerNotNull);

            // Restore the last local push notification silently.
            if(lastLocalPushHandlerNotNull) {
                LocalPushActionHandler ah = (LocalPushActionHandler) ActionHandler.Type.factoryObject(dd.getLastLocalPushHandler());
                ah.setContext(new ActionHandlerContext(State.singleton().getContext()));
                ah.setSilent(true);
                ExecutorUtil.executeTask(ah);
            }

            boolean engagementReady = M2MBeaconMonitor.isEngagementReady();
            Log.v(TAG, "restorePushNotification() - engagementReady? " + engagementReady);

            // Pre-load interstitial view (create if necessary)
            boolean webviewStateUndefined = M2MWebView.getState() == M2MWebView.State.UNDEFINED;
            Log.v(TAG, "restorePushNotification() - webviewStateUndefined? "
                    + webviewStateUndefined);

            if (  engagementReady || webviewStateUndefined ) {
                Log.v(TAG, "restorePushNotification() - obtaining an M2MWebView instance " +
                                                                "to trigger preloading");
                final Context ctx = State.singleton().getContext();
                // The web view is created on the main looper, because Android WebViews must be
                // built on the UI thread. A missing WebView package or an exception from
                // instance() ends the post quietly.
                new Handler(Looper.getMainLooper()).post(() -> {
                    M2MWebView v = null;
                    try {
                        if (! PackageUtil.isWebViewPackageInstalled(ctx)) {
                            return;
                        }
                        v = M2MWebView.instance(ctx);
                    } catch (Exception e) {
                        return;
                    }
                    // The listener removes itself after its first loadFinished, so preload runs
                    // once for each listener attached this way.
                    v.getWebViewClient().addListener(new GenericM2MWebViewClientListener() {
                        @Override
                        public void loadFinished(@NonNull M2MWebView wv) {
                            wv.preload();
                            if(wv.getWebViewClient() !=null) {
                                wv.getWebViewClient().removeListener(this);
                            }
                        }
                    });
                });
            }
        } catch (ActionHandlerFactoryException e) {
            Log.w(TAG, "ActionHandlerFactoryException", e);
        }
    }

    /**
     * Returns true only for extras that carry "inm_push_id"; no extras, or extras without that
     * key, give false. For a matching push, a system notification is shown only while the app is
     * in the background, with title and message defaulting to empty strings. The prepared ad is
     * fetched in every case.
     */
    public static boolean handleM2MPush(Intent intent){
        boolean doHandled = false;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.getString("imgURL");
            String title = bundle.getString("title", "");
            String message = bundle.getString("message", "");
            String pushId = bundle.getString("inm_push_id",null);
            if(pushId != null){
                Context context = State.singleton().getContext();
                if(State.singleton().isBackground(context)) {
                    UiUtil.sendNotification(context.getApplicationContext(),M2MMessagingService.NOTIFICATION_ID, title, message,false,"server_push",pushId);
                }
                fetchPreparedAd(pushId);
                doHandled = true;
            }
        }
        return doHandled;
    }

    /**
     * Runs _initialise on the executor, so the caller never blocks. Any exception is logged and
     * not rethrown.
     */
    public static void initialise(@NonNull Context context, boolean forceInitFlag) {
        ExecutorUtil.executeTask(() -> {
            try{
                M2MServiceUtil._initialise(context,forceInitFlag);
            } catch (Exception ex) {
                Log.e(TAG,ex.getMessage(),ex);
            }
        });
    }

    /**
     * Makes the same init decision as _initialise, but with the reason M2M_SCANSENSE. The check is
     * not made under the class lock, and isInitActive is only set later by doInit. On the no-init
     * branch it just stores the context; the config check returns either way, and
     * updateServiceState is not called.
     */
    public static void initialiseForScanSense(final @NonNull Context context, boolean forceInitFlag) {
            boolean expiredInit = State.isInitIntervalExpired(context);
            String msgPrefix = "_initialise(context,forceInitFlag:" + forceInitFlag + ") - ";
            boolean shouldInit = forceInitFlag || expiredInit;
            Log.v(TAG, msgPrefix + "!isInitActive? " + Boolean.toString(!M2MServiceUtil.isInitActive)
                    + ", expiredInit? " + expiredInit);
            Log.v(TAG, "locale:"+ UserLanguage.INSTANCE.getValue());
            UserLanguage.INSTANCE.initializeIfNull();

            // For example, forceInitFlag false with an expired interval and isInitActive false
            // gives init. The same inputs with isInitActive true skip init unless the language
            // setting forces it.
            if ((shouldInit && !M2MServiceUtil.isInitActive) || UserLanguage.INSTANCE.hasToForceInit()) {
                Log.d(TAG, msgPrefix + "WILL INIT");

                Log.d(M2MServiceUtil.class.getCanonicalName(), "DO init, forceInitFlag "+ forceInitFlag);
                State.singleton().setReason(M2mConstants.initReason.M2M_SCANSENSE);
                M2MServiceUtil.doInit(context,null,null);
            } else {
                Log.v(TAG, msgPrefix + "WILL NOT INIT");
                State.singleton().setContext(context);
                final M2MSvcConfig config = M2MSvcConfig.instance(context);
                if( config.getInstanceId() == null || config.getApplicationUuid() == null ){
                    Log.v(TAG, msgPrefix + "M2M never started, so returning");
                    return;
                }
            }
    }

    /**
     * The init decision and the setting of isInitActive happen together under the class lock.
     * Concurrent callers therefore cannot both see isInitActive false and both start doInit.
     * Registering the lifecycle callbacks first means they are present whichever branch runs.
     */
    private static void _initialise(@NonNull Context context, boolean forceInitFlag) {

        boolean expiredInit = State.isInitIntervalExpired(context);
        String msgPrefix = "_initialise(context,forceInitFlag:" + forceInitFlag + ") - ";

        boolean shouldInit = forceInitFlag || expiredInit;

        addActivityLifecycleCallback();
        Log.v(TAG, msgPrefix + "!isInitActive? " + Boolean.toString(!M2MServiceUtil.isInitActive)
                + ", expiredInit? " + expiredInit);
        Log.v(TAG, "locale:"+ UserLanguage.INSTANCE.getValue());
        UserLanguage.INSTANCE.initializeIfNull();

        final boolean willInit;
        synchronized (M2MServiceUtil.class) {
            // Trace: forceInitFlag true, expired false, isInitActive true gives false, unless
            // hasToForceInit returns true. forceInitFlag false, expired true, isInitActive false
            // gives true.
            willInit = (shouldInit && !M2MServiceUtil.isInitActive) || UserLanguage.INSTANCE.hasToForceInit();
            if (willInit) {
                M2MServiceUtil.isInitActive = true;
            }
        }
        if (willInit) {
            Log.d(TAG, msgPrefix + "WILL INIT");

            Log.d(M2MServiceUtil.class.getCanonicalName(), "DO init, forceInitFlag "+ forceInitFlag);
            State.singleton().setReason(M2mConstants.initReason.M2M_START);
            M2MServiceUtil.doInit(context,null,null);
        } else {
            Log.v(TAG, msgPrefix + "WILL NOT INIT");
            // When init is skipped, the service state is still refreshed so location services keep
            // running.
            M2MServiceUtil.updateServiceState(context.getApplicationContext());
        }
    }

    /**
     * Starts init whatever the interval and isInitActive say. successRunnable runs on success and
     * on error alike. If State has no context, doInit does nothing and the runnable never runs.
     */
    public static void forceInit(Runnable successRunnable) {
        State.singleton().setReason(M2mConstants.initReason.M2M_START);
        M2MServiceUtil.doInit(State.singleton().getContext(), () -> successRunnable.run(), err -> successRunnable.run());
    }

    private static Runnable getUuidRunnable(Context context) {
        return () -> {
            Log.v(TAG, "doInit() - determining uuid");
            determineUuid(context);
        };
    }

    /**
     * Opt-in flags are read from config when the runnable runs, not when it is built, so changes
     * made during the uuid lookup are picked up. The caller's listeners, which may be null, are
     * passed straight to the task.
     */
    private static Runnable getInitRunnable(@NonNull Context context, final SuccessListener successListener, final ErrorListener errorListener) {
        return () -> {
            Log.v(TAG, "doInit() - got uuid, so executing publisher init");
            M2MSvcConfig config = M2MSvcConfig.instance(context);
            PublisherInitNetTask t = new PublisherInitNetTask(context);
            t.setSuccessListener(successListener);
            t.setErrorListener(errorListener);
            t.enablePushMessage = config.isOptedInForPush();
            t.geofencingEnabled = config.isOptedInForGeofencing();
            ExecutorUtil.executeNetworkTask(t);
        };
    }


    /**
     * The uuid lookup runs in doInBackground, off the main thread, and onPostExecute starts the
     * publisher init only after it. The init request therefore always carries the uuid just
     * chosen. A new AsyncTask is built on each call because an AsyncTask instance can be executed
     * only once.
     */
    private static AsyncTask<Void, Void, Void> newInitTask(Context context ,final SuccessListener successListener, final ErrorListener errorListener) {
        Runnable getUuid = getUuidRunnable(context);
        Runnable doInit = getInitRunnable(context,successListener,errorListener);
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getUuid.run();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                doInit.run();
            }
        };
    }

    public static void doInit(@NonNull Context context) {
        doInit(context,null,null);
    }

    /**
     * A null context makes this a no-op and leaves isInitActive and the listeners untouched.
     * Otherwise isInitActive stays true until postInit or postInitFailure resets it.
     */
    public static void doInit(Context context,final SuccessListener successListener, final ErrorListener errorListener) {
        Log.v(TAG, "doInit() - entering");
        Log.v(TAG, "doInit() - entering");
        if (context != null) {
            M2MServiceUtil.isInitActive = true;
            newInitTask(context,successListener,errorListener).execute();
        }
    }

    /**
     * Resets isInitActive before refreshing the service state, so a later init request can run.
     * Listeners are told whether the service stopped or started, based on config. If config asks
     * for a token refresh, a new push token is fetched; initiateDeviceInitNetTask clears that flag
     * once the token is registered.
     */
    public static void postInit(@NonNull Context context) {
        Log.PUB_INFO.i("sdk.M2M", "M2MSDK " + M2MBeaconMonitor.getVersion() + " initialised with ApplicationUuid " + M2MSvcConfig.instance(context).getApplicationUuid());
        Log.v(TAG, "postInit() - entering");
        M2MServiceUtil.isInitActive = false;
        M2MServiceUtil.updateServiceState(context.getApplicationContext());

        M2MSvcConfig config = M2MSvcConfig.instance(context);
        if (config.isStopped()) {
            State.singleton().getListenerManager().onM2MServiceStopped();
        } else {
            State.singleton().getListenerManager().onStartM2MService();
        }

        if (config.isDoRefreshDeviceToken()) {
            handleFirebaseToken(true);
        }
    }

    /**
     * Resets isInitActive so a later request can retry init, then refreshes the service state with
     * whatever config already holds.
     */
    public static void postInitFailure(@NonNull Context context) {
        Log.v(TAG, "postInitFailure() - entering");
        M2MServiceUtil.isInitActive = false;
        M2MServiceUtil.updateServiceState(context.getApplicationContext());
    }

    /**
     * Play Services and Bluetooth LE are checked and reported to listeners as errors -2 and -3,
     * but neither check stops startup. The method then takes the foreground or the background path
     * based on State's view of the app.
     */
    public static void startM2MService(@NonNull Context context){

        State.singleton().setContext(context.getApplicationContext());

        M2MServiceUtil.addActivityLifecycleCallback();

        final int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if( googlePlayServicesAvailable != ConnectionResult.SUCCESS ) {
            Log.w(TAG, "Mobile-to-Mortar unable to start any geofencing services because Google Play Services is not available.  Reason: " + "\"" + GoogleApiAvailability.getInstance().getErrorString(googlePlayServicesAvailable) + "\"");
            M2MError error = new M2MError(-2, "GOOGLE PLAY SERVICES UNAVAILABLE");
            Log.PUB_INFO.i("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
        }

        final M2MUtil m2mUtil = new M2MUtil(context);
        // The Bluetooth check fails for both a false and a null result.
        if( m2mUtil.verifyBluetooth() != Boolean.TRUE ) {
            Log.e(TAG, "Mobile-to-Mortar unable to start any iBeacon monitoring services because BluetoothLE is unavailable");
            M2MError error = new M2MError(-3, "BLE is Unavailable");
            Log.PUB_INFO.i("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
        }

        if(State.singleton().isForeground(context)){
            onForeground(context);
        } else{
            onBackground(context);
        }

    }

    /**
     * Logs the class and method that were called too early and sends an "uninitialized" device log
     * entry naming them. The result is always true.
     */
    public static boolean handleServiceNotInitialized(Context context, @SuppressWarnings("rawtypes") Class clazz, String methodName){

        String callingFunctionName = clazz.getSimpleName() + "::" + methodName;
        Log.e(TAG, "In " + callingFunctionName + ": The M2M Service is not initialized.  Make sure to call M2MBeaconMonitor.initApplication in the Application.onCreate() method.");

        sendDeviceLogEntry(context, "uninitialized", callingFunctionName);
        return true;
    }

    /**
     * A null event is ignored. type and impressionId are set only when non-null, so otherwise the
     * task keeps its own defaults. The timestamp is in whole seconds: 12345678 ms becomes 12345.
     * On failure this task replaces anything in failedLogEvents, and sendPendingLogEvents resends
     * it.
     */
    public static void sendLogEvent(final String event, final String type, final String impressionId) {
        if (event == null)
            return;

        Log.v(TAG, "sendLogEvent(context, event:" + event);

        final LogEventNetTask req = new LogEventNetTask();
        req.setEventName(event);
        if (type != null)
            req.type = type;
        if (impressionId != null)
            req.impressionId = impressionId;

        req.setEventTimestamp(System.currentTimeMillis() / 1000);

        req.setErrorListener(new OkNetworkTask.ErrorListener() {
            @Override
            public void onError(M2MError error) {
                M2MServiceUtil.failedLogEvents.clear();
                M2MServiceUtil.failedLogEvents.add(req);
                Log.PUB_INFO.i("sdk.M2M", event+" cached, will be sent later");
            }
        });

        req.setSuccessListener(new OkNetworkTask.SuccessListener() {
            @Override
            public void onSuccess() {
                StringBuilder sb = new StringBuilder("Event " );
                sb.append("\"").append(event).append("\" ");
                if (type != null) {
                    sb.append(", type:").append(type);
                }
                if (impressionId != null) {
                    sb.append(", impressionId:").append(impressionId);
                }
                sb.append(" sent successfully");
                Log.PUB_INFO.i("sdk.M2M", sb.toString());
            }
        });

        ExecutorUtil.executeNetworkTask(req);
    }

    /**
     * Only warns; when the app targets Android O (API 26) or higher and no notification channel id
     * is set, it logs a message and changes nothing.
     */
    public static void validateConfig(Context context){
    M2MSvcConfig config = M2MSvcConfig.instance(context);

    if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O ){
            if(config.getNotificationChannelId() == null) {
                Log.PUB_INFO.w(TAG,"M2MBeaconMonitor.setNotificationChannelId() must be called when targeting Android O and greater, in order to receive notifications on Android O devices");
            }
        }
    }

    /**
     * Does nothing without both an instance id and a push token. The token fills both env and
     * pushToken. On success it synchronously writes the token under "push_token" in "m2m_state",
     * the key handleFirebaseToken checks, and clears the config's refresh flag. No error listener
     * is set, so a failed registration leaves the cache empty and the next call asks again.
     */
    public static void initiateDeviceInitNetTask(Context context, final String pushToken) {
        final Context appContext = context.getApplicationContext();
        M2MSvcConfig config = M2MSvcConfig.instance(appContext);
        DeviceInitNetTask t = new DeviceInitNetTask();
        if (config.getInstanceId() != null && pushToken != null) {
            t.instId = config.getInstanceId();
            t.instSign = config.getInstanceIdSignature();
            t.env = pushToken;
            t.pushToken = pushToken;
            t.bundleId = context.getPackageName();
            t.setSuccessListener(new SuccessListener() {
                @Override
                public void onSuccess() {
                    Log.PUB_INFO.i("sdk.M2M", "DeviceInitNetTask success");
                    appContext.getSharedPreferences("m2m_state", Context.MODE_PRIVATE).edit().putString("push_token", pushToken).commit();
                    M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());
                    if (config.isDoRefreshDeviceToken()) {
                        config.setDoRefreshDeviceToken(false);
                        config.commit(context);
                    }
                }
            });
            ExecutorUtil.executeNetworkTask(t);
        }
    }

    /**
     * The list is copied and cleared before resending. A resent task that fails again re-enters
     * the list through its own error listener, instead of being wiped by a clear made after the
     * sends.
     */
    public static void sendPendingLogEvents() {
        ArrayList<LogEventNetTask> pending = new ArrayList<>(M2MServiceUtil.failedLogEvents);
        M2MServiceUtil.failedLogEvents.clear();
        for (LogEventNetTask req : pending) {
            ExecutorUtil.executeNetworkTask(req);
        }
    }

    /**
     * A null event or a null type means nothing is sent. The task runs on a new plain Thread,
     * calling run directly rather than going through the executor. Anything it throws is logged on
     * that thread.
     */
    public static void sendDeviceLogEvent(final String event, final String type, final String impressionId) {
        if (event == null)
            return;

        if (type == null)
            return;

        Log.v(TAG, "sendDeviceLogEvent(context, event:" + event);

        try {
            final DeviceLogEventNetTask req = new DeviceLogEventNetTask();
            if (type != null)
                req.type = type;
            req.eventName = event;
            req.impressionId = impressionId;

            Log.v(TAG, "sendDeviceLogEvent() - Sending M2M event: " + event + " type: " + type + " impressionId: " + impressionId );

            new Thread() {
                @Override
                public void run() {
                    try {
                        req.run();
                    } catch (Throwable t) {
                        Log.e(TAG, "sendDeviceLogEvent() - M2M Task Uncaught exception", t);
                    }
                }
            }.start();
        }
        catch( Exception e ){
            Log.e(TAG, "sendDeviceLogEvent() - M2M Task Uncaught exception", e);
        }
    }

    /**
     * Turns the exception's stack trace into text and forwards it as the entry's data. If the
     * conversion throws, for example because e is null, it is logged and nothing is sent.
     */
    public static void sendDeviceLogEntry(Context context, String type, Exception e){
        try{
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            M2MServiceUtil.sendDeviceLogEntry(context, type, sw.toString());
        }catch (Exception ex){
            Log.e(TAG, "Unable to create device log entry", ex);
        }
    }

    public static void sendDeviceLogEntry(final Context context, final String type, final String data) {
        sendDeviceLogEntry(context, type, data, 0);
    }

    /**
     * Also stores the application context in State as a side effect. An entry is sent only when
     * debug logging is enabled and the type appears in the configured device log types. Sending
     * happens on a new thread, and every exception is logged rather than thrown.
     */
    public static void sendDeviceLogEntry(final Context context, final String type, final String data, final int flags) {
        Log.v(TAG, "sendDeviceLogEntry(context, type:\"" + type + "\", data:\"" + data + "\", flags:" + flags + ")");

        try {
            Context ctx = context.getApplicationContext();
            State.singleton().setContext(ctx);
            M2MSvcConfig config = M2MSvcConfig.instance(ctx);

            // nothing is sent unless debug logging is enabled
            if (!config.isEnableDebugLog()) {
                return;
            }

            // only log types enabled in the config are sent
            if (config.getDeviceLogTypes().contains(type)) {
                final DeviceLogEntryNetTask req = new DeviceLogEntryNetTask();
                req.data = data;
                req.type = type;
                req.flags = flags;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            req.run();
                        } catch (Throwable t) {
                            Log.e(TAG, "sendDeviceLogEntry() - M2M Task Uncaught exception", t);
                        }
                    }
                }.start();

            } else {
                Log.v(TAG, "sendDeviceLogEntry() - Not sending sendDeviceLogEntry for " + type);
            }
        } catch (Exception e) {
            Log.e(TAG, "sendDeviceLogEntry() - M2M Task Uncaught exception", e);
        }
    }

    /**
     * Failures are reported in this order: an active GetCheckInLocationNetTask gives -221, a
     * missing context gives -98, and disabled location gives -11. Otherwise it asks
     * LocationManager for a location with the configured timeout and sends the request from that
     * callback. On success the response's "data" object goes to onAvailableOpps with "actions"
     * removed. A missing or non-object "data" is reported as -100.
     */
    public static void getAvailableCheckinLocations() {

        final Context context = State.singleton().getContext();

        if (ExecutorUtil.isNetworkTaskActive(GetCheckInLocationNetTask.class)) {
            M2MError error = new M2MError(-221, "Already have an active CheckinOpps Request");
            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
            return;
        }

        if (null == context) {
            M2MError error = new M2MError(-98, "Make sure that the M2M SDK is initialized");
            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
            return;
        }

        if (LocationUtil.isLocationEnabled(context)) {

            M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());
            final GetCheckInLocationNetTask netTask = new GetCheckInLocationNetTask();
            LocationManager.singleton(context).getLocationUpdate(context.getApplicationContext(), config.getRefreshLocationTimeout(), location -> {

                // Only the first location delivered to this callback sends the request, because
                // netTask.location is set right here. Any later delivery is only logged.
                if (netTask.location == null) {
                    netTask.location = location;

                    netTask.setSuccessListener(new SuccessListener() {
                        @Override
                        public void onSuccess() {
                            JSONObject payload = new JSONObject();
                            if (netTask.responseJson.has("data")){
                                try {
                                    if (netTask.responseJson.get("data") instanceof JSONObject) {
                                        JSONObject dataJSON = (JSONObject) netTask.responseJson.get("data");
                                        // Removes "actions" from the object held inside
                                        // responseJson itself, not from a copy.
                                        dataJSON.remove("actions");
                                        payload.put("data", dataJSON);
                                    } else {
                                        throw new JSONException("data is not a JSON object");
                                    }
                                } catch (JSONException e) {
                                    M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                    error.toJson();
                                    e.printStackTrace();
                                    State.singleton().getListenerManager().onError(error.toJson());
                                    return;
                                }
                                State.singleton().getListenerManager().onAvailableOpps(payload);
                            } else {
                                M2MError error = new M2MError(-100, "M2M Server has responded with improper JSON");
                                Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
                                State.singleton().getListenerManager().onError(error.toJson());
                            }
                        }
                    });

                    netTask.setErrorListener(new ErrorListener() {
                        @Override
                        public void onError(M2MError error) {
                            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
                            State.singleton().getListenerManager().onError(error.toJson());
                        }
                    });

                    ExecutorUtil.executeNetworkTask(netTask);
                } else {
                    Log.PUB_INFO.e("sdk.M2M", "Just did a GetCheckInLocationNetTask with location");
                }

            });

        } else {
            M2MError error = new M2MError(-11, "Location is Disabled");
            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
            return;
        }

    }

    /**
     * An active CheckInNetTask gives -222. Unlike getAvailableCheckinLocations, this method has no
     * null-context or location-enabled check, so a null State context throws at the config lookup.
     * The check-in is sent with the first location delivered. A success whose status.result is
     * negative is reported as an error carrying the server's code and message.
     */
    public static void manualCheckin(final String placeId) {
        final Context context = State.singleton().getContext();
        M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());

        if (ExecutorUtil.isNetworkTaskActive(CheckInNetTask.class)) {
            M2MError error = new M2MError(-222, "Already have an active CheckIn Request");
            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
            return;
        }
        final CheckInNetTask netTask = new CheckInNetTask();

        LocationManager.singleton(context).getLocationUpdate(context.getApplicationContext(), config.getRefreshLocationTimeout(), location -> {
            netTask.placeId = placeId;
            if (netTask.location == null) {
                netTask.location = location;
                netTask.setSuccessListener(() -> {
                    if(netTask.status.result < 0){
                        M2MError error = new M2MError(netTask.status.result, netTask.status.message);
                        Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
                        State.singleton().getListenerManager().onError(error.toJson());
                    }
                });
                netTask.setErrorListener((e) -> {
                    JSONObject payload = e.toJson();
                    Log.PUB_INFO.e("sdk.M2M", "onError For Checkin:" + e.toJson().toString());
                    State.singleton().getListenerManager().onError(payload);
                });
                ExecutorUtil.executeNetworkTask(netTask);
            }
        });

    }

    /**
     * If the init interval has not expired, the request is sent at once. Otherwise doInit runs
     * first and the request is sent only from its success listener, while an init error goes to
     * the listeners. If State has no context, doInit does nothing and neither listener fires.
     */
    public static void showFlexibleMomentsAd(final String placeId){

        final Context context = State.singleton().getContext();
        if (!State.isInitIntervalExpired(context)) {
            M2MServiceUtil.initiateFlexibleMomentsRequest(placeId);
        } else {
            M2MServiceUtil.doInit(context, new SuccessListener() {
                @Override
                public void onSuccess() {
                    M2MServiceUtil.initiateFlexibleMomentsRequest(placeId);
                }
            }, new ErrorListener() {
                @Override
                public void onError(M2MError e) {
                    JSONObject payload = e.toJson();
                    Log.PUB_INFO.e("sdk.M2M", "onError For Flexible Init:" + e.toJson().toString());
                    State.singleton().getListenerManager().onError(payload);
                }
            });
        }
    }

    /**
     * An active FlexibleMomentsNetTask gives -444. With location permission, the request waits for
     * LocationManager's last known location. Without it, the request is sent right away with a
     * null location.
     */
    private static void initiateFlexibleMomentsRequest(final String placeId) {

        final Context context = State.singleton().getContext();

        if (ExecutorUtil.isNetworkTaskActive(FlexibleMomentsNetTask.class)) {
            M2MError error = new M2MError(-444, "Already have an active Flexible Moments Request");
            Log.PUB_INFO.e("sdk.M2M", "Error:" + error.toJson().toString());
            State.singleton().getListenerManager().onError(error.toJson());
            return;
        }

        if (M2MBeaconMonitor.checkLocationPermission()){
            LocationManager.singleton(context).getLastLocation(context, new LocationCallback() {
                @Override
                public void onLocation(Location location) {
                    getFlexibleMoments(placeId,location);
                }
            });
        } else {
            getFlexibleMoments(placeId, null);
        }
    }

    /**
     * A transport error and a success with a negative status.result both reach the listeners as
     * errors. A non-negative result triggers no callback here.
     */
    private static void getFlexibleMoments(String placeId,Location location) {
        final FlexibleMomentsNetTask netTask = new FlexibleMomentsNetTask();
        netTask.location = location;
        netTask.placeId = placeId;
        netTask.setSuccessListener(() -> {
            if (netTask.status.result < 0) {
                M2MError error = new M2MError(netTask.status.result, netTask.status.message);
                Log.PUB_INFO.e("sdk.M2M", "Flexible Error:" + error.toJson().toString());
                State.singleton().getListenerManager().onError(error.toJson());
            }
        });

        netTask.setErrorListener((e) -> {
            JSONObject payload = e.toJson();
            Log.PUB_INFO.e("sdk.M2M", "onError For Flexible:" + e.toJson().toString());
            State.singleton().getListenerManager().onError(payload);
        });

        ExecutorUtil.executeNetworkTask(netTask);
    }

    /**
     * Posts to the main looper, so the listener's onDetection runs on the UI thread whatever
     * thread the detection came from.
     */
    public static void notifyAMIBeacon(final JSONObject payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("sdk.M2M","Notifying delegate of beacon!");
                State.singleton().getListenerManager().onDetection(payload);

            }
        });
    }

    /**
     * Keeps the shown dialog so the item click handler can dismiss it after a host is chosen.
     */
    private static AlertDialog qaApiHostDialog = null;

    /**
     * Needs an Activity context to show the host picker; any other context only gets a non-forced
     * initialise. The list comes from IoUtil, or from nine built-in hosts when nothing is saved.
     * Tapping a host stores it under "m2m-api-host" in the "m2m_misc" prefs, closes the dialog and
     * forces a new init.
     */
    public static void setupForQa(final Context context) {

        // Long click to remove value
        final SharedPreferences sp = M2MServiceUtil.getSharedPrefs(context);
        if (context instanceof Activity) {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            ArrayList<String> list = new ArrayList<>();
            list = IoUtil.loadUrlArray(context);
            if (list.size() == 0) {
                String[] l = { "qa.service.example", "dev.service.example", "api.service.example", "dev1.service.example",
                               "dev2.service.example", "dev3.service.example", "dev4.service.example", "dev5.service.example",
                                "dev6.service.example"};
                list = new ArrayList<> (Arrays.asList(l));
            }
            final TextView t = new TextView(context);
            // Shows the stored host, or "api.service.example" when none has been saved yet.
            t.setText("m2m-url:https://" + sp.getString("m2m-api-host", "api.service.example"));
            EditText e = new EditText(context);
            ListView lv = new ListView(context);
            LinearLayout l = new LinearLayout(context);
            l.setOrientation(LinearLayout.VERTICAL);

            l.addView(t);
            l.addView(lv);
            b.setView(l);

            final ArrayAdapter m2mUrlAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,  android.R.id.text1, list );
            lv.setAdapter(m2mUrlAdapter);

            final ArrayList<String> m2mUrls = list;

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String val = m2mUrls.get(position);

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("m2m-api-host", val);
                    editor.commit();
                    qaApiHostDialog.dismiss();
                    UiUtil.toast(context, "m2mUrl:https://" + val);
                    // Forced, so the new host is used even when the init interval has not expired.
                    M2MServiceUtil.initialise(context, true);
                }
            });

            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Entries at positions 0 to 7 cannot be removed. With the nine built-in hosts,
                    // only position 8 can be deleted. A removal is saved through IoUtil.
                    if (position > 7) {
                        m2mUrls.remove(position);
                        m2mUrlAdapter.notifyDataSetChanged();
                        IoUtil.saveUrlArray(context, m2mUrls);
                        return true;
                    }
                    return false;
                }
            });

            e.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    m2mUrls.add(s.toString());
                    IoUtil.saveUrlArray(context, m2mUrls);
                    M2MServiceUtil.initialise(context, false);
                }
            });

            b.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The listeners above read qaApiHostDialog only on a user action, which can come only
            // after this assignment.
            qaApiHostDialog = b.show();
        } else {
            M2MServiceUtil.initialise(context, false);
            Log.d(TAG,"Not an Activity Context ");
        }
    }

    /**
     * Returns the "m2m_misc" preferences, which hold the QA host. These are separate from the
     * "m2m_state" preferences, which hold the push token.
     */
    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("m2m_misc", Context.MODE_PRIVATE);
    }

}
