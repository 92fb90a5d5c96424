/*
 * Holds process-wide SDK state in one lazily created instance reached through singleton(). Some
 * values live only in memory (notification settings, ranging times, retry counters, beacon sleep
 * state, the current activity), while others are written to the SharedPreferences files
 * "m2m_state", "notification_prefs" and "m2m_keywords". Most preference-backed methods read the
 * application context stored by setContext, so setContext must run first. It can run directly or
 * through setPushToken or the BLE accessors, and it must precede the keyword,
 * notification-preference, server-uuid and retry-counter methods. A changed device uuid starts a
 * device-init network task through M2MServiceUtil. Only some accessors are synchronized on the
 * instance.
 */
package com.nortafen.m2m.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.data.DecisionData;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.FetchPreparedAd;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class State {
    /**
     * The fully qualified class name, used as the tag for every log call in this class.
     */
    private static final String TAG = State.class.getName();
    public static final int BLE_OBTAIN_TOL = 1;
    public static final String SESSION_ID = "SESSION_ID";
    public static final String DEVICE_ID = "ANDROID_ID";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String DEVICEUUID_DSM = "ANDROID_DSM";
    public static final String DEVICEUUID_ADID = "ANDROID_ADID";
    /**
     * Names the preferences file used by the BLE and init-interval methods; the uuid methods open
     * the same file through the literal "m2m_state".
     */
    public static final String M2M_STATE_PREFS = "m2m_state";

    /**
     * Created on the first singleton() call and never reset by this class.
     */
    private static State singleton;

    /**
     * Null until setContext runs; after that it always holds an application context, because
     * setContext stores context.getApplicationContext().
     */
    private Context context;
    private DecisionData decisionData;
    private long rangeStartTime;
    private long rangeEndTime;

    private boolean adNotify = true;
    private String publisherNotify = null;
    private String publisherNotifyTitle = null;
    private String publisherLink = null;
    /**
     * Starts as the platform star icon until setNotificationDrawableId replaces it.
     */
    private int notificationDrawableId = android.R.drawable.star_on;
    /**
     * Null until setReason is called.
     */
    private M2mConstants.initReason reason;


    private boolean isServiceRestartRequired = false;
    private boolean limitAdTracking = false;

    /**
     * Weak reference, so a stored activity can still be garbage-collected; getCurrentActivity
     * returns null before any set and after collection.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * Starts at 1; clearWildRangeNum restores 1 and incrementRangeNum adds one with no upper bound
     * here.
     */
    private int wildRangeNum = 1;
    private M2MListenerManager listenerManager = new M2MListenerManager();
    /**
     * Both retry counters stay between 0 and the configured geofence refresh retries, because each
     * increment wraps back to 0 once it exceeds that limit.
     */
    private int retryLocationLoc = 0;
    private int retryLocationNotifyCount = 0;

    private boolean readyForEngagement = true;

    private boolean btBroken = false;

    public boolean isBtBroken() {
        return btBroken;
    }

    public void setBtBroken(boolean btBroken) {
        this.btBroken = btBroken;
    }

    public enum BEACON_SLEEP_STATE {
        REGULAR_BEACON_SLEEP, INSIDE_GEOFENCE_RESET_BEACON_SLEEP, BEACON_SLEEP_DECAY;
    }

    private BEACON_SLEEP_STATE beaconSleepState = BEACON_SLEEP_STATE.REGULAR_BEACON_SLEEP;

    private HashMap<String, String> keywords = null;


    private boolean isForeground = true;

    /**
     * Private so that instances come only from singleton().
     */
    private State() {
        // singleton..
    }

    /**
     * Synchronized on the class, so threads racing on the first call all receive the same
     * instance.
     */
    public synchronized static State singleton() {
        if (State.singleton == null) {
            State.singleton = new State();
        }

        return State.singleton;
    }

    /**
     * Plain negation of isForeground, so it also answers true when the process list is
     * unavailable.
     */
    public boolean isBackground(final Context context) {
        return !isForeground(context);
    }

    /**
     * @return true if one of the running processes matches the current environment and foreground
     * check passes
     */
    public boolean isForeground(final Context context) {
        // The process list is read from the context argument, but the package name comes from the
        // stored context, so setContext must have run or this throws once a list is returned.
        synchronized (this) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses =
                    ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            // getRunningAppProcesses can return null; that case falls through to the final false.
            if (runningProcesses != null) {
                String packageName = this.context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // A process counts only if its name equals the package name exactly, so a
                    // secondary process named with a ":suffix" never matches.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && processInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Stored with apply(), which writes to disk asynchronously; getLocalNotificationEnabled
     * reports true when the key was never written.
     */
    public synchronized void setLocalNotificationEnabled(final boolean state) {
        this.context.getApplicationContext().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("local", state)
                .apply();
    }

    public synchronized boolean getLocalNotificationEnabled() {
        return this.context.getApplicationContext().getSharedPreferences("notification_prefs", Context.MODE_PRIVATE)
                .getBoolean("local", true);
    }

    public Activity getCurrentActivity() {
        return this.currentActivity.get();
    }

    public void setCurrentActivity(final Activity currentActivity) {
        this.currentActivity = new WeakReference<>(currentActivity);
    }

    /**
     * Does nothing without a configured instance id; otherwise it sends the id, its signature and
     * the push id in a FetchPreparedAd queued on ExecutorUtil, and both outcomes are only logged.
     */
    public void getPreparedAd(final String pushId) {
        M2MSvcConfig m2MSvcConfig = M2MSvcConfig.instance(getContext());
        final String instanceId = m2MSvcConfig.getInstanceId();

        if (instanceId != null) {
            FetchPreparedAd request = new FetchPreparedAd();
            request.instId = m2MSvcConfig.getInstanceId();
            request.instSign = m2MSvcConfig.getInstanceIdSignature();
            request.pushId = pushId;
            request.setSuccessListener(() -> Log.d(TAG, "Success ${request.responseJson}"));
            request.setErrorListener((M2MError error) -> Log.d(TAG, "error:${error.message}"));
            ExecutorUtil.executeNetworkTask(request, 0, false);
        }
    }

    public synchronized boolean isAdNotify() {
        return this.adNotify;
    }

    public synchronized void setAdNotify(final boolean adNotify) {
        this.adNotify = adNotify;
    }

    public synchronized String getPublisherNotifyTitle() {
        return publisherNotifyTitle;
    }

    public synchronized void setPublisherNotifyTitle(final String publisherNotifyTitle) {
        this.publisherNotifyTitle = publisherNotifyTitle;
    }

    public synchronized String getPublisherNotify() {
        return this.publisherNotify;
    }

    public synchronized void setPublisherNotify(final String publisherNotify) {
        this.publisherNotify = publisherNotify;
    }

    /**
     * Returns null rather than an empty map when loading fails, for example before setContext or
     * on unparsable stored JSON.
     */
    public HashMap<String, String> getM2mKeywords() {
        return (HashMap<String, String>) loadMap();
    }

    /**
     * A null argument deletes the stored keywords with a synchronous commit; any other map
     * replaces them through saveMap.
     */
    public void setM2mKeywords(final HashMap<String, String> keywords) {
        if (keywords == null) {
            this.context.getApplicationContext().getSharedPreferences("m2m_keywords", Context.MODE_PRIVATE).edit()
                    .remove("keywords")
                    .commit();
        } else {
            saveMap(keywords);
        }
    }

    /**
     * Serializes the map as one JSON object string under "keywords", so {aisle=5} is stored as
     * {"aisle":"5"}.
     */
    private void saveMap(final Map<String, String> inputMap) {
        SharedPreferences pSharedPref = context.getApplicationContext().getSharedPreferences("m2m_keywords", Context.MODE_PRIVATE);
        if (pSharedPref != null) {
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = pSharedPref.edit();
            // The old key is removed and committed before the new string is put and committed
            // again on the same editor.
            editor.remove("keywords").commit();
            editor.putString("keywords", jsonString);
            editor.commit();
        }
    }

    /**
     * Rebuilds the map from the stored JSON string; an absent key yields "{}" and therefore an
     * empty map.
     */
    private Map<String, String> loadMap() {
        Map<String, String> outputMap = null;
        try {
            outputMap = new HashMap<>();
            SharedPreferences pSharedPref = context.getApplicationContext().getSharedPreferences("m2m_keywords", Context.MODE_PRIVATE);
            if (pSharedPref != null) {
                String jsonString = pSharedPref.getString("keywords", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    String text = jsonObject.getString(key);
                    outputMap.put(key, text);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Context in State was null, most likely M2MBeaconMonitor methods have yet to be called.");
            return null;
        }
        return outputMap;
    }

    public synchronized String getPublisherLink() {
        return this.publisherLink;
    }

    public synchronized void setPublisherLink(final String publisherLink) {
        this.publisherLink = publisherLink;
    }

    public synchronized void setNotificationDrawableId(final int id) {
        this.notificationDrawableId = id;
    }

    public synchronized int getNotificationDrawableId() {
        return this.notificationDrawableId;
    }

    /**
     * Stores the application context, obtains the config instance for it, then starts the
     * device-init network task carrying the token.
     */
    public void setPushToken(final Context context, final String pushToken) {
        Context osContext = this.setContext(context.getApplicationContext());
        if (osContext != null) {
            M2MSvcConfig.instance(osContext);
            M2MServiceUtil.initiateDeviceInitNetTask(osContext, pushToken);
        }
    }

    /**
     * Each BLE accessor also records the caller's application context as a side effect; this one
     * defaults to true when never written.
     */
    public boolean isBleObtainable(final Context context) {
        Context osContext = this.setContext(context.getApplicationContext());
        return osContext.getSharedPreferences(M2M_STATE_PREFS, Context.MODE_PRIVATE)
                .getBoolean("bleObtainable", true);
    }

    /**
     * commit() writes synchronously, so the value is on disk when this returns.
     */
    public void setBleObtainable(final Context context, final boolean mBleObtainable) {
        Context osContext = this.setContext(context.getApplicationContext());
        osContext.getSharedPreferences(M2M_STATE_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean("bleObtainable", mBleObtainable)
                .commit();
    }

    /**
     * Defaults to 2 when no value has been stored.
     */
    public int getBleLastObtained(final Context context) {
        Context osContext = this.setContext(context.getApplicationContext());
        return osContext.getSharedPreferences(M2M_STATE_PREFS, Context.MODE_PRIVATE)
                .getInt("bleLastObtained", 2);
    }

    public void setBleLastObtained(final Context context, final int mBleLastObtained) {
        Context osContext = this.setContext(context.getApplicationContext());
        osContext.getSharedPreferences(M2M_STATE_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putInt("bleLastObtained", mBleLastObtained)
                .commit();
    }

    /**
     * Static and uses the given context rather than the stored one; the timestamp should be in
     * seconds because isInitIntervalExpired compares it with seconds.
     */
    public static void setInitIntervalPreference(final Context context, final long timestamp) {
        SharedPreferences.Editor m2mPrefEditor = context
                .getSharedPreferences(M2M_STATE_PREFS, Context.MODE_PRIVATE)
                .edit();

        m2mPrefEditor.putLong("initTimestamp", timestamp);
        m2mPrefEditor.commit();
    }

    /**
     * Expired when no timestamp exists or when timestamp plus interval is strictly less than now
     * in seconds. For example, with stored 1000 and interval 600, now 1700 gives 1600 < 1700 and
     * returns true, while now 1600 returns false.
     */
    public static boolean isInitIntervalExpired(final Context context) {
        Log.v(TAG, "entering State::isInitIntervalExpired()");
        SharedPreferences prefs = context.getSharedPreferences(M2M_STATE_PREFS,
                Context.MODE_PRIVATE);
        if (prefs.contains("initTimestamp")) {
            M2MSvcConfig config = M2MSvcConfig.instance(context);
            long interval = config.getInitInterval();
            long now = System.currentTimeMillis() / 1000;
            long lastTimestamp = prefs.getLong("initTimestamp", 0);
            if (lastTimestamp + interval < now) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Throws if the argument is null; returns the stored application context, which callers use
     * for preference access.
     */
    public Context setContext(final Context context) {
        this.context = context.getApplicationContext();
        return this.context;
    }

    /**
     * Creates the DecisionData on first use, passing this State, and caches it on the static
     * instance so later calls reuse it.
     */
    public synchronized DecisionData getDecisionData() {
        if (State.singleton.decisionData == null) {
            State.singleton.decisionData = DecisionData.singleton(this);
        }
        return State.singleton.decisionData;
    }

    /**
     * Each uuid getter returns null when no context has been stored or the key is absent.
     */
    public String getDeviceUuidSource() {
        Context context = State.singleton().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("m2m_state",
                    Context.MODE_PRIVATE);
            return prefs.getString("device_uuid_source", null);
        } else {
            return null;
        }
    }

    public String getDeviceUuid() {
        Context context = State.singleton().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("m2m_state",
                    Context.MODE_PRIVATE);
            return prefs.getString("device_uuid", null);
        } else {
            return null;
        }
    }

    public String getServerUuid() {
        Context context = State.singleton().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("m2m_state",
                    Context.MODE_PRIVATE);
            return prefs.getString("server_uuid", null);
        } else {
            return null;
        }
    }

    /**
     * Unlike the getters, this has no null check on the context, so it requires setContext to have
     * run.
     */
    public void setServerUuid(final String serverUuid) {
        Context context = State.singleton().getContext();
        SharedPreferences prefs = context.getSharedPreferences("m2m_state",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("server_uuid", serverUuid);
        editor.commit();
    }

    /**
     * Treats a null uuid as the empty string and compares case-insensitively, so a stored "ABC"
     * followed by "abc" changes nothing. A real change starts device init with the stored push
     * token and only then saves the uuid and its source with apply().
     */
    public void setDeviceUuid(final String uuidSource, final String uuid) {

        try {

            String safeUuid = uuid;
            if (safeUuid == null) {
                safeUuid = "";
            }
            Context context = State.singleton().getContext();
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences("m2m_state",
                        Context.MODE_PRIVATE);
                if (prefs != null) {
                    String storedUuid = prefs.getString("device_uuid", null);
                    if (storedUuid == null || !storedUuid.equalsIgnoreCase(safeUuid)) {
                        Log.PUB_INFO.i("inmarket.M2M", "New UUID " + safeUuid
                                + " received, initiating device init");
                        String pushToken = prefs.getString("push_token", null);
                        M2MServiceUtil.initiateDeviceInitNetTask(context, pushToken);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("device_uuid", safeUuid);
                        editor.putString("device_uuid_source", uuidSource);
                        editor.apply();
                    } else {
                        Log.PUB_INFO.i("inmarket.M2M", "No uuid change, not updating uuid or pushToken");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three stored handlers and payloads on the cached DecisionData, creating it first
     * if needed; a JSONException is only logged.
     */
    public void clearDecisionData() {
        try {
            this.getDecisionData().setInterstitialActionHandler(null);
            this.getDecisionData().setLastLocalPushHandler(null);
            this.getDecisionData().setCompleteActionPayLoad(null);
        } catch (final JSONException e) {
            Log.w(TAG, "JSONException", e);
        }
    }

    /**
     * This and the following in-memory accessors are unsynchronized plain fields.
     */
    public void setServiceRestartRequired(final boolean isServiceRestartRequired) {
        this.isServiceRestartRequired = isServiceRestartRequired;
    }

    public boolean isServiceRestartRequired() {
        return this.isServiceRestartRequired;
    }


    public void setLimitAdTracking(final boolean limitAdTracking) {
        this.limitAdTracking = limitAdTracking;
    }

    public boolean getLimitAdTracking() {
        return this.limitAdTracking;
    }

    public BEACON_SLEEP_STATE getBeaconSleepState() {
        return beaconSleepState;
    }

    public void setBeaconSleepState(final BEACON_SLEEP_STATE beaconSleepState) {
        this.beaconSleepState = beaconSleepState;
    }

    public long getRangeEndTime() {
        return rangeEndTime;
    }

    public void setRangeEndTime(final long rangeEndTime) {
        this.rangeEndTime = rangeEndTime;
    }

    public long getRangeStartTime() {
        return rangeStartTime;
    }

    public void setRangeStartTime(final long rangeStartTime) {
        this.rangeStartTime = rangeStartTime;
    }

    public void clearWildRangeNum() {
        this.wildRangeNum = 1;
    }

    public void incrementRangeNum() {
        this.wildRangeNum++;
    }

    public int getWildRangeNum() {
        return this.wildRangeNum;
    }

    public boolean isReadyForEngagement() {
        return readyForEngagement;
    }

    public void setReadyForEngagement(final boolean readyForEngagement) {
        this.readyForEngagement = readyForEngagement;
    }

    public M2MListenerManager getListenerManager() {
        return listenerManager;
    }

    /**
     * Pre-increments and then compares with the configured retries. With a limit of 3, the counter
     * goes 1, 2, 3, and the next call reaches 4 and resets it to 0. This requires a stored
     * context.
     */
    public void incrementRetryLocationCount() {
        if (++retryLocationLoc > M2MSvcConfig.instance(context.getApplicationContext()).getGeofenceLocRefreshRetries()) {
            resetRetryLocationLoc();
        }
    }

    public int getRetryLocationLoc() {
        return retryLocationLoc;
    }

    public void resetRetryLocationLoc() {
        retryLocationLoc = 0;
    }

    /**
     * Same wrap-around rule as incrementRetryLocationCount, applied to the notify counter.
     */
    public void incrementRetryLocationNotifyCount() {
        if (++retryLocationNotifyCount > M2MSvcConfig.instance(context.getApplicationContext()).getGeofenceLocRefreshRetries()) {
            resetRetryLocationNotifyCount();
        }
    }

    public int getRetryLocationNotifyCount() {
        return retryLocationNotifyCount;
    }

    public void resetRetryLocationNotifyCount() {
        retryLocationNotifyCount = 0;
    }

    public M2mConstants.initReason getReason() {
        return reason;
    }

    public void setReason(M2mConstants.initReason reason) {
        this.reason = reason;
    }
}
