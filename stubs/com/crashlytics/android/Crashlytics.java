// Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): a crash
// reporter, a service that is not rebuilt. Records nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    public static void start(Context context) {
    }

    public static void log(String msg) {
    }

    public static void log(int priority, String tag, String msg) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }
}
