/*
 * Application subclass that sets up the app process at launch and then serves as a shared listener
 * for several services. onCreate runs in a fixed order: location client and a first location
 * request, notification channels and geofencing, a GDPR exit check, then dependency injection,
 * after which the injected settings and database feed Crashlytics, analytics, the user session
 * fetch, attribution, ads, background workers, the M2M beacon monitor and remote config. The
 * session response and stored settings become Contact and Channel attributes handed to
 * AirshipManager. Later, geofence entries become reminder notifications, M2M callbacks are
 * forwarded through onEvent to analytics, and 401 responses or logout requests run the
 * login-prompt and logout paths. Shared state is held in injected fields plus a few mutable fields
 * such as lastLocation and the pending-login-prompt flag.
 */
package com.calmera.application;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.util.AnalyticsLogger;
import com.nortafen.util.analytics.AnalyticsListener;
import com.nortafen.util.geofence.GeofenceListener;
import com.nortafen.util.geofence.GeofenceManager;
import com.nortafen.util.geofence.GeofenceWrapper;
import com.nortafen.util.permissionprompts.PermissionsPromptsActivity;
import com.calmera.account.Account;
import com.calmera.activities.GenericWebView;
import com.calmera.airship.AirshipManager;
import com.calmera.airship.Channel;
import com.calmera.airship.Contact;
import com.calmera.airship.NotificationListener;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.analytics.MixPanelService;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.RetailersApi;
import com.calmera.api.SessionsApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.initializers.CrashlyticsInitializer;
import com.calmera.application.initializers.StethoInitializer;
import com.calmera.application.initializers.UserInfoInitializer;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.AccountLogoutEvent;
import com.calmera.dagger.ApiModule;
import com.calmera.dagger.ApplicationComponent;
import com.calmera.dagger.ApplicationModule;
import com.calmera.dagger.DaggerApplicationComponent;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.ShoppingList;
import com.calmera.debug.ActivityLifecycleLogger;
import com.calmera.dialog.LoginPromptDialog;
import com.calmera.dialog.LoginPromptListener;
import com.calmera.dialog.LoginPromptTracker;
import com.calmera.home.HomeActivity;
import com.calmera.location.gdpr.GDPRCallBack;
import com.calmera.location.gdpr.GDPRHelper;
import com.calmera.location_reminders.LocationReminder;
import com.calmera.location_reminders.LocationReminderEventManager;
import com.calmera.location_reminders.LocationReminderManager;
import com.calmera.location_reminders.LocationUpdateCallback;
import com.calmera.remote_config.RemoteConfigService;
import com.calmera.settings.KeyRingSettings;
import com.calmera.smaato.SmaatoManager;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.user.UserInfo;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NotificationUtil;
import com.calmera.utilities.Ping;
import com.calmera.utilities.hacks.ActionBarMenuHack;
import com.calmera.workers.ClientRetailersWorker;
import com.calmera.workers.CurrentLocationWorker;
import com.calmera.workers.ProgramsSyncWorker;
import com.dalsavik.api.ShoppingListsApi;
import com.urbanairship.UAirship;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class MainApplication extends MultiDexApplication
        implements HasAndroidInjector,
        AnalyticsListener,
        M2MListenerInterface,
        OnCompleteListener<Boolean>,
        GeofenceListener,
        NotificationListener,
        LoginPromptListener {

    private static final String KEYRING_PREFS = "KEYRING_PREFS";

    /**
     * Static so it outlives any one call: the GDPR callback in onCreate sets it to true, and
     * onCreate stops its setup early when it is already true at that check.
     */
    public static boolean willExit;

    private ApplicationComponent applicationComponent;
    private MixPanelService mixPanelService;
    private ActivityLifecycleLogger activityLifecycleLogger;
    private AirshipManager airshipManager;
    private SmaatoManager smaatoManager;

    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Null until the first location result arrives from updateLocation or
     * updateLocationWithCallback; each result overwrites it.
     */
    private Location lastLocation;
    /**
     * Pending-prompt flag: set to true when a login prompt was wanted but no suitable activity was
     * available, and cleared when the prompt is shown or ruled out.
     */
    public boolean shouldShowLoginPrompt = false;

    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    @Inject
    KeyRingSettings keyRingSettings;

    @Inject
    KeyRingDatabase keyRingDatabase;

    @Inject
    ShoppingListsApi shoppingListsApi;

    @Inject
    RetailersApi.Client retailersApiClient;

    @Inject
    Account account;

    private static final String TAG = MainApplication.class.getSimpleName();

    /**
     * Event names and bundle keys used to report M2M engagement and error callbacks through
     * onEvent.
     */
    private static final String M2M_INSTORE_MOMENTS = "INSTORE_MOMENTS";
    private static final String M2M_AD_LOADED = "m2m_ad_loaded";
    private static final String M2M_ERROR = "error";
    private static final String M2M_NO_ADS_AVAILABLE = "m2m_no_ads_available";
    private static final String M2M_TYPE = "type";
    private static final String M2M_REASON = "reason";
    private static final String M2M_ERROR_CODE = "error_code";
    private static final String M2M_ERROR_MESSAGE = "error_message";

    /**
     * Casts the activity's Application to this class; any caller running in this app gets the
     * single MainApplication instance.
     */
    public static MainApplication getMainApplication(Activity activity) {
        return (MainApplication) activity.getApplication();
    }

    /**
     * Returns null for a null context instead of throwing; otherwise casts the application
     * context, so any context from this app resolves to the same instance.
     */
    public static MainApplication getMainApplication(Context applicationContext) {
        if (applicationContext != null)
            return (MainApplication) applicationContext.getApplicationContext();
        else
            return null;
    }

    /**
     * Set to this Application in onCreate, so getContext returns null if called before onCreate
     * has started.
     */
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public ApplicationComponent applicationComponent() {
        return applicationComponent;
    }

    /**
     * Reads the field from the Application the activity belongs to rather than from this instance;
     * the getters below that take an Activity do the same.
     */
    public KeyRingDatabase getKeyRingDatabase(Activity activity) {
        return getMainApplication(activity).keyRingDatabase;
    }

    public KeyRingSettings getKeyRingSettings() {
        return keyRingSettings;
    }

    public KeyRingSettings getKeyRingSettings(Activity activity) {
        return getMainApplication(activity).keyRingSettings;
    }

    public ShoppingListsApi getShoppingListsApi(Activity activity) {
        return getMainApplication(activity).shoppingListsApi;
    }

    public RetailersApi.Client getRetailersApiClient(Activity activity) {
        return getMainApplication(activity).retailersApiClient;
    }

    /**
     * Created on the first call and reused afterwards; callLogout and softLogout reset the same
     * instance rather than replacing it.
     */
    public AirshipManager getAirshipManager() {
        if (airshipManager == null)
            airshipManager = new AirshipManager();
        return airshipManager;
    }

    public SmaatoManager getSmaatoManager() {
        if (smaatoManager == null)
            smaatoManager = new SmaatoManager();
        return smaatoManager;
    }

    /**
     * onCreate assigns this field directly, so after startup this returns that client; the lazy
     * branch only matters if called before onCreate.
     */
    public FusedLocationProviderClient getFusedLocationProviderClient() {
        if (fusedLocationProviderClient == null)
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        return fusedLocationProviderClient;
    }

    /**
     * Depends on onCreate having registered activityLifecycleLogger; the field is null before that
     * point or when onCreate returned early because willExit was set.
     */
    public Activity getCurrentActivity() {
        return activityLifecycleLogger.getCurrentActivity();
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Shows the prompt on the current activity at most once per day, as recorded by
     * LoginPromptTracker in the default shared preferences.
     */
    public void showLoginPromptIfNeeded() {
        if (!LoginPromptTracker.Companion.wasShownToday(PreferenceManager.getDefaultSharedPreferences(this))) {
            showLoginPrompt(getCurrentActivity());
        }
    }

    public boolean shouldShowLoginPrompt() {
        return shouldShowLoginPrompt;
    }

    public void setShouldShowLoginPrompt(boolean shouldShowLoginPrompt) {
        Log.d("LOGIN_PROMPT_DIALOG", "Set should show login prompt: " + shouldShowLoginPrompt);
        this.shouldShowLoginPrompt = shouldShowLoginPrompt;
    }

    /**
     * Three outcomes: with no usable FragmentActivity the prompt is deferred by setting the flag;
     * with no stored email and the tracker saying not to show again, the flag is cleared and
     * nothing is shown; otherwise the session is soft-logged-out and the dialog is shown.
     */
    public void showLoginPrompt(Activity activity) {
        if (activity == null || activity.isDestroyed() || !(activity instanceof FragmentActivity)) {
            setShouldShowLoginPrompt(true);
        } else {
            if (keyRingSettings.getEmail() == null &&
                    !LoginPromptTracker.Companion.showAgain(PreferenceManager.getDefaultSharedPreferences(this))) {
                // Written directly rather than through setShouldShowLoginPrompt, so this path
                // skips the debug log line.
                shouldShowLoginPrompt = false;
            } else {
                // The soft logout runs before the dialog appears, so the local session is already
                // dropped even if showing the dialog then fails.
                softLogout();
                try {
                    Log.d("DIALOG_LOGIN_PROMPT", "Showing.");
                    // Marked as shown today and the flag cleared before show is called, so if show
                    // throws IllegalStateException below, the prompt still counts as shown and is
                    // not retried today through showLoginPromptIfNeeded.
                    LoginPromptTracker.Companion.setShownToday(PreferenceManager.getDefaultSharedPreferences(this));
                    LoginPromptDialog loginPromptDialog =
                            LoginPromptDialog.Companion.getInstance(this);
                    setShouldShowLoginPrompt(false);
                    getMixPanelService().event(this, MixPanelEvent.Companion.authError401());
                    loginPromptDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "LOGIN_PROMPT_DIALOG");
                } catch (IllegalStateException e) {
                    Log.d("DIALOG_LOGIN_PROMPT", "IllegalStateException: " + e.getLocalizedMessage());
                }
            }
        }
    }


    /**
     * Installs the secondary dex files on the base context before onCreate runs, so classes
     * outside the main dex can load during startup.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Assigned before updateLocation because that method uses the field directly rather than
        // through getFusedLocationProviderClient.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        updateLocation();
        NotificationUtil.createChannels(this);
        GeofenceManager.Companion.setLoiteringDelay(this, 30000);
        GeofenceManager.Companion.init(this, this);

        // The exit decision arrives through the callback: it marks willExit and broadcasts
        // GDPRHelper.GDPRBrocastKey so listeners can react; any exception while sending is
        // swallowed.
        GDPRHelper.getInstance().checkGDPRExit(this, new GDPRCallBack() {
            @Override
            public void onTaskCompleted(boolean success) {
                try {
                    MainApplication.willExit = true;
                    sendBroadcast(new Intent(GDPRHelper.GDPRBrocastKey));
                } catch (Exception e) {

                }

            }
        });

        // Stops setup before injection when willExit is already true here, leaving the injected
        // fields, applicationComponent and activityLifecycleLogger unset.
        if (willExit) return;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        StethoInitializer.initialize(this);
        activityLifecycleLogger = new ActivityLifecycleLogger();
        this.registerActivityLifecycleCallbacks(activityLifecycleLogger);

        // Builds the object graph from the application and API modules; inject must follow before
        // any @Inject field such as keyRingSettings is read below.
        applicationComponent = DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule(this))
                .build();
        applicationComponent().inject(this);

        // Throws NullPointerException at startup if injection did not supply the settings, instead
        // of failing later in the many places that use them.
        Preconditions.checkNotNull(keyRingSettings);
        Log.d("USER_ID", "ID: " + keyRingSettings.getDeviceId());
        UserInfo userInfo = UserInfoInitializer.initializeUserInfo(this, keyRingSettings);
        CrashlyticsInitializer.initializeCrashlytics(userInfo.getAndroidId(), userInfo.getUserName());

        MapsInitializer.initialize(getApplicationContext());

        ApplicationBus.getBus().register(this);
        ActionBarMenuHack.forceActionBarMenu(this);

        JodaTimeAndroid.init(this);
        ProgramsDatabaseManager.createProgramsDatabase(this);
        updateWidget();
        maybeUpdateSSLProvider();
        // Counts this process start as one session in the stored settings.
        keyRingSettings.addOneSession();

        // MixPanel is set up before initAirship and initAppsFlyer because both read
        // getMixPanelService() and the session response handler calls loggedIn on it.
        initializeMixPanel();
        // Deal with airship
        initAirship(false);

        initAppsFlyer();

        getSmaatoManager().initSmaato(this);

        initWorkers();

        initInmarket();

        RemoteConfigService.getInstance().fetchRemoteConfig(this);
    }

    /**
     * Fetches the current user asynchronously, copies the profile into keyRingSettings, then
     * builds Airship attributes through makeAttributes; this happens on success, on a null user,
     * on network failure and when creating the call throws. The resetUser argument is not read in
     * this body.
     */
    public void initAirship(boolean resetUser) {
        SessionsApi.ClientV5 v5Client = new SessionsApi.ClientV5(getContext());
        try {
            Call<SessionsApi.UserResponse> call = v5Client.getUser();
            call.enqueue(new Callback<SessionsApi.UserResponse>() {
                @Override
                public void onResponse(Call<SessionsApi.UserResponse> call, Response<SessionsApi.UserResponse> response) {
                    SessionsApi.UserResponse result = response.body();
                    // A 401 shows the login prompt and returns without calling makeAttributes, so
                    // Airship gets no attributes from this call.
                    if (response.code() == 401) {
                        showLoginPromptIfNeeded();
                        return;
                    } else if (result != null && result.user != null) {
                        keyRingSettings.setUserId(result.user.id);
                        keyRingSettings.setCreatedAt(result.user.created_at);
                        keyRingSettings.setFirstName(result.user.first_name);
                        keyRingSettings.setLastName(result.user.last_name);
                        keyRingSettings.setZipCode(result.user.zipcode);
                        keyRingSettings.setSex(result.user.sex);
                        keyRingSettings.setEmail(result.user.email);
                        Log.d("AIRSHIP", "User not null: " + result.user.id);
                        Log.d("KEYRING_SETTINGS", "CreatedAt: " + keyRingSettings.getCreatedAt());

                        // Zero means no creation time; it stays zero when createdAt is missing or
                        // fails to parse, and is then passed to the monitor as null.
                        Long createdAtMillis = 0L;
                        if (keyRingSettings.getCreatedAt() != null) {
                            // The 'Z' is matched as a literal character, so the time zone is set
                            // to UTC here. makeContact parses the same string in UTC.
                            SimpleDateFormat iso8601LocalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            iso8601LocalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                Date date = iso8601LocalFormat.parse(keyRingSettings.getCreatedAt());
                                createdAtMillis = date.getTime();
                                Log.d("KEYRING_SETTINGS", "CreatedAt: " + createdAtMillis);
                            } catch (ParseException pe) {
                                Log.d("KEYRING_SETTINGS", "Format failed: " + pe.getLocalizedMessage());
                                pe.printStackTrace();
                            }
                        }

                        // Re-identifies the analytics user with the id just stored from the
                        // response.
                        getMixPanelService().loggedIn(keyRingSettings.getUserId());

                        // Only the email and the creation time in milliseconds are set; every
                        // other user property is passed as null.
                        M2MBeaconMonitor.UserProperties().setProperties(null,
                                keyRingSettings.getEmail(),
                                null,
                                null,
                                null,
                                createdAtMillis == 0 ? null : createdAtMillis,
                                null,
                                null);

                    } else {
                        Log.d("AIRSHIP", "User null");
                    }
                    makeAttributes();
                }

                @Override
                public void onFailure(Call<SessionsApi.UserResponse> call, Throwable t) {
                    Log.e("AIRSHIP", "Session error: " + t.getLocalizedMessage());
                    makeAttributes();
                }
            });
        } catch (KeyRingApiException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().recordException(e.getRetrofitError());
            e.printStackTrace();
            makeAttributes();
        }
    }

    /**
     * Registers a conversion listener, sets the customer user id to MixPanel's distinct id so
     * attribution and analytics share one id, then initializes and starts AppsFlyerLib.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> receivedData) {
                Log.d("APPS_FLYER", "map: " + receivedData.toString());
                // The install event is sent only when the data says this is the first launch; a
                // missing flag skips it, and a non-Boolean value would fail the cast.
                if (receivedData.get("is_first_launch") != null) {
                    boolean isFirstLaunch = (boolean) receivedData.get("is_first_launch");
                    if (isFirstLaunch) {
                        // Each attribution field falls back to the text "undefined" when absent,
                        // so the install event always carries all five values.
                        String installType = receivedData.get("af_status") != null ? (String) receivedData.get("af_status") : "undefined";
                        String mediaSource = receivedData.get("media_source") != null ? (String) receivedData.get("media_source") : "undefined";
                        String campaignName = receivedData.get("campaign") != null ? (String) receivedData.get("campaign") : "undefined";
                        String adGroupName = receivedData.get("af_adset") != null ? (String) receivedData.get("af_adset") : "undefined";
                        String adName = receivedData.get("af_ad") != null ? (String) receivedData.get("af_ad") : "undefined";
                        getMixPanelService().event(MainApplication.this, MixPanelEvent.Companion.appInstall(installType, mediaSource, campaignName, adGroupName, adName));
                    }
                }
            }

            @Override
            public void onAttributionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onConversionDataFail(String s) {

            }
        };

        AppsFlyerLib.getInstance().setCustomerUserId(getMixPanelService().mixpanelApi.getDistinctId());
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        AppsFlyerLib.getInstance().start(this);
    }

    /**
     * A user id of -1 means no logged-in user, so loggedIn is called only for a real id; the
     * AppsFlyer customer id is set in either case.
     */
    private void initializeMixPanel() {
        if (keyRingSettings.getUserId() != -1)
            getMixPanelService().loggedIn(keyRingSettings.getUserId());
        AppsFlyerLib.getInstance().setCustomerUserId(getMixPanelService().mixpanelApi.getDistinctId());
    }

    public MixPanelService getMixPanelService() {
        if (mixPanelService == null)
            mixPanelService = MixPanelService.Companion.getInstance(this);
        return mixPanelService;
    }

    /**
     * Asks for up to three high-accuracy fixes and stores each in lastLocation. The request needs
     * a Looper on the calling thread and fine or coarse location permission; without either it
     * silently does nothing and lastLocation keeps its old value.
     */
    public void updateLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(3);

        if ((Looper.myLooper() != null) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED)) {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    lastLocation = locationResult.getLastLocation();
                    Log.d("LOC_REMINDER", "location updated: " + locationResult.getLastLocation().toString());
                }
            }, Looper.myLooper());
        }
    }

    /**
     * Same as updateLocation but asks for a single fix and passes it to callback; when the Looper
     * or permission check fails, callback is never invoked.
     */
    public void updateLocationWithCallback(LocationUpdateCallback callback) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30);
        locationRequest.setFastestInterval(0);
        locationRequest.setNumUpdates(1);

        if ((Looper.myLooper() != null) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED)) {
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    lastLocation = locationResult.getLastLocation();
                    callback.onUpdate(locationResult.getLastLocation());
                    Log.d("LOC_REMINDER", "location updated: " + locationResult.getLastLocation().toString());
                }
            }, Looper.myLooper());
        }
    }

    /**
     * Builds the contact from the database and settings and the channel from settings, then hands
     * both to AirshipManager with this as its listener; linked-loyalty total is always sent as 0.
     */
    private void makeAttributes() {
        Contact contact = makeContact();
        Channel channel = makeChannel();
        channel.setTotal_linked_loyalty(0);
        getAirshipManager().init(contact, channel, this);
    }

    /**
     * Counts active lists and cards and the distinct retailers across lists, cards and followed
     * client retailers, ignoring retailer id 0. Example: a list at retailer 5, a card at retailer
     * 5 and a followed retailer 7 give a retailer count of 2.
     */
    public Contact makeContact() {
        Contact contact = new Contact();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<ShoppingList> allLists = keyRingDatabase.getAllActiveLists();
        List<Card> allCards = keyRingDatabase.getAllActiveCards();
        // A set so that one retailer reached through a list, a card and a follow is counted once.
        HashSet<Long> retailerIds = new HashSet<>();
        List<ClientRetailer> allFollowed = keyRingDatabase.getAllClientRetailers();
        for (ShoppingList list : allLists) {
            if (list.getRetailerId() != 0)
                retailerIds.add(list.getRetailerId());
        }
        for (Card card : allCards) {
            if (card.getRetailerId() != 0)
                retailerIds.add(card.getRetailerId());
        }
        for (ClientRetailer clientRetailer : allFollowed) {
            if (clientRetailer.isFollowed() && clientRetailer.getRetailerId() != 0)
                retailerIds.add(clientRetailer.getRetailerId());
        }

        // -1 is the no-user marker, sent as a null player id rather than the text "-1".
        if (keyRingSettings.getUserId() == -1)
            contact.setPlayer_id(null);
        else
            contact.setPlayer_id(Long.toString(keyRingSettings.getUserId()));
        contact.setTotal_lists_count(allLists.size());
        contact.setTotal_cards_count(allCards.size());
        contact.setTotal_retailers_count(retailerIds.size());
        contact.setFirst_name(keyRingSettings.getFirstName());
        contact.setLast_name(keyRingSettings.getLastName());
        contact.setGender(keyRingSettings.getSex());
        // Falls back to the stored username when no email is known; either may be null.
        if (keyRingSettings.getEmail() != null)
            contact.setEmail(keyRingSettings.getEmail());
        else
            contact.setEmail(keyRingSettings.getUsername());
        try {
            // Both parses share one try block: if createdAt fails to parse, the zip-code step is
            // skipped as well and the contact has neither field.
            if (keyRingSettings.getCreatedAt() != null) {
                contact.setAccount_creation(dateFormat.parse(keyRingSettings.getCreatedAt()));
            }
            if (keyRingSettings.getZipCode() != null) {
                // A leading zero is lost in the long; "02134" becomes 2134. A non-numeric zip code
                // throws, and the contact then has no zip code.
                contact.setZipcode(Long.parseLong(keyRingSettings.getZipCode()));
            }
        } catch (ParseException e) {
            contact.setAccount_creation(null);
            Log.e("AIRSHIP", "Parse error: " + e.getLocalizedMessage());
        } catch (NumberFormatException e) {
            Log.e("AIRSHIP", "NumberFormat error: " + e.getLocalizedMessage());
        }
        return contact;
    }

    /**
     * Copies the card and loyalty-linking fields from settings; the install media source is always
     * set to null.
     */
    public Channel makeChannel() {
        Channel channel = new Channel();
        channel.setLast_card_added(keyRingSettings.getLastCardAdded());
        channel.setLast_loyalty_linked_time(keyRingSettings.getLastLoyaltyLinkedTime());
        channel.setLoyalty_account_linking_unfinished(keyRingSettings.getLoyaltyLinkingUnfinished());
        channel.setInstall_media_source(null);
        return channel;
    }

    /**
     * Passes the user's email and creation time to the M2M beacon monitor, initializes it with the
     * app id, chooses a publisher id, sets up its notification channel and registers this class as
     * its listener.
     */
    private void initInmarket() {
        // Same parse as in initAirship: zero stands for no creation time and is sent as null.
        Long createdAtMillis = 0L;
        Log.d("KEYRING_SETTINGS", "CreatedAt: " + keyRingSettings.getCreatedAt());
        if (keyRingSettings.getCreatedAt() != null) {
            SimpleDateFormat iso8601LocalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso8601LocalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = iso8601LocalFormat.parse(keyRingSettings.getCreatedAt());
                createdAtMillis = date.getTime();
                Log.d("KEYRING_SETTINGS", "CreatedAt: " + createdAtMillis);
            } catch (ParseException pe) {
                Log.d("KEYRING_SETTINGS", "Format failed: " + pe.getLocalizedMessage());
                pe.printStackTrace();
            }
        }

        M2MBeaconMonitor.UserProperties().setProperties(null,
                keyRingSettings.getEmail(),
                null,
                null,
                null,
                createdAtMillis == 0 ? null : createdAtMillis,
                null,
                null);

        M2MBeaconMonitor.initApplication(this, getString(com.ralnebex.kring.google.zxing.client.android.R.string.inmarket_app_id));
        M2MBeaconMonitor.setWaitForReady(true);
        String publisherID = "";
        Log.d("M2M", "deviceID: " + keyRingSettings.getDeviceId() + " userID: " + keyRingSettings.getUserId());
        // The user id wins over the device id. Example: user id -1 and device id 42 give publisher
        // id "42"; with user id -1 and device id 0 no publisher id is set.
        if (keyRingSettings.getUserId() != -1)
            publisherID = Long.toString(keyRingSettings.getUserId());
        else if (keyRingSettings.getDeviceId() != 0)
            publisherID = Long.toString(keyRingSettings.getDeviceId());

        if (keyRingSettings.getUserId() != -1 || keyRingSettings.getDeviceId() != 0) {
            Log.d("M2M", "Set publisher ID: " + publisherID);
            M2MBeaconMonitor.setPublisherUserId(publisherID);
        }
        M2MBeaconMonitor.setNotificationDrawableId(com.ralnebex.kring.google.zxing.client.android.R.drawable.android_icon);
        NotificationManager mgr = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // The channel id here must match the one passed to setNotificationChannelId below;
        // creating an existing channel id again leaves its settings unchanged.
        NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "inmarket_channel", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("inmarket notification channel");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        // In an Android vibration pattern the values alternate off and on durations in
        // milliseconds, starting with a delay.
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400,});
        mgr.createNotificationChannel(notificationChannel);
        // Also creates the "locationReminders" channel that geofence notifications in onEntered
        // are posted to.
        createNotificationChannel();
        M2MBeaconMonitor.setNotificationChannelId("my_channel_01");

        // The listener is registered only when the monitor reports location permission; otherwise
        // no M2M callbacks reach this class.
        if (M2MBeaconMonitor.checkLocationPermission(this)) {
            Log.d("M2M", "Start service called.");
            M2MBeaconMonitor.registerListener(this);
        }
    }

    /**
     * Any failure from ProviderInstaller is ignored so that startup continues without the update.
     */
    private void maybeUpdateSSLProvider() {
        // Update SSL support
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception e) {
        }
    }

    public void updateWidget() {
        WidgetUpdater.updateWidgets(this);
    }

    /**
     * Schedules the client-retailer, current-location, programs-sync and shopping-list bulk-sync
     * workers on the application context.
     */
    private void initWorkers() {
        ClientRetailersWorker.Companion.scheduleWorker(getApplicationContext());
        CurrentLocationWorker.Companion.scheduleWorker(getApplicationContext());
        ProgramsSyncWorker.Companion.scheduleWorker("SYNC", getApplicationContext());
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(getApplicationContext());
    }

    /**
     * Lets Dagger Android inject activities and other components through the injector filled in
     * onCreate.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }

    @Override
    public void onRequestDeleteAccount() {
        Log.d(TAG, "onRequestDeleteAccount");
        callLogout();
    }

    @Override
    public void onRequestDeleteAccount(Activity activity, @NotNull ViewGroup parent) {

    }

    @Override
    public void onRequestDeleteAccountValidated(String accountNumber) {

    }

    /**
     * Does nothing when no Account was injected. Otherwise it logs out, records the logout event,
     * resets Airship, restarts initAirship so attributes are rebuilt for the logged-out state,
     * posts AccountLogoutEvent on the bus, clears the last-ping time and pings.
     */
    public void callLogout() {
        if (null != account) {
            account.logout();
            getMixPanelService().event(this, MixPanelEvent.Companion.logout());
            getMixPanelService().loggedOut();
            getAirshipManager().reset();
            initAirship(false);
            ApplicationBus.getBus().post(new AccountLogoutEvent());
            Log.d(TAG, "onRequestDeleteAccount successful");
            keyRingSettings.setTimeOfLastPing(0L);
            Ping.ping(this);
        }
    }

    /**
     * Unlike callLogout, the Airship reset and ping run even when account is null, and no
     * analytics event or bus event is sent.
     */
    public void softLogout() {
        if (null != account) {
            account.softLogout();
        }
        getAirshipManager().reset();
        keyRingSettings.setTimeOfLastPing(0L);
        Ping.ping(this);
    }


    @Override
    public void engagementReceived() {
        Log.d("MOMENTS", "Engagement received.");
    }

    /**
     * Reports the engagement as an ad-loaded event of the in-store moments type through onEvent.
     */
    @Override
    public void engagementShowing() {
        Log.d("MOMENTS", "Engagement showing.");
        Bundle bundle = new Bundle();
        bundle.putString(M2M_TYPE, M2M_INSTORE_MOMENTS);
        onEvent(M2M_AD_LOADED, bundle);
    }

    @Override
    public void engagementDismissed() {
        Log.d("MOMENTS", "Engagement dismissed.");
    }

    /**
     * Reports a no-ads-available event of the same type through onEvent.
     */
    @Override
    public void engagementNotAvailable() {
        Log.d("MOMENTS", "Engagement not available.");
        Bundle bundle = new Bundle();
        bundle.putString(M2M_TYPE, M2M_INSTORE_MOMENTS);
        onEvent(M2M_NO_ADS_AVAILABLE, bundle);
    }

    @Override
    public void onStartM2MService() {
        Log.d("MOMENTS", "M2M service started.");
    }

    @Override
    public void onM2MServiceStopped() {
        Log.d("MOMENTS", "M2M service stopped.");
    }

    @Override
    public void onAvailableOpps(JSONObject oppsList) {
        Log.d("MOMENTS", "Available Opps: " + oppsList.toString());
    }

    @Override
    public void onDetection(JSONObject detectionData) {
        Log.d("MOMENTS", "Detection: " + detectionData.toString());
    }

    /**
     * Reads error.error_message and error.error_code from the result; each missing part is logged
     * and left as an empty string, so an error event is always forwarded through onEvent with
     * reason and error code keys.
     */
    @Override
    public void onError(JSONObject result) {
        Log.d("MOMENTS", "Error: " + result.toString());

        JSONObject errorObject = null;
        String errorMessage = "";
        String errorCode = "";

        try {
            errorObject = result.getJSONObject(M2M_ERROR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (errorObject != null) {
            try {
                errorMessage = errorObject.getString(M2M_ERROR_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (errorObject != null) {
            try {
                errorCode = errorObject.getString(M2M_ERROR_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString(M2M_TYPE, M2M_INSTORE_MOMENTS);
        bundle.putString(M2M_REASON, errorMessage);
        bundle.putString(M2M_ERROR_CODE, errorCode);
        onEvent(M2M_ERROR, bundle);
    }

    private void createNotificationChannel() {
        String name = getString(com.ralnebex.kring.google.zxing.client.android.R.string.channel_name);
        String description = getString(com.ralnebex.kring.google.zxing.client.android.R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // The id "locationReminders" must match the channel used by the builder in onEntered.
        NotificationChannel channel = new NotificationChannel("locationReminders", name, importance);
        channel.setDescription(description);
        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onM2mDecisionWithData(JSONObject data) {
        Log.d("MOMENTS", "M2M Decision with data: " + data.toString());
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        FirebaseRemoteConfig firebaseRemoteConfig = RemoteConfigService.getInstance().getFirebaseRemoteConfig();
        Log.d("REMOTE_CONFIG", "Skip days: " + firebaseRemoteConfig.getString("permission_onboarding_skip_days"));
        Log.d("REMOTE_CONFIG", "Skip sessions: " + firebaseRemoteConfig.getString("permission_onboarding_skip_sessions"));
        PermissionsPromptsActivity.Companion.provideRemoteConfig(this, firebaseRemoteConfig);
    }

    /**
     * Central analytics sink for this class's events: names containing "mediation_ad_" skip the
     * MixPanel legacy event, and every event is logged through AnalyticsLogger inside the
     * UAirship.shared callback with Firebase Analytics and the UAirship instance.
     */
    @Override
    public void onEvent(@NonNull String name, @NonNull Bundle extras) {
        Log.d("AIRSHIP", name + " : " + extras);
        if (!name.contains("mediation_ad_"))
            getMixPanelService().legacyEvent(name, extras);
        UAirship.shared(uAirship -> {
            AnalyticsLogger.Companion.logEvent(name, extras, FirebaseAnalytics.getInstance(MainApplication.this), uAirship);
        });
    }

    @Override
    public void onEntered(@NotNull GeofenceWrapper geofencesWrapper) {
        Log.d("GEOFENCE",
                "onEntered - Id: " + geofencesWrapper.getId()
                        + " Last notification: " + geofencesWrapper.getLastNotification()
                        + " Frequency: " + geofencesWrapper.getFrequency()
        );
        LocationReminder locationReminder = LocationReminderManager.Companion.getLocationReminderById(this, geofencesWrapper.getId());
        if (locationReminder == null || locationReminder.getRetailerName() == null || locationReminder.getId() == null) {
            Log.d("GEOFENCE", "returning due to null value.");
            return;
        }
        ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(locationReminder.getRetailer_id());
        // Keeps the geofence id within int range for the PendingIntent request code. Example: id
        // 2147483650 gives 2147483650 % 2147483647 = 3.
        int notificationId = (int) (geofencesWrapper.getId() % Integer.MAX_VALUE);

        Log.d("GEOFENCE", "clientRetailer null:" + (clientRetailer == null));
        if (clientRetailer == null) return;
        String imageUrl = clientRetailer.getCustomLogoUrl();
        Log.d("GEOFENCE", "LogoUrl: " + imageUrl);
        boolean hasNote = locationReminder.getNote() != null && !locationReminder.getNote().isEmpty();
        // The reminder note is the message when non-empty; otherwise the notification_body string
        // is formatted with the retailer's custom title.
        String message = locationReminder.getNote() != null && !locationReminder.getNote().isEmpty() ? locationReminder.getNote() : getString(com.ralnebex.kring.google.zxing.client.android.R.string.notification_body, clientRetailer.getCustomTitle());

        Intent intent = HomeActivity.createIntent(this, clientRetailer.getId(), hasNote);
        // NEW_TASK is needed because the activity is started from the Application, not from an
        // activity; CLEAR_TASK replaces any existing task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                // UPDATE_CURRENT: a later notification for the same geofence carries the current hasNote extra.
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );


        // The notification is posted only from onResourceReady. If the retailer logo fails to
        // load, the app icon is loaded instead. The loaded bitmap becomes the small icon.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .error(Glide.with(this).asBitmap().load(com.ralnebex.kring.google.zxing.client.android.R.drawable.android_icon))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The notification id comes from the reminder id, not the geofence id used
                        // for the request code, so one reminder replaces its own previous
                        // notification.
                        int reminderNotificationId = (int) (locationReminder.getId() % Integer.MAX_VALUE);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.this, "locationReminders")
                                .setSmallIcon(IconCompat.createWithBitmap(resource))
                                .setContentTitle(getString(com.ralnebex.kring.google.zxing.client.android.R.string.notification_title, clientRetailer.getCustomTitle()))
                                .setContentText(message)
                                .setAutoCancel(true)
                                .setPriority(NotificationCompat.PRIORITY_MAX)
                                .setContentIntent(pendingIntent);
                        // The push-received event is recorded before the permission check, so it
                        // is logged even when no notification is posted.
                        if (locationReminder.getNote() != null && !locationReminder.getNote().isEmpty())
                            LocationReminderEventManager.Companion.locationReminderPushReceivedHasNote(locationReminder.getRetailer_id(), locationReminder.getRetailerName(), MainApplication.this);
                        else
                            LocationReminderEventManager.Companion.locationReminderPushReceivedNoNote(locationReminder.getRetailer_id(), locationReminder.getRetailerName(), MainApplication.this);
                        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(MainApplication.this);
                        // Check for POST_NOTIFICATIONS permission for Android 13+
                        if (ActivityCompat.checkSelfPermission(MainApplication.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        notificationManagerCompat.notify(reminderNotificationId, builder.build());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

    }

    @Override
    public void onSuppressed(@NotNull GeofenceWrapper geofencesWrapper) {
        LocationReminder locationReminder = LocationReminderManager.Companion.getLocationReminderById(this, geofencesWrapper.getId());
        String hasNote = "false";
        int frequency = -1;
        String retailerName = null;

        if (locationReminder != null) {
            hasNote = locationReminder.getNote() != null && !locationReminder.getNote().isEmpty() ? "true" : "false";
            ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(locationReminder.getRetailer_id());
            retailerName = clientRetailer != null ? clientRetailer.getCustomTitle() : null;
            // A null reminder frequency keeps -1, which matches no case and logs nothing.
            frequency = locationReminder.getReminder_frequency() != null ? locationReminder.getReminder_frequency() : frequency;
        }

        if (retailerName == null || retailerName.isEmpty()) {
            return;
        }

        // Frequency 1 logs the hourly skip events and 2 the daily ones, each split by whether the
        // reminder has a note.
        switch (frequency) {
            case 1:
                if (hasNote.equals("true"))
                    LocationReminderEventManager.Companion.locationReminderPushSkippedHasNoteHour(locationReminder.getRetailer_id(), retailerName, MainApplication.this);
                else
                    LocationReminderEventManager.Companion.locationReminderPushSkippedNoNoteHour(locationReminder.getRetailer_id(), retailerName, MainApplication.this);
                break;
            case 2:
                if (hasNote.equals("true"))
                    LocationReminderEventManager.Companion.locationReminderPushSkippedHasNoteDay(locationReminder.getRetailer_id(), retailerName, MainApplication.this);
                else
                    LocationReminderEventManager.Companion.locationReminderPushSkippedNoNoteDay(locationReminder.getRetailer_id(), retailerName, MainApplication.this);
                break;
        }

    }

    @Override
    public void onOpen() {
        // Records that a push notification was opened.
        getMixPanelService().event(this, MixPanelEvent.Companion.pushNotificationOpened());
    }

    @Override
    public void onOk() {
        Intent intent = GenericWebView.createIntent(this, ApiSignature.appendApiSignatureToUri(this, AppConstants.Urls.LOGIN_URL));
        // NEW_TASK is required because startActivity is called on the Application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
