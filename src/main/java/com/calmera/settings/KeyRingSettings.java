/*
 * Keeps the app's stored settings and user state behind typed getters and setters over two
 * SharedPreferences stores. Most values live in a private store named UserInfo, reached through
 * the small get/put helpers: the api token, profile fields, GCM registration, loyalty and sync
 * timestamps, and one-time flags. The notification switches, the geofence switch, savings previews
 * and the widget-favorites flag are read from the default preferences store instead. The helpers
 * and the login and logout methods write with apply(), so a change is visible in memory at once
 * and reaches disk in the background. onLogin, onLogout and onSoftLogout change several keys in
 * one edit so those keys land together.
 */
package com.calmera.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.calmera.user.UserInfo;
import com.calmera.utilities.AppConstants;

import java.util.Date;

public class KeyRingSettings {

    /**
     * These strings are the names stored values are saved under; renaming one leaves data already
     * saved under the old name unread.
     */
    public static final String KEY_TIME_OF_LAST_PING = "timeOfLastPing";
    public static final String KEY_NOTIFICATION_RINGTONE = "Ringtone";
    public static final String KEY_IS_LOGGED_IN = "logged_in";
    public static final String KEY_IS_REGISTERED = "isRegistered";
    public static final String KEY_SHOW_SAVINGS_PREVIEWS = "showSavingsPreviews";
    public static final String KEY_WIDGETS_SHOW_FAVORITES = "widget_favs";
    /**
     * These three switches and the ringtone key are read from the default preferences store, not
     * from the UserInfo store.
     */
    public static final String KEY_ALLOW_NOTIFICATIONS = "notification_master";
    public static final String KEY_ALLOW_NOTIFICATION_SOUNDS = "notification_sound";
    public static final String KEY_ALLOW_NOTIFICATION_VIBRATION = "notification_vibrate";
    private static final String KEY_DO_NOT_REMIND_AGAIN = "doNotRemindAgain";
    public static final String KEY_IN_STORE_NOTIFICATIONS = "inStoreNotifications";

    public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String GCM_REGISTRATION_APP_VERSION = "gcm_registration_app_version";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_ANDROID_ID = "androidId";
    public static final String KEY_API_TOKEN = "api_token";
    public static final String KEY_USERNAME = "username";

    public static final String KEY_USER_INFO = "UserInfo";

    private static final String LOYALTY_LINKING_UNFINISHED = "loyaltyLinkingUnfinished";
    private static final String LAST_CARD_ADDED = "lastCardAdded";
    private static final String LAST_LOYALTY_LINKED_TIME = "lastLoyaltyLinkedTime";

    private static final String USER_ID = "userId";
    private static final String CREATED_AT = "createdAt";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String ZIP_CODE = "zipCode";
    private static final String SEX = "sex";
    private static final String EMAIL = "email";
    private static final String IP_ADDRESS = "ip_address";

    /**
     * The session count and the survey flag are removed by onLogout, so both start over for the
     * next account.
     */
    private final String NUMBER_OF_SESSIONS = "NUMBER_OF_SESSIONS";
    private final String SURVEY_HAS_BEEN_SHOWN = "SURVEY_HAS_BEEN_SHOWN";

    private static final String KEY_TOOLTIP_SWIPE = "tooltipSwipe";

    public static UserRetention userRetentionType;
    public static enum UserRetention {
        UserRetentionNew,
        UserRetentionUpdated,
        UserRetentionReturn
    }

    public final static String KEY_DID_SHOW_TUTORIAL = "didShowTutorial";
    public final static String KEY_DID_SHOW_SHARING_COACH_MARKS = "didShowSharingCoachMarks";

    public final static String KEY_TIME_OF_LAST_MY_RETAILERS_SYNC = "timeOfLastMyRetailersSync";
    public final static String KEY_TIME_OF_LAST_TRENDING_RETAILERS_SYNC = "timeOfLastTrendingRetailersSync";

    private static final String KEY_SHOPPING_LIST_METADATA_VERSION = "shoppingListMetadataVersion";

    private final Context context;
    public KeyRingSettings(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Token, name and both flags go in one editor, so a reader never sees the token without the
     * logged-in flag.
     */
    public void onLogin(String apiToken, String username, boolean analyticsOptOut) {
        getUserInfoPreferences().edit()
                .putString(KEY_API_TOKEN, apiToken)
                .putString(KEY_USERNAME, username)
                .putBoolean(KEY_IS_REGISTERED, true)
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .apply();
    }

    /**
     * Clears session and profile keys from the UserInfo store in one edit; device id, android id,
     * GCM registration, tutorial flags, loyalty and sync times, and all default-store settings
     * stay in place.
     */
    public void onLogout() {
        getUserInfoPreferences().edit()
                .putBoolean(KEY_IS_LOGGED_IN, false)
                .putBoolean(KEY_IS_REGISTERED, false)
                .remove(KEY_API_TOKEN)
                .remove(KEY_USERNAME)
                .remove(NUMBER_OF_SESSIONS)
                .remove(SURVEY_HAS_BEEN_SHOWN)
                .remove(USER_ID)
                .remove(CREATED_AT)
                .remove(FIRST_NAME)
                .remove(LAST_NAME)
                .remove(ZIP_CODE)
                .remove(SEX)
                .remove(EMAIL)
                .remove(IP_ADDRESS)
                .apply();
    }

    /**
     * Ends the session only: the api token and the logged-in flag go, while the user name, the
     * registered flag and the profile stay for the next login.
     */
    public void onSoftLogout() {
        getUserInfoPreferences().edit()
                .putBoolean(KEY_IS_LOGGED_IN, false)
                .remove(KEY_API_TOKEN)
                .apply();
    }

    /**
     * Static so it needs no instance; reads the default store and treats a switch that was never
     * set as enabled.
     */
    public static boolean areGeofencesEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("geofences_enabled", true);
    }

    /**
     * Snapshots four values from the default store: each switch defaults to on, and the ringtone
     * defaults to the system default notification sound URI.
     */
    public NotificationSettings getNotificationSettings() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean allowsNotifications = sharedPrefs.getBoolean(KEY_ALLOW_NOTIFICATIONS, true);
        boolean allowsSounds = sharedPrefs.getBoolean(KEY_ALLOW_NOTIFICATION_SOUNDS, true);
        boolean allowsVibration = sharedPrefs.getBoolean(KEY_ALLOW_NOTIFICATION_VIBRATION, true);
        String ringtone = sharedPrefs.getString(KEY_NOTIFICATION_RINGTONE, getDefaultNotification());

        return new NotificationSettings(allowsNotifications, allowsSounds, allowsVibration, ringtone);
    }

    public boolean allowsNotifications() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sharedPrefs.getBoolean(KEY_ALLOW_NOTIFICATIONS, true);
    }

    /**
     * Kept in the UserInfo store and on by default, unlike the other notification switches, which
     * sit in the default store.
     */
    public boolean inStoreNotificationsEnabled() {
        return getBoolean(KEY_IN_STORE_NOTIFICATIONS, true);
    }

    public void setInStoreNotificationsEnabled(boolean enabled) {
        putBoolean(KEY_IN_STORE_NOTIFICATIONS, enabled);
    }

    /**
     * Returns true until putRemindAgain stores false under the same key.
     */
    public boolean shouldRemindAgain() {
        return getBoolean(KEY_DO_NOT_REMIND_AGAIN, true);
    }

    public void putRemindAgain(boolean remind) {
        putBoolean(KEY_DO_NOT_REMIND_AGAIN, remind);
    }

    public String getGcmRegistrationId(String defaultString) {
        return getString(GCM_REGISTRATION_ID, defaultString);
    }

    public void setGcmRegistrationId(String registrationId) {
        putString(GCM_REGISTRATION_ID, registrationId);
    }

    public int getGcmRegistrationAppVersion(int defaultVal) {
        return getInt(GCM_REGISTRATION_APP_VERSION, defaultVal);
    }

    /**
     * Records the running build's version code next to the registration id;
     * getGcmRegistrationAppVersion returns it for comparison with getAppVersionCode.
     */
    public void setGcmRegistrationAppVersionToCurrentVersion() {
        setGcmRegistrationAppVersion(AppConstants.getVersionCode(context));
    }

    public void setGcmRegistrationAppVersion(int versionCode) {
        putInt(GCM_REGISTRATION_APP_VERSION, versionCode);
    }

    public String getAndroidId(String defaultString) {
        return getString(KEY_ANDROID_ID, defaultString);
    }

    public void setAndroidId(String androidId) {
        putString(KEY_ANDROID_ID, androidId);
    }

    public void setApiToken(String apiToken) {
        putString(KEY_API_TOKEN, apiToken);
    }

    public String getApiToken(String defaultString) {
        return getString(KEY_API_TOKEN, defaultString);
    }

    public void setDeviceId(long deviceId) {
        putLong(KEY_DEVICE_ID, deviceId);
    }

    /**
     * 0 means no device id has been stored.
     */
    public long getDeviceId() {
        return getLong(KEY_DEVICE_ID, 0L);
    }

    public void setUsername(String username) {
        putString(KEY_USERNAME, username);
    }

    public String getUsername() {
        return getString(KEY_USERNAME, null);
    }

    public void update(UserInfo userInfo) {
        userInfo.setValues(getUserInfoPreferences());
    }

    public void setLoyaltyLinkingUnfinished(int linkingReq) {
        putInt(LOYALTY_LINKING_UNFINISHED, linkingReq);
    }
    public int getLoyaltyLinkingUnfinished() {
        // 0 when no linking request has been recorded.
        return getInt(LOYALTY_LINKING_UNFINISHED, 0);
    }

    public void setLastCardAdded(Date lastCardAdded) {
        // Stored as epoch milliseconds; a null date throws here on getTime().
        putLong(LAST_CARD_ADDED, lastCardAdded.getTime());
    }
    public Date getLastCardAdded() {
        // -1 marks a date that was never set and comes back as null, so a stored time of exactly
        // -1 ms would also read back as null.
        Long time = getLong(LAST_CARD_ADDED, -1);
        if (time != -1) {
            return new Date(time);
        }
        return null;
    }

    public void setLastLoyaltyLinkedTime(Date lastLoyaltyLinked) {
        putLong(LAST_LOYALTY_LINKED_TIME, lastLoyaltyLinked.getTime());
    }
    public Date getLastLoyaltyLinkedTime() {
        Long time = getLong(LAST_LOYALTY_LINKED_TIME, -1);
        if (time != -1) {
            return new Date(time);
        }
        return null;
    }

    /**
     * Returns -1 boxed when no user id is stored, never null.
     */
    public Long getUserId() {
        return getLong(USER_ID, -1);
    }

    public void setUserId(Long userId) {
        // userId.toString() throws on a null id before anything is written.
        Log.d("MIX_PANEL", "UserId updated: " + userId.toString());
        putLong(USER_ID, userId);
    }

    public String getCreatedAt() {
        return getString(CREATED_AT, null);
    }

    public void setCreatedAt(String createdAt) {
        putString(CREATED_AT, createdAt);
    }

    public String getFirstName() {
        return getString(FIRST_NAME, null);
    }

    public void setFirstName(String firstName) {
        putString(FIRST_NAME, firstName);
    }

    public String getLastName() {
        return getString(LAST_NAME, null);
    }

    public void setLastName(String lastName) {
        putString(LAST_NAME, lastName);
    }

    public String getZipCode() {
        return getString(ZIP_CODE, null);
    }

    public void setZipCode(String zipCode) {
        putString(ZIP_CODE, zipCode);
    }

    public String getSex() {
        return getString(SEX, null);
    }

    public void setSex(String sex) {
        putString(SEX, sex);
    }

    public String getEmail() {
        return getString(EMAIL, null);
    }

    public void setEmail(String email) {
        putString(EMAIL, email);
    }

    public String getIpAddress() {
        return getString(IP_ADDRESS, null);
    }

    public void setIpAddress(String ipAddress) {
        putString(IP_ADDRESS, ipAddress);
    }

    /**
     * Looked up on each call; Android caches the instance per name, so repeated calls share one
     * object and its in-memory values.
     */
    private SharedPreferences getUserInfoPreferences() {
        return getContext().getSharedPreferences(KEY_USER_INFO, Context.MODE_PRIVATE);
    }

    public int getAppVersionCode() {
        return AppConstants.getVersionCode(context);
    }

    public void setTimeOfLastPing(long timeOfLastPing) {
        // getTimeOfLastPing returns the caller's fallback until a value is stored here.
        putLong(KEY_TIME_OF_LAST_PING, timeOfLastPing);
    }

    public long getTimeOfLastPing(long fallBack) {
        return getLong(KEY_TIME_OF_LAST_PING, fallBack);
    }

    /**
     * The system default notification sound URI as a string, used as the ringtone fallback.
     */
    public String getDefaultNotification() {
        return Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    }

    public boolean getDidShowTutorial() {
        return getBoolean(KEY_DID_SHOW_TUTORIAL, false);
    }

    /**
     * Only ever writes true; no method here writes false back, and onLogout keeps the flag.
     */
    public void setDidShowTutorial() {
        putBoolean(KEY_DID_SHOW_TUTORIAL, true);
    }

    public boolean didShowSharingCoachMarks() {
        return getBoolean(KEY_DID_SHOW_SHARING_COACH_MARKS, false);
    }

    public void setDidShowSharingCoachMarks() {
        putBoolean(KEY_DID_SHOW_SHARING_COACH_MARKS, true);
    }

    public long getTimeOfLastMyRetailersSync() {
        return getLong(KEY_TIME_OF_LAST_MY_RETAILERS_SYNC, 0);
    }

    public void setTimeOfLastMyRetailersSync(long timeOfLastSync) {
        putLong(KEY_TIME_OF_LAST_MY_RETAILERS_SYNC, timeOfLastSync);
    }

    /**
     * Returns 0 until a sync time is stored.
     */
    public long getTimeOfLastTrendingRetailersSync() {
        return getLong(KEY_TIME_OF_LAST_TRENDING_RETAILERS_SYNC, 0);
    }

    public void setKeyTimeOfLastTrendingRetailersSync(long timeOfLastSync) {
        putLong(KEY_TIME_OF_LAST_TRENDING_RETAILERS_SYNC, timeOfLastSync);
    }

    /**
     * This flag and the widget-favorites flag are read from the default store and default to
     * false.
     */
    public boolean showSavingsPreview() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SHOW_SAVINGS_PREVIEWS, false);
    }

    public void setShowSavingsPreview(boolean showSavingsPreview) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_SHOW_SAVINGS_PREVIEWS, showSavingsPreview)
                .apply();
    }

    public boolean showOnlyFavoritesForWidgets() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_WIDGETS_SHOW_FAVORITES, false);
    }

    public long getShoppingListMetadataVersion() {
        return getLong(KEY_SHOPPING_LIST_METADATA_VERSION, 0);
    }

    public void setKeyShoppingListMetadataVersion(long timestamp) {
        putLong(KEY_SHOPPING_LIST_METADATA_VERSION, timestamp);
    }

    /**
     * Each helper below targets the UserInfo store; each put opens its own editor and applies it,
     * so a run of puts makes separate writes rather than one.
     */
    private int getInt(String key, int defaultValue) {
        return getUserInfoPreferences().getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        getUserInfoPreferences().edit().putInt(key, value).apply();
    }

    private long getLong(String key, long defaultValue) {
        return getUserInfoPreferences().getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        getUserInfoPreferences().edit().putLong(key, value).apply();
    }

    private String getString(String key, String defaultValue) {
        return getUserInfoPreferences().getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        getUserInfoPreferences().edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return getUserInfoPreferences().getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        getUserInfoPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Boxes the result; on a fresh store the first call returns true and stores false, and
     * onLogout does not remove this key, so later sessions and accounts also get false.
     */
    public Boolean shouldShowSwipeTooltip() {
        Boolean value = getBoolean(KEY_TOOLTIP_SWIPE, true);
        if (value) { // If should show, then next call return false unless you show again!
            putBoolean(KEY_TOOLTIP_SWIPE, false);
        }
        return value;
    }

    public Integer getNumberOfSessions() {
        return getInt(NUMBER_OF_SESSIONS, 0);
    }

    /**
     * Example: a stored 4 becomes 5; with nothing stored, the first call stores 1.
     */
    public void addOneSession() {
        putInt(NUMBER_OF_SESSIONS, getNumberOfSessions() + 1);
    }

    public void setSurveyShown() {
        putBoolean(SURVEY_HAS_BEEN_SHOWN, true);
    }

    /**
     * False until setSurveyShown; onLogout removes the key, so it reads false again.
     */
    public Boolean surveyHasBeenShown() {
        return getBoolean(SURVEY_HAS_BEEN_SHOWN, false);
    }
}
