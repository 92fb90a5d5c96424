/*
 * Reads and writes three on/off settings in the app's default SharedPreferences: express mode,
 * notifications and sounds. Each getter returns false when its key was never written. Each setter
 * commits synchronously, so a read right after it returns the new value.
 */
package com.calmera.express;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KeyRingExpress {
	public static final String PREF_EXPRESS_ENABLED = "express_enabled";
	public static final String PREF_NOTIFICATIONS_ENABLED = "notificationsEnabled";
	public static final String PREF_SOUNDS_ENABLED = "soundsEnabled";

	public static final String REASON_HOTSPOT = "hotspot";
	public static final String REASON_DIRECT = "direct";
	
	public static boolean isEnabled(Context context) {
		return getPreferences(context).getBoolean(PREF_EXPRESS_ENABLED, false); 
	}
	
	/**
	 * Only the exact string "1" enables; "0", "true" or null all store false.
	 */
	public static void setEnabled(Context context, String enabledString) {
		setEnabled(context, "1".equals(enabledString));
	}

	@SuppressLint("CommitPrefEdits")
	public static void setEnabled(Context context, boolean enabled) {
		getPreferences(context).edit()
				.putBoolean(PREF_EXPRESS_ENABLED, enabled)
				.commit();
	}

	public static boolean areNotificationsEnabled(Context context) {
		return getPreferences(context).getBoolean(PREF_NOTIFICATIONS_ENABLED, false);
	}

	public static void setNotificationsEnabled(Context context, boolean enabled) {
		getPreferences(context).edit().
				putBoolean(PREF_NOTIFICATIONS_ENABLED, enabled)
				.commit();
	}

	public static boolean areSoundsEnabled(Context context) {
		return getPreferences(context).getBoolean(PREF_SOUNDS_ENABLED, false);
	}

	public static void setSoundsEnabled(Context context, boolean enabled) {
		getPreferences(context).edit().
				putBoolean(PREF_SOUNDS_ENABLED, enabled)
				.commit();
	}

	/**
	 * All three flags share the default preferences file, so the keys above must not collide with
	 * other keys stored there.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
