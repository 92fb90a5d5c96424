/*
 * Keeps the service's settings and runtime flags in one process-wide object that is saved to disk
 * with Java serialization and reloaded on first use. instance(Context) reads the stored object
 * from the app cache directory, or builds one with the field defaults, and caches it in a static
 * field that instance() then returns. Both methods are synchronized on the class. Setters change
 * only this in-memory object, so a change outlives the process only after commit(Context) writes
 * the whole object back to the same file. shouldStart() combines the stopped flag, didEverStart
 * and instanceId into one start decision.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nortafen.m2m.M2MConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.IoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class M2MSvcConfig implements Serializable, M2MConfig {
	private static final transient String		TAG						= M2mConstants.TAG_PREFIX + "M2MSvcConfig";
	/**
	 * The file name under the cache directory is the fully qualified class name, so moving or
	 * renaming the class points at a different file and settings stored under the old name are no
	 * longer found.
	 */
	private static final transient String		M2M_CONFIG_FILE			= M2MSvcConfig.class.getName();
	/**
	 * Process-wide cached instance, null until instance(Context) runs; being static, it is never
	 * part of the stored file.
	 */
	private static transient M2MSvcConfig		config = null;

	/**
	 * Java serialization rejects a stored object whose serialVersionUID differs from this value.
	 */
	public static final long					serialVersionUID		= 20190110155200L;

	private String								applicationUuid			= null;
	private String								publisherUserId			= null;

	private boolean								doRefreshDeviceToken	= false ;

	private boolean								beaconOptin				= true;
	private boolean	                            foreground	     		= true ;
	private boolean								background 	 			= true;

	/**
	 * One of the three conditions shouldStart() checks; false on a freshly created config.
	 */
	private boolean 							didEverStart			= false;

	private int									sessionTime				= 15;
	private int									decisionInterval		= 5;
	private int									iBeaconCooldown			= 60;
	private int									feralBeaconCooldown		= 120;
	private boolean 							webviewDebugging		= false;
	private int									locationLogInterval		= 1200;
	/**
	 * Empty lists on a new config, so the getters do not return null until a setter stores null.
	 */
	private List<String>						proximityUuids			= new LinkedList<String>();
	private List<UserLocation> 				 	locationsList			= new LinkedList<UserLocation>();

	private String 								instanceId 				= null;
	private String 								instanceIdSignature 	= null;

	private int 								initInterval 			= 600;
	private long 								server_time_offset 		= 0;

	private int 								monitorSessionTime 		= 10;
	private int 								monitorSleepInterval 	= 60;
	private int 								monitorMaxSleepInterval = 180;
	private int 								monitorPercentageDecay 	= 20;
	private int 								monitorExpireSeconds	= 30;
	private boolean								scanSyncEnabled			= false;

	private int									refreshLocationTimeout 	= 4;
	/**
	 * Platform drawable kept until setNotificationDrawableId supplies another resource id.
	 */
	private int									notificationDrawableId 	= android.R.drawable.star_on;
	private String								notificationChannelId 	= null;
	private boolean 							geofencingEnabled 		= true;
	private int 								geofencingLocationFetchRetries = 1;
	private boolean 							enableLocalPushes 		= true;
	/**
	 * Starts true, so a freshly created config makes shouldStart() return false with the reason
	 * "stopped".
	 */
	private boolean 							stopped 				= true;
	private boolean 							demoModeOn 				= false;
	private boolean 							waitForReady 			= false;
	private boolean								moatEnabled 			= false;
	private String 								adUrl 					= null;
	private boolean 							enableDebugLog 			= false;
	private String 								strategyType 			= "original";
	/**
	 * Random for each newly created config; because field initializers do not run on
	 * deserialization, a stored secret stays the same across reloads.
	 */
	private String 								notificationSecret		= UUID.randomUUID().toString();
	private boolean 							androidLScanningDisabled = true;
	private boolean 							scheduledScanJobsEnabled = false;
	private String 								logRequestUrlRegex 		= M2mConstants.DEFAULT_LOG_REQUEST_URL_REGEX;
	/**
	 * Marker checked by instance(Context): a stored object that deserializes with null here is
	 * given this same value and has stopped cleared.
	 */
	private String								lastUpdatedVersion 		= "415";
	private List<String>						deviceLogTypes 			= new ArrayList<>();
	private String 								analyticsProviders		= "none";
	private String								abTestsConfigJsonString;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public boolean isEnableDebugLog() {
		return enableDebugLog;
	}

	public void setEnableDebugLog(boolean enableDebugLog) {
		this.enableDebugLog = enableDebugLog;
	}

	/**
	 * Returns null until instance(Context) has run in this process; it never reads from disk
	 * itself.
	 */
	public static synchronized M2MSvcConfig instance(){
		return config;
	}

	/**
	 * Loads at most once per process. The first call reads the cache file if present and keeps the
	 * result only if it is an M2MSvcConfig, otherwise it creates defaults. Later calls return the
	 * cached object and ignore the context. A newly created default object is not written here;
	 * that happens only on commit(Context).
	 */
	public static synchronized M2MSvcConfig instance(Context context) {
		if (config == null) {
			File file = getConfigFile(context.getApplicationContext());
			if (file.exists()) {
				Object object = IoUtil.deserializeObject(file);
				// instanceof is false for a null result as well, so a missing or unreadable object
				// leaves config null and falls through to the default below.
				if (object instanceof M2MSvcConfig) {
					config = (M2MSvcConfig)object;
				}
				if (config != null) {
					// Deserialization does not run field initializers, so a stored object written
					// without this field comes back null here rather than holding the default.
					// Such an object gets stopped set to false. Once it is committed, later loads
					// take the else branch.
					if (config.lastUpdatedVersion == null) {
						Log.PUB_INFO.i(M2mConstants.M2M_TAG, "does not have lastUpdatedVersion");
						config.stopped = false;
						config.lastUpdatedVersion = "415";
					} else {
						Log.PUB_INFO.i(M2mConstants.M2M_TAG, "lastUpdatedVersion :" + config.lastUpdatedVersion);
					}
				} else {
					Log.PUB_INFO.i(M2mConstants.M2M_TAG, "Incompatible  M2MSvcConfig Class");
				}
			}

			if (config == null) {
				config = new M2MSvcConfig();
			}
		}

		return config;
	}

	/**
	 * Writes this whole object, with every setter change since the last save, to the cache file.
	 * The class lock keeps the write from overlapping instance(Context) or another commit, but
	 * setters are not locked and can still run during the write.
	 */
	public M2MSvcConfig commit(Context context) {
		synchronized (M2MSvcConfig.class) {
			Log.PUB_INFO.i(M2mConstants.M2M_TAG, "Stop Flag is " + stopped);
			IoUtil.serializeObject(getConfigFile(context.getApplicationContext()), this);
			return this;
		}
	}

	public void onInitSuccess(Context context) {

	}

	public void onInitFailed(Context context) {

	}

	public void setInitInterval(int interval) {
		initInterval = interval;
	}

	public int getInitInterval() {
		return initInterval;
	}


	public boolean getBeaconOptin() {
		return beaconOptin;
	}

	public M2MSvcConfig setBeaconOptin(boolean beaconOptin){
		this.beaconOptin = beaconOptin;
		return this;
	}

	public boolean monitorInForeground() {
		return foreground;
	}

	public M2MSvcConfig setForeground(boolean foreground) {
		this.foreground = foreground;
		return this;
	}

	public boolean monitorInBackground() {
		return background;
	}

	public M2MSvcConfig setBackground(boolean background) {
		this.background = background;
		return this;
	}

	public int getSessionTime() {
		return sessionTime;
	}

	public M2MSvcConfig setSessionTime(int sessionTime) {
		this.sessionTime = sessionTime;
		return this;
	}

	public int getDecisionInterval() {
		return decisionInterval;
	}


	public M2MSvcConfig setDecisionInterval(int decisionInterval) {
		this.decisionInterval = decisionInterval;
		return this;
	}

	public int getIBeaconCooldown() {
		return iBeaconCooldown;
	}

	public M2MSvcConfig setIBeaconCooldown(int iBeaconCooldown) {
		this.iBeaconCooldown = iBeaconCooldown;
		return this;
	}


	public int getFeralBeaconCooldown() {
		return feralBeaconCooldown;
	}


	public void setFeralBeaconCooldown(int feralBeaconCooldown) {
		this.feralBeaconCooldown = feralBeaconCooldown;
	}


	/**
	 * Returns the stored list itself, not a copy, so a caller's edits change this config and are
	 * saved by the next commit.
	 */
	public List<String> getProximityUuids() {
		return proximityUuids;
	}

	public M2MSvcConfig setProximityUuids(List<String> proximityUuids){
		this.proximityUuids = proximityUuids;
		return this;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public M2MSvcConfig setInstanceId(String instanceId) {
		this.instanceId = instanceId;
		return this;
	}

	public String getInstanceIdSignature() {
		return instanceIdSignature;
	}

	public M2MSvcConfig setInstanceIdSignature(String instanceIdSignature) {
		this.instanceIdSignature = instanceIdSignature;
		return this;
	}



	public int getMonitorSessionTime() {
		return monitorSessionTime;
	}

	public void setMonitorSessionTime(int monitorSessionTime) {
		this.monitorSessionTime = monitorSessionTime;
	}

	public int getMonitorSleepInterval() {
		return monitorSleepInterval;
	}

	public void setMonitorSleepInterval(int monitorSleepInterval) {
		this.monitorSleepInterval = monitorSleepInterval;
	}



	public int getGeofenceLocRefreshRetries() {
		return geofencingLocationFetchRetries;
	}

	public void setGeofenceLocRefreshRetries(int geofenceLocRefreshRetries) {
		this.geofencingLocationFetchRetries =  geofenceLocRefreshRetries;
	}

	public int getNotificationDrawableId() {
		return notificationDrawableId;
	}

	public void setNotificationDrawableId(int notificationDrawableId) {
		this.notificationDrawableId = notificationDrawableId;
	}

	@Override
	public boolean isOptedInForGeofencing() {
		return geofencingEnabled;
	}

	public void setOptInForGeofencing(boolean geofencingEnabled) {
		this.geofencingEnabled = geofencingEnabled;
	}

	@Override
	public boolean isOptedInForPush() {
		return enableLocalPushes;
	}

	public void setOptInForPush(boolean enableLocalPushes) {
		this.enableLocalPushes = enableLocalPushes;
	}

	@Override
	public boolean isWaitForReady() {
		return waitForReady;
	}

	public void setWaitForReady(boolean waitForReady) {
		this.waitForReady = waitForReady;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped){
		this.stopped = stopped;
	}

	@Override
	public boolean isDemoModeOn() {
		return demoModeOn;
	}

	public void setDemoModeOn(boolean enabled) {
		this.demoModeOn = enabled;
	}

	public String getPublisherUserId() {
		return publisherUserId;
	}

	public void setPublisherUserId(String publisherUserId) {
		this.publisherUserId = publisherUserId;
		// Also forwards the value to PublisherUserIdPreference, so this setter reaches beyond this
		// object even without a commit.
		PublisherUserIdPreference.Companion.setPublisherUserId(publisherUserId);
	}

	public String getApplicationUuid() {
		return applicationUuid;
	}

	public void setApplicationUuid(String applicationUuid) {
		this.applicationUuid = applicationUuid;
	}

	/**
	 * Returns true as soon as any network listed by the ConnectivityManager is in the CONNECTED
	 * state. Returns false when the service is unavailable, the array is null or empty, or no
	 * network is connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null){
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null) {
				for (int index = 0; index < networkInfo.length; index++) {
					if (networkInfo[index].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public long getServer_time_offset() {
		return server_time_offset;
	}

	public void setServer_time_offset(long server_time_offset) {
		this.server_time_offset = server_time_offset;
	}

	public List<UserLocation> getLocationsList() {
		return locationsList;
	}

	public void setLocationsList(List<UserLocation> locationsList) {
		this.locationsList = locationsList;
	}

	public String getNotificationSecret(){
		return notificationSecret;
	}

	/**
	 * Private, so objects come only from instance(Context) or from deserialization, and
	 * deserialization bypasses both this constructor and the field initializers.
	 */
	private M2MSvcConfig() {
		super();

	}

	private static File getConfigFile(final Context context) {
		// The system may clear the cache directory when storage is low; instance(Context) then
		// finds no file and starts from defaults.
		File cacheDir = context.getApplicationContext().getCacheDir();
		return new File(cacheDir, M2M_CONFIG_FILE);
	}

	public int getMonitorExpireSeconds() {
		return monitorExpireSeconds;
	}

	public void setMonitorExpireSeconds(int monitorExpireSeconds) {
		this.monitorExpireSeconds = monitorExpireSeconds;
	}

	public int getRefreshLocationTimeout() {
		return refreshLocationTimeout;
	}

	public void setRefreshLocationTimeout(int refreshLocationTimeout) {
		this.refreshLocationTimeout = refreshLocationTimeout;
	}

	public boolean getDidEverStart(){
		return didEverStart;
	}
	public void setDidEverStart(boolean didEverStart){
		this.didEverStart = didEverStart;
	}

	/**
	 * Checks stopped, then didEverStart, then instanceId, and logs the first failing one as the
	 * reason. Example: stopped false, didEverStart true and instanceId null give false with
	 * "instance id is null". A freshly created config gives false with "stopped".
	 */
	public boolean shouldStart() {
		String reason = null;
		boolean should = false;
		if (!stopped) {
			if (didEverStart) {
				if (instanceId != null) {
					should = true;
				} else {
					reason = "instance id is null";
				}
			} else {
				reason = "never started";
			}
		} else {
			reason = "stopped";
		}

		Log.v(TAG, "shouldStart() - M2M Service Config SHOULD START?  " + (should ? "YES" : "NO (" + reason + ")"));

		return should;
	}

	public int getMonitorMaxSleepInterval() {
		return monitorMaxSleepInterval;
	}

	public void setMonitorMaxSleepInterval(int monitorMaxSleepInterval) {
		this.monitorMaxSleepInterval = monitorMaxSleepInterval;
	}

	public int getMonitorPercentageDecay() {
		return monitorPercentageDecay;
	}

	public void setMonitorPercentageDecay(int monitorPercentageDecay) {
		this.monitorPercentageDecay = monitorPercentageDecay;
	}

	public boolean isWebviewDebugging() {
		return webviewDebugging;
	}

	public void setWebviewDebugging(boolean webviewDebugging) {
		this.webviewDebugging = webviewDebugging;
	}

	public void setNotificationChannelId(String notificationChannelId){
		this.notificationChannelId = notificationChannelId;
	}

	public String getNotificationChannelId(){
		return this.notificationChannelId;
	}

	public Boolean isScanSyncEnabled() {
		return scanSyncEnabled;
	}

	/**
	 * The boxed Boolean is stored into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setScanSyncEnabled(Boolean scanSyncEnabled) {
		this.scanSyncEnabled = scanSyncEnabled;
	}

	public boolean isMoatEnabled() {
		return moatEnabled;
	}

	public void setMoatEnabled(boolean moatEnabled) {
		this.moatEnabled = moatEnabled;
	}

	public boolean isAndroidLScanningDisabled() {
		return androidLScanningDisabled;
	}

	public void setAndroidLScanningDisabled(boolean androidLScanningDisabled) {
		this.androidLScanningDisabled = androidLScanningDisabled;
	}

	public void setScheduledScanJobsEnabled(boolean scheduledScanJobsEnabled) {
		this.scheduledScanJobsEnabled = scheduledScanJobsEnabled;
	}

	public boolean isScheduledScanJobsEnabled() {
		return scheduledScanJobsEnabled;
	}

	public void setLocationLogInterval(int locationLogInterval){
		this.locationLogInterval = locationLogInterval;
	}

	public int getLocationLogInterval(){
		return this.locationLogInterval;
	}

	public void setDeviceLogTypes(List<String> deviceLogTypes) {
		this.deviceLogTypes = deviceLogTypes;
	}

	public List<String> getDeviceLogTypes() {
		return this.deviceLogTypes;
	}

	public String getLogRequestUrlRegex() {
		return logRequestUrlRegex;
	}

	public void setLogRequestUrlRegex(String logRequestUrlRegex) {
		this.logRequestUrlRegex = logRequestUrlRegex;
	}

	public String getAnalyticsProviders() {
		return analyticsProviders;
	}

	public void setAnalyticsProviders(String analyticsProviders) {
		this.analyticsProviders = analyticsProviders;
	}

	public String getAbTestsConfigJsonString() {
		return abTestsConfigJsonString;
	}

	public void setAbTestsConfigJsonString(String abTestsConfigJsonString) {
		this.abTestsConfigJsonString = abTestsConfigJsonString;
	}

	public boolean isDoRefreshDeviceToken() {
		return doRefreshDeviceToken;
	}

	public void setDoRefreshDeviceToken(boolean doRefreshDeviceToken) {
		this.doRefreshDeviceToken = doRefreshDeviceToken;
	}

}
