package com.nortafen.m2m;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iab.omid.library.inmarket.Omid;
import com.nortafen.UserLanguage;
import com.nortafen.UserProperties;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsUserParameters;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.ClientReadyNetTask;
import com.nortafen.m2m.internal.preferences.PermissionsChange;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.StringUtil;
import com.nortafen.m2m.internal.util.UiUtil;
import com.nortafen.m2m.internal.webview.M2MWebViewActivity;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Entry point of the M2M SDK. Allows initialization of and communication with the service.
 */
public final class M2MBeaconMonitor {
    private static String TAG = "inmarket.M2MBeaconMonitor";
    private static String EMPTY_CONTEXT = "The Context cannot be NULL.";
    private static String INVALID_APP_UUID = ": Application UUID is invalid.";
    private static String DEPR_PUBINIT = "The method M2MBeaconMonitor.init() has been deprecated.  Please obtain an application uuid for this application in your Acme dashboard and use M2MBeaconMonitor.initApplication() instead.";
    /**
     * Request code shared by every location permission request here, including the background one;
     * onRequestPermissionResult ignores results carrying any other code.
     */
    private static final int LOCATION_PERMISSION_CODE = 107;
    /**
     * Set once initApplication has passed its checks; stopService never resets it.
     */
    private static boolean initialized = false;
    /**
     * True only after startM2MService gets past its permission and UUID checks; stopService clears
     * it.
     */
    private static boolean started = false;
    private static M2MBeaconMonitorDependencies dependencies = null;
    /**
     * Activity from the latest request call that stores one; the permission result handler uses it
     * for the dialog and the follow-up background request.
     */
    private static Activity activity = null;
    /**
     * The last value passed by any request method wins; it is read when a permission result
     * arrives.
     */
    private static boolean startServiceOnGrant = true;
    /**
     * Set when a foreground request is issued as the first step toward background location;
     * cleared once the follow-up is triggered, so it fires at most once per request.
     */
    private static boolean showRequestBgLocation = false;
    private static String bgLocationPermissionRationaleText;
    private static Runnable bgLocationPermissionRationaleRunnable;


    private M2MBeaconMonitor() {
    }

    /**
     * Initialize the SDK with the given application uuid and register a listener.
     *
     * @param context         current application context
     * @param applicationUuid application uuid, must be a valid UUID
     * @param listener        listener that will receive the callbacks produced by the SDK
     */
    public static void initApplication(Context context, String applicationUuid, M2MListenerInterface listener) {
        // Registered before init runs, so the listener stays registered even when
        // initApplicationInternal throws.
        State.singleton().getListenerManager().register(listener);
        initApplication(context, applicationUuid);
    }

    public static void initApplication(Context context, String applicationUuid) {
        initApplicationInternal(context, applicationUuid);
        // Reached only when the internal init did not throw.
        PermissionsChange.Companion.checkAndUpdatePermissionState(context, () -> null);
    }


    private static void initApplicationInternal(Context context, String applicationUuid) {
        // Both checks throw before any state is touched, so a bad call changes nothing.
        if (context == null) {
            throw new RuntimeException(EMPTY_CONTEXT);
        }
        if (!isApplicationUuidValid(applicationUuid)) {
            throw new RuntimeException(applicationUuid + INVALID_APP_UUID);
        }
        //dependency injection related
        initDependencyInjection(context);

        //Setting the R-resources of the lib into static variables of the classes that use them
        M2MWebViewActivity.slideUpId = R.anim.slide_up;
        M2MWebViewActivity.slideDownId = R.anim.slide_down;
        UiUtil.soundResId = R.raw.two;

        Log.PUB_INFO.i("inmarket.M2M", "Setting ApplicationUuid " + applicationUuid);
        // Must precede checkLocationPermission() below, which reads the context through
        // getContext() and throws without it.
        State.singleton().setContext(context);
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        config.setApplicationUuid(applicationUuid);
        config.commit(context);
        // Needs dependencies, assigned by initDependencyInjection above; every init replaces them.
        dependencies.getAnalyticsManager().setAnalyticsProviders(config.getAnalyticsProviders());
        // These version values are the same ones getVersion formats as v4.15.409.
        dependencies.getAnalyticsManager().setUserParameters(new AnalyticsUserParameters(applicationUuid, "415", 409, State.singleton().getDeviceUuid()));
        dependencies.getAbTestsConfigManager().init(config.getAbTestsConfigJsonString());
        dependencies.getAnalyticsManager().handleUniqueInstallEvent();

        //handles case where app init with already granted permissions
        if (checkLocationPermission()) {
            dependencies.getAnalyticsManager().fireEvent("on_app_init_with_loc_permission");
        }
        M2MServiceUtil.addActivityLifecycleCallback();

        // Raised before the service is initialised, so isServiceInitialized reports true even if a
        // later step throws.
        initialized = true;

        // QA setup only applies to a QA environment without a custom API host
        final String environment = "PROD";
        SharedPreferences prefs = M2MServiceUtil.getSharedPrefs(context);
        String customApiHost = prefs.getString("m2m-api-host", null);
        if ("QA".equalsIgnoreCase(environment) && customApiHost == null) {
            M2MServiceUtil.setupForQa(context);
        } else {
            M2MServiceUtil.initialise(context, false);
        }

        // Measurement SDK activation problems are only logged; an IllegalArgumentException does
        // not abort initialization.
        try {
            Omid.activate(context.getApplicationContext());
            if (!Omid.isActive()) {
                Log.PUB_INFO.i("inmarket.M2M", "Problems starting The OMSDK ");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dependency injection for M2M
     *
     * @param context context of the app
     */
    private static void initDependencyInjection(Context context) {
        // A fresh holder on each call, filled from the app component.
        dependencies = new M2MBeaconMonitorDependencies();
        ComponentManager.instance.getAppComponent(context).inject(dependencies);
    }

    /**
     * Begin the M2M service with the last good configuration.
     *
     * @return false if location permission is missing, true otherwise
     */
    public static boolean startM2MService(M2MListenerInterface listener) {
        // The listener is registered even when the service is already running or permission is
        // missing.
        State.singleton().getListenerManager().register(listener);
        Log.d("M2MBEACONMONITOR", "START M2M SERVICE");
        // A repeated start only notifies listeners; config and service are left as they are.
        if (started) {
            State.singleton().getListenerManager().onStartM2MService();
            return true;
        }
        // Without fine location this returns false and leaves started false, so a later call
        // retries the full path.
        if (!checkLocationPermission()) {
            return false;
        }

        Log.d("M2MBEACONMONITOR", "PASSED PERMISSION");
        M2MServiceUtil.validateConfig(getContext());
        Context context = getContext();

        if (context == null) {
            throw new RuntimeException(EMPTY_CONTEXT);
        }
        M2MSvcConfig config = M2MSvcConfig.instance(context);
        String appUuid = config.getApplicationUuid();
        if (appUuid == null || !isApplicationUuidValid(appUuid)) {
            throw new RuntimeException(appUuid + INVALID_APP_UUID);
        }
        Log.PUB_INFO.i("inmarket.M2M", "Start Service with Application Uuid " + appUuid);
        boolean needsInit = false;
        // Read before setStopped(false) below; reordering would lose the sign that a stop happened
        // and skip the init.
        if (config.isStopped()) {
            Log.PUB_INFO.i("inmarket.M2M", "Reset Stopped Flag. Publisher Init soon.");
            needsInit = true;
        }
        config.setStopped(false);
        config.setDidEverStart(true);
        config.commit(getContext());

        M2MServiceUtil.startM2MService(context);
        UserLanguage userLanguage = UserLanguage.INSTANCE;
        userLanguage.initializeIfNull();

        // An init runs after a stop or when the language state requires it; otherwise the service
        // starts on the stored configuration.
        if (needsInit || userLanguage.hasToForceInit()) {
            State.singleton().setReason(M2mConstants.initReason.M2M_START);
            M2MServiceUtil.doInit(context);
        }
        // Reached only when every check above passed.
        started = true;

        return true;

    }


    /**
     * Method that sets the M2M user Id to a unique identifier for the user
     *
     * @param userId The userID to set to
     */
    public static void setPublisherUserId(String userId) {
        M2MSvcConfig config = M2MSvcConfig.instance(getContext());
        // Runs on every call, including when the id is unchanged.
        M2MServiceUtil.addActivityLifecycleCallback();
        // Only do an init if the value is changing.
        if (!StringUtil.nullSafeEquals(config.getPublisherUserId(), userId, false)) {
            //clears all the user properties, as user id changed
            UserProperties.INSTANCE.clearProperties();
            //provides new user id to the analytics for firing events
            AnalyticsManager analyticsManager = (dependencies != null ? dependencies.getAnalyticsManager() : null);
            if (analyticsManager != null) {
                AnalyticsUserParameters parms = analyticsManager.getUserParameters();
                parms.setPublisherUserId(userId);
                analyticsManager.setUserParameters(parms);
            }
            config.setPublisherUserId(userId);
            config.commit(getContext());

            // Trigger a new init when the userId changes.
            State.singleton().setReason(M2mConstants.initReason.M2M_PUBLISHER_USER_ID);
            M2MServiceUtil.doInit(getContext());
        }
    }

    /**
     * Sets the drawable resource to be used in the notification bar.
     *
     * @param id resource id to use, must be in application package
     */
    public static void setNotificationDrawableId(int id) {
        M2MSvcConfig config = M2MSvcConfig.instance(getContext());
        config.setNotificationDrawableId(id);
        config.commit(getContext());
    }

    /**
     * Sets the notification channel id to be used in the notification bar
     *
     * @param id notification channel id to use
     */
    public static void setNotificationChannelId(String id) {
        M2MSvcConfig config = M2MSvcConfig.instance(getContext());
        config.setNotificationChannelId(id);
        config.commit(getContext());
    }

    /**
     * Requests a listing of available checkin locations
     */
    public static void getAvailableOpps() {
        M2MServiceUtil.getAvailableCheckinLocations();
    }

    /**
     * Begin the check in process manually for the given opportunity.
     *
     * @param oppId unique code assigned to the location or relationship
     */
    public static void checkInToOpp(String oppId) {
        M2MServiceUtil.manualCheckin(oppId);
    }

    /**
     * Request a Flexible Moments Unit to appear inside of the application display.
     *
     * @param adSlotId ad slot identifier to perform impression
     */
    public static void showFlexibleMomentsAd(String adSlotId) {
        M2MServiceUtil.showFlexibleMomentsAd(adSlotId);
    }

    /**
     * Place a push token into the M2M service
     *
     * @param context context of the app
     * @param token   push token for sending push messages from the server
     */
    public static void setPushToken(Context context, String token) {
        State.singleton().setPushToken(context, token);
    }

    /**
     * Set the wait for ready state of the M2M service. A change of the state triggers a new init.
     *
     * @param state boolean wait for ready state
     */
    public static void setWaitForReady(boolean state) {
        M2MSvcConfig config = M2MSvcConfig.instance(getContext());
        // Readiness is updated on every call; waiting (true) means not ready for engagement.
        State.singleton().setReadyForEngagement(!state);
        // The config write and the init happen only when the value actually changes.
        if (state != config.isWaitForReady()) {
            config.setWaitForReady(state);
            config.commit(getContext());

            // Trigger a new init when wait for ready changes.
            State.singleton().setReason(M2mConstants.initReason.M2M_WAIT_FOR_READY);
            M2MServiceUtil.doInit(getContext());
        }
    }

    /**
     * Query if there is an engagement ready to launch
     *
     * @return true if ready to show engagement
     */
    public static boolean isEngagementReady() {
        JSONObject actionHandler = State.singleton().getDecisionData().getInterstitialActionHandler();
        // Any non-empty interstitial handler object counts as ready.
        return actionHandler.length() > 0;
    }

    /**
     * Notify M2M code that we're ready to show the engagement
     */
    public static void readyForEngagement() {
        // With no engagement pending, nothing changes, not even the readiness flag.
        if (isEngagementReady()) {
            State.singleton().setReadyForEngagement(true);

            JSONObject interstitial = State.singleton().getDecisionData().getInterstitialActionHandler();
            if (interstitial.length() > 0) {
                try {
                    // Construct the action handler
                    DisplayInterstitialActionHandler interstitialActionHandler =
                            (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(interstitial);

                    Log.v(TAG, "Attempting to launch interstitial page");
                    ActionHandlerContext ahc = new ActionHandlerContext();
                    ahc.androidContext(getContext());
                    interstitialActionHandler.setContext(ahc).run();

                    // Enqueue a network task to register what we've just done to the server
                    ClientReadyNetTask ready = new ClientReadyNetTask();
                    ready.location = LocationManager.singleton(getContext()).lastUserLocation();
                    try {
                        // A missing impression_id throws here, so the report is not sent, although
                        // the interstitial has already been launched.
                        ready.impressionId = interstitialActionHandler.getConfig().getString("impression_id");
                        ExecutorUtil.executeNetworkTask(ready);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }
                } catch (ActionHandlerFactoryException e) {
                    Log.w(TAG, "ActionHandlerFactoryException", e);
                }

            }
        }
    }

    /**
     * Pass a push message to M2M
     *
     * @param intent intent carrying the push message
     * @return true if message was successful handled by M2M code, false otherwise
     */
    public static boolean handlePushMessage(Intent intent) {
        return M2MServiceUtil.handleM2MPush(intent);
    }

    /**
     * Get the active M2M configuration
     *
     * @return M2MConfig representing current configuration
     */
    public static M2MConfig getConfig() {
        return M2MSvcConfig.instance(getContext());
    }

    private static Context getContext() {
        // The context is stored by initApplication; every caller of this method throws before
        // that.
        Context context = State.singleton().getContext();
        if (context == null) {
            throw new RuntimeException("M2MBeaconMonitor.setContext() must be called first.");
        }
        return context;
    }

    private static boolean isApplicationUuidValid(String applicationUuid) {
        // Accepts only the 8-4-4-4-12 hex layout, in either case, e.g.
        // 123e4567-e89b-12d3-a456-426614174000; surrounding whitespace or braces fail the pattern.
        return applicationUuid != null && applicationUuid.trim().length() > 0 && Pattern.matches("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}", applicationUuid);
    }


    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     *
     * @param activity activity that launches the request
     */
    public static void requestLocationPermission(Activity activity) {
        requestLocationPermission(activity, true);
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     *
     * @param activity            activity that launches the request
     * @param startServiceOnGrant whether to start the service once the permission is granted
     */
    public static void requestFineLocationPermission(Activity activity, boolean startServiceOnGrant) {
        // The activity is not stored here; the result handler uses whichever activity an earlier
        // request stored.
        M2MBeaconMonitor.startServiceOnGrant = startServiceOnGrant;
        // Fine and coarse are asked together. If fine is already granted, the service starts
        // directly, whatever startServiceOnGrant says.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_CODE);
        } else {
            startService();
        }
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     * If background location permission is needed, the runnable is executed if not null,
     * otherwise background location permission prompt is shown.
     *
     * @param activity activity that launches the request
     * @param runnable runnable to execute when background location permission is needed
     */
    public static void requestLocationPermission(Activity activity, Runnable runnable) {
        requestLocationPermission(activity, true, null, runnable);
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     * If background location permission is needed, dialog text is shown, otherwise background location
     * permission prompt is shown.
     *
     * @param activity      activity that launches the request
     * @param rationaleText text of the dialog shown before requesting background location permission
     */
    public static void requestLocationPermission(Activity activity, String rationaleText) {
        requestLocationPermission(activity, true, rationaleText, null);
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     *
     * @param activity            activity that launches the request
     * @param startServiceOnGrant whether to start the service once the permission is granted
     */
    public static void requestLocationPermission(Activity activity, boolean startServiceOnGrant) {
        // Empty rationale text means no dialog: the background request follows the foreground
        // grant directly.
        requestLocationPermission(activity, startServiceOnGrant, "");
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     * If background location permission is needed, the runnable is executed if not null,
     * otherwise background location permission prompt is shown.
     *
     * @param activity            activity that launches the request
     * @param startServiceOnGrant whether to start the service once the permission is granted
     * @param runnable            runnable to execute when background location permission is needed
     */
    public static void requestLocationPermission(Activity activity, boolean startServiceOnGrant, Runnable runnable) {
        requestLocationPermission(activity, startServiceOnGrant, null, runnable);
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     * If background location permission is needed, dialog text is shown, otherwise background location
     * permission prompt is shown.
     *
     * @param activity            activity that launches the request
     * @param startServiceOnGrant whether to start the service once the permission is granted
     * @param rationaleText       text of the dialog shown before requesting background location permission
     */
    public static void requestLocationPermission(Activity activity, boolean startServiceOnGrant, String rationaleText) {
        requestLocationPermission(activity, startServiceOnGrant, rationaleText, null);
    }

    /**
     * Convenience method that will ask the user for location permission if we don't already have it.
     * If background location permission is needed, the runnable is executed if not null, otherwise
     * dialog text is shown if not empty, otherwise background location permission prompt is shown.
     *
     * @param activity                              activity that launches the request
     * @param startServiceOnGrant                   whether to start the service once the permission is granted
     * @param bgLocationPermissionRationaleText     text of the dialog shown before requesting background location permission
     * @param bgLocationPermissionRationaleRunnable runnable to execute when background location permission is needed
     */
    private static void requestLocationPermission(Activity activity, boolean startServiceOnGrant, String bgLocationPermissionRationaleText, Runnable bgLocationPermissionRationaleRunnable) {
        // Stored for onRequestPermissionResult, which applies them once the foreground answer
        // arrives.
        M2MBeaconMonitor.startServiceOnGrant = startServiceOnGrant;
        M2MBeaconMonitor.activity = activity;
        M2MBeaconMonitor.bgLocationPermissionRationaleText = bgLocationPermissionRationaleText;
        M2MBeaconMonitor.bgLocationPermissionRationaleRunnable = bgLocationPermissionRationaleRunnable;
        // Checks background, not fine. An app with fine but without background location still goes
        // through the foreground request, so the background step can follow.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showRequestBgLocation = true;
            // Ask user for fine (foreground) location permission first
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);
        } else {
            // Background is already granted: the service starts directly, without checking fine
            // location or startServiceOnGrant.
            startService();
        }
    }

    /**
     * Convenience method that will ask the user for background location permission if we don't already have it.
     *
     * @param activity activity that launches the request
     */
    public static void requestBackgroundLocationPermission(Activity activity) {
        requestBackgroundLocationPermission(activity, null);
    }

    /**
     * Convenience method that will ask the user for background location permission if we don't already have it.
     *
     * @param activity activity that launches the request
     * @param runnable runnable to invoke when a permission rationale should be shown; if null, the system
     *                 location settings page is opened instead
     */
    public static void requestBackgroundLocationPermission(Activity activity, Runnable runnable) {
        // Stored so the result handler can use it.
        M2MBeaconMonitor.activity = activity;
        // When no rationale is needed, the permission is asked for directly. Otherwise the
        // runnable runs, or the location settings page opens when the runnable is null.
        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, LOCATION_PERMISSION_CODE);
        } else if (runnable == null) {
            // launch system location settings page
            startActivityForResultWithBrandSafety(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        } else {
            runnable.run();
        }
    }

    /**
     * Convenience method that will ask the user for foreground location permission if we don't already have it.
     *
     * @param activity activity that launches the request
     */
    public static void requestForegroundLocationPermission(Activity activity) {
        requestForegroundLocationPermission(activity, true);
    }

    /**
     * Convenience method that will ask the user for foreground location permission if we don't already have it.
     *
     * @param activity            activity that launches the request
     * @param startServiceOnGrant whether to start the service once the permission is granted
     */
    public static void requestForegroundLocationPermission(Activity activity, boolean startServiceOnGrant) {
        M2MBeaconMonitor.startServiceOnGrant = startServiceOnGrant;
        M2MBeaconMonitor.activity = activity;
        // Fine and coarse are requested together under the shared request code; with fine already
        // granted the service starts regardless of startServiceOnGrant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Ask user for fine (foreground) location permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_CODE);
        } else {
            startService();
        }
    }

    /**
     * The activity's permission results must be forwarded here. Returns true when fine location is
     * granted, even if background is denied. Other request codes return false with no side
     * effects. A denial, or a cancelled request with empty arrays, reports error -12 to listeners.
     */
    public static boolean onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        boolean permissionGranted = false;
        // If request is cancelled, the result arrays are empty.
        if (requestCode == LOCATION_PERMISSION_CODE) {
            // Only the first permission in the result is inspected.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                // Uses the activity stored by the last request call.
                boolean hasFineLocationPermission = (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!hasFineLocationPermission) {
                        Log.PUB_INFO.e("inmarket.M2M", "Has background Permission But NO Fine Location permission.M2M GeoFences will not work");
                    } else {
                        Log.PUB_INFO.i("inmarket.M2M", "Has background and Fine Location permission");
                        permissionGranted = true;
                    }
                } else {
                    if(!hasFineLocationPermission) {
                        Log.PUB_INFO.e("inmarket.M2M", "No location permission");
                    } else {
                        Log.PUB_INFO.e("inmarket.M2M", "NO background permission and but has Fine Location permission. M2M GeoFences will not work in background");
                        permissionGranted = true;
                    }
                }
            } else if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                // Request Background Location Permission if needed
                if(showRequestBgLocation) {
                    showRequestBgLocation = false;
                    // Precedence: the caller's runnable, then a dialog for non-empty text, then
                    // the system prompt.
                    if(bgLocationPermissionRationaleRunnable!=null) {
                        bgLocationPermissionRationaleRunnable.run();
                    } else if(!TextUtils.isEmpty(bgLocationPermissionRationaleText)) {
                        new AlertDialog.Builder(activity)
                                .setMessage(bgLocationPermissionRationaleText)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    requestBackgroundLocationPermission(activity);
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                    } else {
                        requestBackgroundLocationPermission(activity);
                    }
                }
            }
            // Only logged; a disabled location setting does not change the result.
            if(!LocationUtil.isLocationEnabled(getContext())) {
                Log.PUB_INFO.e("inmarket.M2M", "LOCATION is Disabled");
           }
            if (permissionGranted) {
                if(startServiceOnGrant) {
                    // No listener is registered by this start; null is passed.
                    startM2MService(null);
                }
            } else {
                M2MError error= new M2MError(-12, "No Locations Permission");
                Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
                State.singleton().getListenerManager().onError(error.toJson());
            }
        }
        return permissionGranted;
    }

    public static String getVersion() {
        StringBuilder sb = new StringBuilder();
        // "415" / 100.0 gives 4.15, so the result is v4.15.409.
        sb.append("v").append((float) (Integer.valueOf("415") / 100.0)).append(".").append(409);
        return sb.toString();
    }

    public static boolean isM2MIntent(Intent intent) {
        // Intents without the m2m_entry extra count as non-M2M.
        return (intent.getBooleanExtra("m2m_entry", false));
    }

    public static boolean startService() {
        return startM2MService(null);
    }

    public static boolean isServiceStarted() {
        return started;
    }

    public static boolean isServiceInitialized() {
        return initialized;
    }

    public static boolean checkLocationPermission() {
        return checkLocationPermission(getContext());
    }

    public static boolean checkBackgroundLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setLocalNotificationEnabled(Boolean isEnabled) {
        State.singleton().setLocalNotificationEnabled(isEnabled);
    }

    public static boolean getLocalNotificationEnabled() {
        return State.singleton().getLocalNotificationEnabled();
    }

    public static boolean checkLocationPermission(Context context) {
        // The result depends only on fine location; the background check does not change it.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } else {
            return  ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Halt all M2M activity for this app.
     *
     * @param ctx context
     */
    public static void stopService(Context ctx) {
        M2MSvcConfig config = M2MSvcConfig.instance(ctx);
        // When already stopped, there is no config write and no init, but started is still
        // cleared.
        if (!config.isStopped()) {

            config.setStopped(true);
            config.commit(ctx);
            State.singleton().setReason(M2mConstants.initReason.M2M_STOP);
            M2MServiceUtil.doInit(ctx);
        }
        // Cleared so the next startM2MService takes the full path; it then sees the stopped flag
        // and forces an init.
        started = false;
    }

    @Deprecated
    public static void setTagKeywords(HashMap<String, String> tagKeywords) {
        State.singleton().setM2mKeywords(tagKeywords);
    }

    public static HashMap<String, String> getTagKeywords() {
        return State.singleton().getM2mKeywords();
    }

    public static void registerListener(M2MListenerInterface listener) {
        State.singleton().getListenerManager().register(listener);
    }

    public static void unregisterListener(M2MListenerInterface listener) {
        State.singleton().getListenerManager().unregister(listener);
    }

    public static UserProperties UserProperties() {
        return UserProperties.INSTANCE;
    }

    /**
     * Starts an activity for result after logging the call and reporting the intent to the brand safety check.
     */
    public static void startActivityForResultWithBrandSafety(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is logged but not launched.
        if (intent == null) {
            return;
        }
        // The intent is reported before the activity starts.
        BrandSafetyUtils.detectAdClick(intent, "com.nortafen.m2m");
        activity.startActivityForResult(intent, requestCode);
    }
}
