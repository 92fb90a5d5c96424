/*
 * Performs the publisher init call and applies its reply. The constructor captures the app's
 * label, package and version from PackageManager. postBody adds those, plus Bluetooth, locale,
 * device and user-property fields, to the base body. parseJson updates the server UUID, many
 * M2MSvcConfig settings and the saved GeofenceConfig, and stores the instance id and signature
 * that later requests send and sign with. After committing, it restarts location monitoring only
 * if geofence settings changed, then calls M2MServiceUtil.postInit; onError instead marks init
 * failed and calls postInitFailure.
 */
package com.nortafen.m2m.internal.network;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Priority;
import com.nortafen.UserProperties;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.GeofenceConfig;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherInitNetTask extends PostNetworkTask {
    public Context context;
    /**
     * Filled once by the constructor from package info; they stay null if the package lookup
     * fails.
     */
    public String applicationName;
    public String packageName;
    public String versionName;
    public String versionCode;
    /**
     * Set by the caller before the request is built; left at false they are sent as "0".
     */
    public boolean enablePushMessage;
    public boolean geofencingEnabled;


    /**
     * Reads this app's own package info with no flags; a NameNotFoundException is swallowed,
     * leaving the name and version fields null.
     */
    public PublisherInitNetTask(Context context) {
        this.context = context;

        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo;
        try {
            pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Just assign these directly, no need to wrap them.
            this.applicationName = (String) pkgInfo.applicationInfo.loadLabel(pm);
            this.packageName = pkgInfo.packageName;
            this.versionName = pkgInfo.versionName;
            //noinspection deprecation
            this.versionCode = String.valueOf(pkgInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public JSONObject postBody(JSONObject json) throws JSONException {
        // Build the post body for this request.
        json.put("platform", "android");

        // Check to see if we have bluetooth permissions to work with.
        int permission = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.BLUETOOTH);
        // Sent as "true" or "false"; the adapter state below is added only when this permission is
        // granted and a default adapter exists.
        json.put("bluetooth_permission", String.valueOf(permission == PackageManager.PERMISSION_GRANTED));

        if (permission == PackageManager.PERMISSION_GRANTED) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                // Stays "false" if isEnabled throws SecurityException.
                String isEnabled = "false";
                try {
                    // This can raise security exception if we don't have
                    // bluetooth permissions.
                    isEnabled = String.valueOf(bluetoothAdapter.isEnabled());
                } catch (SecurityException e) {
                    // We don't have bluetooth permissions so there is no state to gather.
                }
                json.put("bluetooth_enabled", isEnabled);
            }
        }
        json.put("enable_local_push", enablePushMessage ? "1" : "0");
        json.put("geofencing_enabled", geofencingEnabled ? "1" : "0");
        json.put("app_name", applicationName);
        json.put("app_pkg", packageName);
        json.put("app_build", versionName);
        json.put("app_rels", versionCode);
        json.put("locale", Locale.getDefault().toLanguageTag());
        json.put("android_id", Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        // The user_properties key is left out entirely when no properties are set.
        if (UserProperties.INSTANCE.isNotEmpty()) {
            json.put("user_properties", UserProperties.INSTANCE.toJson());
        }
        return json;
    }

    @Override
    public String urlPath() {
        return "/publisher/init";
    }


    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast by registering a null receiver, so no
     * receiver stays registered. Returns a percentage, e.g. level 45 with scale 50 gives 90.0, and
     * -1.0 when the intent or either extra is missing.
     */
    public static float getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver
                (null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Error checking that probably isn't needed but I added just in case.
        int level = -1;
        int scale = -1;
        if (batteryIntent != null) {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        if (level == -1 || scale == -1) {
            return -1.0f;
        }

        // The cast applies to level before dividing, so level 3 with scale 4 yields 75.0 instead
        // of 0 from integer division.
        return (float) level / scale * 100.0f;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        Log.NETWORK.v("inmarket.M2M-Network", "parseJson() - Parsing json for Publisher Init: " + json.toString());

        // Save this to disk.
        State.setInitIntervalPreference(context, System.currentTimeMillis() / 1000);

        // Process any parameters we have received.
        M2MSvcConfig config = M2MSvcConfig.instance(context.getApplicationContext());
        GeofenceConfig gfConfig = GeofenceConfig.load(context.getApplicationContext());
        // The hash is taken before any field changes so it can be compared at the end to decide
        // whether location monitoring must restart.
        int priorHash = gfConfig.hashCode();

        if (json.has("server_uuid")) {
            String serverUuid = json.optString("server_uuid", null);
            if (null != serverUuid) {
                Log.PUB_INFO.i("inmarket.M2M", "server_uuid:-" + serverUuid);

                // The stored UUID is replaced only when the received one differs, ignoring case.
                if (!serverUuid.equalsIgnoreCase(State.singleton().getServerUuid())) {
                    State.singleton().setServerUuid(serverUuid);
                }
            }
        }

        if (json.has("config")) {
            JSONObject configJson = json.getJSONObject("config");
            // Each flag is true only when the value is exactly 1; a missing key takes the default
            // shown, so beacon_optin defaults to on and demo_mode to off.
            config.setBeaconOptin((1 == configJson.optInt("beacon_optin", 1)));
            config.setForeground((1 == configJson.optInt("foreground", 1)));
            config.setBackground((1 == configJson.optInt("background", 1)));
            config.setDoRefreshDeviceToken(1 == configJson.optInt("refresh_device_token", 0));
            config.setSessionTime(configJson.optInt("session_time", 15));
            config.setDecisionInterval(configJson.optInt("decision_interval", 5));
            config.setIBeaconCooldown(configJson.optInt("ibeacon_cooldown", 120));
            config.setFeralBeaconCooldown(configJson.optInt("feral_beacon_cooldown", 120));
            config.setMonitorSessionTime(configJson.optInt("monitor_session_time", 10));
            config.setMonitorSleepInterval(configJson.optInt("monitor_sleep_interval", 60));
            config.setMonitorMaxSleepInterval(configJson.optInt("monitor_max_sleep_interval", 180));
            config.setMonitorPercentageDecay(configJson.optInt("monitor_decay_percentage", 20));
            config.setMonitorExpireSeconds(configJson.optInt("monitor_expire_seconds", 30));
            config.setInitInterval(configJson.optInt("init_interval", 600));
            config.setDemoModeOn(1 == configJson.optInt("demo_mode", 0));
            config.setWebviewDebugging(1 == configJson.optInt("webview_debugging", 0));
            config.setOptInForPush(1 == configJson.optInt("local_push_optin", 1));
            config.setOptInForGeofencing(1 == configJson.optInt("geofence_optin", 1));
            config.setGeofenceLocRefreshRetries(configJson.optInt("geofence_loc_refresh_retries", 1));
            // No default is given here, so an absent key sets 0.
            config.setRefreshLocationTimeout(configJson.optInt("beacon_location_refresh_timeout"));
            config.setWaitForReady(1 == configJson.optInt("wait_for_ready", 0));
            config.setMoatEnabled(1 == configJson.optInt("enable_moat", 0));
            config.setScanSyncEnabled(1 == configJson.optInt("scan_sync_enabled", 1));
            config.setScheduledScanJobsEnabled(1 == configJson.optInt("scheduled_scan_jobs_enabled", 0));
            config.setAndroidLScanningDisabled(1 == configJson.optInt("android_l_scanning_disabled", 1));
            // 20 minutes by default
            config.setLocationLogInterval(configJson.optInt("location_log_interval", 1200));

            // An absent key falls back to the built-in pattern instead of clearing the regex.
            String logRequestUrlRegex = configJson.optString("log_request_url_regex", "http[s]?://(dt.adsafeprotected.com|px.moatads.com).*");
            config.setLogRequestUrlRegex(logRequestUrlRegex);

            // Four fixed types always come first, then each comma-separated server entry in order,
            // with duplicates kept; an absent or empty value still splits into one empty string,
            // which is appended too.
            String[] configLogTypesArray = configJson.optString("device_log_types", "").split(",");
            List<String> deviceLogTypes = new ArrayList<>();
            deviceLogTypes.add("location-manager");
            deviceLogTypes.add("geo-region-entry");
            deviceLogTypes.add("geo-region-exit");
            deviceLogTypes.add("log");
            Collections.addAll(deviceLogTypes, configLogTypesArray);

            config.setDeviceLogTypes(deviceLogTypes);
            config.setAnalyticsProviders(configJson.optString("analytics", "none"));
            // Without abTests the setter is not called, so the config keeps whatever value it
            // already holds.
            if (configJson.has("abTests")) {
                config.setAbTestsConfigJsonString(configJson.getJSONArray("abTests").toString());
            }
            // Every geofence field is overwritten whenever a config object arrives, with the
            // defaults shown for missing keys; distances and speeds pass through LocationUtil's
            // feet-to-meters and mph conversions.
            gfConfig.sleepSeconds = configJson.optInt("geofence_normal_sleep", 300);
            // The int casts drop any fractional meters.
            gfConfig.topOppRange = (int) LocationUtil.convertFeetToMeters(configJson.optDouble("geofence_topopps_dist", 300));
            gfConfig.desiredAccuracy = (int) LocationUtil.convertFeetToMeters(configJson.optInt("geofence_desired_accuracy", 100));
            gfConfig.desiredAccuracyTimeout = (int) configJson.optDouble("geofence_desired_accuracy_timeout", 10);
            gfConfig.locationRefreshAccuracyCheckEnabled = 1 == configJson.optInt("location_refresh_accuracy_check_enabled", 0);
            gfConfig.locationUpdatePriority = configJson.optInt("location_update_priority", Priority.PRIORITY_BALANCED_POWER_ACCURACY);
            gfConfig.minDistanceForLocationUpdate = configJson.optInt("min_distance_location_update", 1000);
            gfConfig.smallestDisplacementForLocationUpdate = configJson.optInt("smallest_displacement_location_update", 0);
            gfConfig.geofenceExpiryInterval = configJson.optInt("geofence_expiry_interval", 3600);
            gfConfig.minDwellTimeForValidEntry = configJson.optInt("dwell_time", 0);
            gfConfig.boundaryRegionRadius = configJson.optInt("boundary_region_radius", 500);
            gfConfig.locationExitsEnabled = 1 == configJson.optInt("location_exits_enabled", 0);
            gfConfig.locationUpdateFastestInterval = configJson.optInt("fastest_update_interval", 0);
            gfConfig.alarmsOverLocationUpdate = 1 == configJson.optInt("alarms_over_location_update", 1);
            gfConfig.speedBoundsLower = LocationUtil.milesPerHourToMetersPerSecond(configJson.optInt("geofence_speed_bounds_lower", 1));
            gfConfig.speedBoundsUpper = LocationUtil.milesPerHourToMetersPerSecond(configJson.optInt("geofence_speed_bounds_upper", 10));
            gfConfig.speedBoundsFlags = configJson.optInt("geofence_speed_bounds_flags", 0);
            gfConfig.noMovementTolerance = configJson.optInt("geofence_no_movement_tolerance", 1);
            gfConfig.geofenceNotifyExpiryInterval = configJson.optInt("geofence_notify_expiry_interval", 43200);

            // Geofence settings are saved only when a config object arrived, whereas the main
            // config is committed below on every successful parse.
            gfConfig.save();
        }

        if (json.has("instance")) {
            JSONObject instanceJson = json.getJSONObject("instance");
            Log.v("inmarket.M2M-Network", "parseJson() - PublisherInit: Got instance object: " + instanceJson.toString());
            // optString without a fallback gives an empty string, so an instance object lacking id
            // or signature stores empty strings for them.
            config.setInstanceId(instanceJson.optString("id"));
            config.setInstanceIdSignature(instanceJson.optString("signature"));
        }

        if (json.has("proximity_uuids")) {
            JSONArray proximityUuids = json.getJSONArray("proximity_uuids");
            // The list the config returns is cleared and refilled with upper-cased UUIDs; an empty
            // array leaves it empty, and a missing key leaves it untouched.
            List<String> uuidList = config.getProximityUuids();
            uuidList.clear();
            for (int i = 0; i < proximityUuids.length(); ++i) {
                uuidList.add(proximityUuids.getString(i).toUpperCase());
            }
        }

        // Store the config.
        config.commit(context);

        // Runs after commit, once every received value has been applied.
        config.onInitSuccess(context);

        Log.PUB_INFO.i("inmarket.M2M", "Successful PublisherInit");
        // Restart happens only when geofence settings changed and the beacon monitor service is
        // already initialized.
        if ((priorHash != gfConfig.hashCode()) &&
                M2MBeaconMonitor.isServiceInitialized()) {
            LocationManager.restartService(context);
        }
        // Runs last on every successful parse, after the config commit and any restart.
        M2MServiceUtil.postInit(context);
    }

    @Override
    public void onError(M2MError error) {
        // Base handling runs first; the config is then marked failed through the State context,
        // while postInitFailure receives this task's own context.
        super.onError(error);
        // Mark this config as failed.
        M2MSvcConfig.instance(State.singleton().getContext()).onInitFailed(State.singleton().getContext());
        M2MServiceUtil.postInitFailure(context);
    }

    @Override
    public String baseUrl() {
        return "m2m-api.nortafen.com";
    }


}
