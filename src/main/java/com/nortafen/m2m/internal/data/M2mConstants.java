/*
 * Collects the log tags, preference names and keys, limits and flags shared by the internal code.
 * It holds only static values and has no instance behavior. Each tag is built from TAG_PREFIX, so
 * one prefix is shared by all of them.
 */
package com.nortafen.m2m.internal.data;

import com.nortafen.m2m.data.Constants_BuildGenerated;

public final class M2mConstants extends Constants_BuildGenerated {
	
	/**
	 * Changing this prefix also changes the GEOFENCING_PREFS value, so anything stored under the
	 * old name is no longer found.
	 */
	public static final String TAG_PREFIX = "inmarket.";
	public static final String M2M_TAG = TAG_PREFIX + "M2M";
	public static final String M2M_EVENTS = TAG_PREFIX + "M2MEvents";
	public static final String RANGING_TAG = TAG_PREFIX + "RANGING";
	public static final String BLESTATE_TAG = TAG_PREFIX + "BLESTATE";
	public static final String FERALBEACON_TAG = TAG_PREFIX + "FERALBEACON";
	public static final String GEOFENCING_PREFS = TAG_PREFIX + "geofencing";
	public static final String MONITORING_TAG = TAG_PREFIX + "MONITORING";
	public static final String NOT_INITED_MESG = "The M2M Service is not initialized.  Make sure to call M2MBeaconMonitor.initApplication "
			+ "in the Application.onCreate() method.";
	public static final String BEACON_REGION_PREFIX = "m2m-";
	public static final String ZERO_IDENTIFIER = "00000000-0000-0000-0000-000000000000";
	
	public static final String NOTIFICATION_PREFS = "notification_prefs";
	public static final String STATE_PREFS = "m2m_state";
	public static final String MISC_PREFS = "m2m_misc";
	public static final String SCAN_WAKE_TIME_PREFS = "m2m_scan_wake_times";
	public static final String KEYWORDS_PREFS = "m2m_keywords";
	public static final String ACTION_DISPLAY_INTERSTITIAL = "com.nortafen.m2m.internal.M2MWebViewActivity.DISPLAY_INTERSTITIAL";
	public static final String HTTPSSLSCHEME = "https";
	
	public static final String M2M_HOST_PREFS_KEY = "m2m-api-host";
	public static final String M2M_SS_HOST_PREFS_KEY = "m2mss-api-host";
	
	public static final String DECISION_DATA_PREFS = "m2m-decision-data";
	public static final String feralBeaconCoolDown = "feralBeaconCoolDown";
	/**
	 * Both "http" and "https" match. The unescaped dots in the host names match any character.
	 */
	public static final String DEFAULT_LOG_REQUEST_URL_REGEX = "http[s]?://(dt.adsafeprotected.com|px.moatads.com).*";
	
	public static final int DEBUG_NOTIF_ID = 31337;
	
	public static final int MAX_QUEUE_SIZE = 10;
	public static final int MAX_THREAD_SIZE = 10;
	
	public static final String VAR_NAME_LOCAL_NOTIFICATION = "local";
	
	public static final long VALID_SURVEY_INTERVAL = 40000L;

	/**
	 * Reasons why M2M Component is started
	 */
	public enum initReason
	{
		M2M_START,
		M2M_PUBLISHER_USER_ID,
		M2M_WAIT_FOR_READY,
		M2M_OTHER,
		M2M_STOP,
		M2M_SCANSENSE,
		M2M_INIT_EXPIRED
	}
	
	/**
	 * These are declared blank and assigned in the static block, so they are not compile-time
	 * constants. Other classes therefore read them at run time instead of copying the values in
	 * when they are compiled.
	 */
	public static final boolean GTE_HONEYCOMB;
	public static final boolean GTE_JELLY_BEAN;

	static {
		GTE_HONEYCOMB = true;
		GTE_JELLY_BEAN = true;
	}

}
