/*
 * Tags crash reports with the given user ID and name and with fixed build details, all through the
 * shared FirebaseCrashlytics instance, so reports can be filtered by user and by build.
 */
package com.calmera.application.initializers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsInitializer {
    private static final String KEY_USER_NAME = "USER_NAME";
    private static final String KEY_BUILD_TYPE = "BUILD_TYPE";
    private static final String KEY_FLAVOR = "FLAVOR";
    private static final String KEY_DEBUG = "DEBUG";
    private static final String KEY_VERSION_NAME = "VERSION_NAME";
    private static final String KEY_VERSION_CODE = "VERSION_CODE";

    /**
     * Each call overwrites the values from any earlier call, because a Crashlytics custom key
     * keeps only its latest value.
     */
    public static void initializeCrashlytics(String userID, String userName){
        FirebaseCrashlytics.getInstance().setUserId(userID);
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_USER_NAME, userName);
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_BUILD_TYPE, "release");
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_BUILD_TYPE, "release");
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_FLAVOR, "production");
        // The boolean and integer overloads keep these keys typed instead of turning them into
        // strings.
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_DEBUG, false);
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_VERSION_NAME, "8.49.2");
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_VERSION_CODE, 696);
    }
}
