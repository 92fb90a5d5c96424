/*
 * Marks the user as new or returning, based on whether settings already hold an Android ID. It
 * then stores that ID, fills the UserInfo singleton from the settings and returns it.
 */
package com.calmera.application.initializers;

import android.content.Context;
import android.provider.Settings;

import com.calmera.settings.KeyRingSettings;
import com.calmera.user.UserInfo;

public class UserInfoInitializer {
    public static UserInfo initializeUserInfo(Context context, KeyRingSettings settings) {

        // A null default means no ID has been stored yet, which is treated as a first run.
        String androidID = settings.getAndroidId(null);
        if(androidID == null) {
            androidID = getAndroidId(context);
            KeyRingSettings.userRetentionType = KeyRingSettings.UserRetention.UserRetentionNew;
        } else {
            KeyRingSettings.userRetentionType = KeyRingSettings.UserRetention.UserRetentionReturn;
        }
        // Saved on both paths, so the settings hold the ID before setValues reads them.
        settings.setAndroidId(androidID);


        //Grab a reference to the userInfo singleton
        UserInfo userInfo = UserInfo.getInstance();
        userInfo.setValues(settings);

        return userInfo;
    }

    /**
     * Reads the device's Settings.Secure.ANDROID_ID through the content resolver.
     */
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
