/*
 * Wraps Firebase Analytics and Remote Config behind one instance, which the constructor records
 * for sharedInstance(). Construction sets the analytics user id and starts a Remote Config fetch.
 * Once fetched config is activated, a static ready flag is set and each non-null queued AB-testing
 * listener is called and dequeued. checkABTestingStatus queues a listener and calls it at once or
 * after a 10-second fallback. action() filters event properties against a whitelist, caps them
 * together with extras at 24, and logs them through toBundle, which shortens keys and values; most
 * methods catch and log exceptions.
 */
package com.ixtador.VMDK.DeviceInfo;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.orhanobut.logger.Logger;
import com.ixtador.VMDK.Utils.SharedData;
import com.ixtador.VMDK.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class Metrics {
    private static Metrics mMetrics;
    /**
     * Set only after a successful fetch and a completed activation, and never reset;
     * checkABTestingStatus reads it to choose between notifying at once and waiting.
     */
    private static boolean mIsAbtestingReady;
    private FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * The most recent name passed to action(), kept so that the same name arriving directly after
     * it is not logged again.
     */
    private String lastAction;
    /**
     * Listeners still waiting for Remote Config; each listener is removed when notified, so the
     * list holds only those not yet told.
     */
    private static List<ABTestingListener> mABTestingListeners = new ArrayList<>();

    public Metrics(String userId) {
        try {
            // SharedData.context must already be set, since both this call and isDebug read it.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(SharedData.context);
            mFirebaseAnalytics.setUserId(userId);

            // ABTesting Init
            Logger.d("RemoteConfig init ---- ");
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            long cacheExpiration = 600; // 10 min
            if (isDebug()) {
                FirebaseRemoteConfigSettings configSettings =
                        new FirebaseRemoteConfigSettings.Builder()
                                .setMinimumFetchIntervalInSeconds(5 * 60) // 5 min
                                .build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                // A zero expiration treats cached values as stale, so debuggable builds fetch
                // again on each construction instead of reusing a result younger than 10 minutes.
                cacheExpiration = 0;
            }
            mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // The flag and the listeners fire once activation has finished.
                        Logger.d("RemoteConfig Fetch Succeeded");
                        // The flag is set whether or not activation reported a change, because
                        // activateTask's result is not checked.
                        mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> activateTask) {
                                Metrics.mIsAbtestingReady = true;
                                notifyABTestingListener();
                            }
                        });
                    } else {
                        // On failure the flag stays false, so queued listeners are released only
                        // by their 10-second timers.
                        Logger.d("RemoteConfig Fetch Failed");
                    }
                }
            });
        } catch (Exception e) {
            Logger.w(e.getLocalizedMessage());
        }
        // Assigned even when setup threw, so sharedInstance can return an instance whose Firebase
        // fields are null.
        mMetrics = this;
    }

    /**
     * Returns the most recently constructed instance, or null if none has been built yet.
     */
    public static Metrics sharedInstance() {
        return (mMetrics == null) ? null : mMetrics;
    }

    private boolean isDebug() {
        return (0 != (SharedData.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private boolean isDevelopment() {
        return DeviceInfo.sharedInstance().isDevelopment();
    }

    public synchronized void action(String action, JSONObject properties, JSONObject extraProperties) {
        try {

            // Discarding identical actions in a row
            if (!action.equals(lastAction)) {
                if (extraProperties == null)
                    extraProperties = new JSONObject();

                // Copies only keys listed in eventAttributes, so other properties are gone before
                // counting.
                properties = new JSONObject(properties, eventAttributes);
                // The combined total is capped at 24, with extras taking priority: 20 filtered
                // properties plus 6 extras sum to 26, so 24 - 6 = 18 properties are kept. If
                // extras alone exceed 24, the count goes negative, copyOfRange throws, and the
                // catch logs it without logging the event or updating lastAction.
                int metricsCount = (properties.length() + extraProperties.length()) > 24 ? (24 - extraProperties.length()) : properties.length();
                // Keeps only properties whose names are in eventAttributes, at most metricsCount
                // of them, in eventAttributes order.
                List<String> presentNames = new ArrayList<>();
                for (String name : eventAttributes) {
                    if (properties.has(name))
                        presentNames.add(name);
                }
                // Truncating the ordered name list keeps the earliest eventAttributes entries, so
                // names near the end of that array are the first to go.
                properties = new JSONObject(properties, Arrays.copyOfRange(presentNames.toArray(new String[0]), 0, metricsCount));
                // Extras are merged unfiltered, so their keys need not appear in eventAttributes.
                JSONObject mergedProperties = Utils.mergeJson(properties, extraProperties);

                mFirebaseAnalytics.logEvent(action, toBundle(mergedProperties));
            }
            lastAction = action;
        } catch (Exception e) {
            Logger.w(e.getLocalizedMessage());
        }
    }

    public synchronized void firebaseLogEvent(String event, Bundle params) {
        mFirebaseAnalytics.logEvent(event, params);
    }

    /**
     * Whitelist for setPeopleAttribute; any other key is ignored.
     */
    private Set<String> peopleAttributes = new HashSet<>(Arrays.asList("APP_DEVICE_ID", "APP_EMAIL", "timestamp",
            "androidId", // USER Info
            "deviceName", "deviceIdentifier", "advertisingIdentifier", // DEVICE Info
            "locationCountryName", "locationAdminArea", "locationLocality", // LOCATION Info
            "BSSID" // WIFI Info
    ));

    /**
     * Whitelist and priority order for action(); the order decides which properties survive when
     * the count is capped.
     */
    private String[] eventAttributes = {
            "APP_DEVICE_ID", "APP_API_TOKEN", "appId", // USER Info
            "deviceIdentifier", "advertisingIdentifier", "androidId", "macAddress", "timestamp", // DEVICE Info
            "os", "frameworkVersion", "frameworkType", "frameworkFlavor", // APP Info
            "BSSID", "SSID", // WIFI Info
            "language", "locationLongitude", "locationLatitude", "locationCountryCode", "locationCountryName",
            "locationAdminArea", "locationLocality", "locationPostalCode", "locationAccuracy", "localTimeZone" // LOCATION Info
    };

    /**
     * Keys already sent by setPeopleAttribute, so each key is sent at most once per instance even
     * if its value changes later.
     */
    Set<String> cachedPeopleAttributes = new HashSet<>();

    public synchronized void setPeopleAttribute(String key, Object value) {
        try {
            // A null value is skipped without caching the key, so a later non-null value for that
            // key is still sent.
            if (peopleAttributes.contains(key) && !cachedPeopleAttributes.contains(key) && value != null) {
                String k = clearKey(key);
                String v = clearValue(value.toString());
                mFirebaseAnalytics.setUserProperty(k, v);
                Logger.d("setPeopleAttribute : " + k + "," + v);
                // Cached only after setUserProperty returns, so if sending throws, the key stays
                // uncached and a later call retries it.
                cachedPeopleAttributes.add(key);
            }
        } catch (Exception e) {
            Logger.w(e.getLocalizedMessage());
        }
    }

    private boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str instanceof String) {
            if (str.trim().isEmpty() || str.trim() == "null") {
                return true;
            }
        }
        return false;
    }

    public interface ABTestingListener {
        void ready();
    }

    /**
     * The listener is added first because the notify helper calls only listeners it can remove.
     * When not ready, the timer calls it after 10 seconds whether or not config arrived, unless
     * activation already notified it.
     */
    public static void checkABTestingStatus(final ABTestingListener listener) {
        mABTestingListeners.add(listener);
        if (mIsAbtestingReady) {
            notifyABTestingListener(listener);
        } else {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyABTestingListener(listener);
                }
            }, 10000);
        }
    }

    private static String clearKey(String key) {
        try {
            // Strips leading non-letters, then every character other than a letter or underscore,
            // so "2nd_key-1" becomes "nd_key".
            String pattern = "^[^a-zA-Z]*|[^a-zA-Z_]*";
            key = key.replaceAll(pattern, "");
            // Keys longer than 24 characters are cut to their first 23.
            key = (key.length() > 24) ? key.substring(0, 23) : key;
            return key;
        } catch (Exception e) {
            return "";
        }
    }

    private static String clearValue(String value) {
        try {
            // Values longer than 36 characters are cut to their first 35.
            return (value.length() > 36) ? value.substring(0, 35) : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                String k = clearKey(key);
                Object value = json.get(key);
                String v = clearValue(value.toString());

                // Entries whose key or value cleans to empty are skipped, and keys that clean to
                // the same name keep only the value put last.
                if (!k.isEmpty() && !v.isEmpty())
                    bundle.putString(k, v);
            } catch (Exception e) {
                Logger.w(e.getLocalizedMessage());
            }
        }
        return bundle;
    }

    private static synchronized void notifyABTestingListener(ABTestingListener listener) {
        // remove() fails once a listener has been notified, so the timer and the activation
        // callback cannot both call one registration.
        if (listener != null && mABTestingListeners.remove(listener)) {
            listener.ready();
        }
    }

    private static synchronized void notifyABTestingListener() {
        // just use it after success of fetch
        Iterator<ABTestingListener> iteratorListeners = mABTestingListeners.iterator();
        while (iteratorListeners.hasNext()) {
            ABTestingListener listener = iteratorListeners.next();
            // Null entries are skipped and left in the list.
            if (listener != null) {
                listener.ready();
                iteratorListeners.remove();
            }
        }
    }
}
