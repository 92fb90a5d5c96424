package com.calmera.user;

import android.content.SharedPreferences;

import com.calmera.settings.KeyRingSettings;

/**
 * Process-wide copy of who the user is: the device's Android id and the user name (the login
 * email). Filled from KeyRingSettings at start and again after login or logout.
 */
public class UserInfo {

    private static UserInfo instance;

    private String androidId;
    private String userName;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public void setValues(KeyRingSettings settings) {
        androidId = settings.getAndroidId(null);
        userName = settings.getUsername();
    }

    /**
     * prefs is the "UserInfo" file that KeyRingSettings writes.
     */
    public void setValues(SharedPreferences prefs) {
        androidId = prefs.getString(KeyRingSettings.KEY_ANDROID_ID, null);
        userName = prefs.getString(KeyRingSettings.KEY_USERNAME, null);
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getUserName() {
        return userName;
    }
}
