package com.nortafen.m2m.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nortafen.m2m.internal.webview.M2MWebViewActivity;

/**
 * Registered on the Application by M2MServiceUtil: keeps State's current activity and tells the
 * SDK when the app comes to the foreground (first started activity) or goes to the background
 * (last stopped activity). The SDK's own interstitial screen does not count.
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedActivities = 0;

    public ActivityLifecycleCallbacks() {
    }

    private static boolean isOwn(Activity activity) {
        return activity instanceof M2MWebViewActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (isOwn(activity)) {
            return;
        }
        if (startedActivities++ == 0) {
            M2MServiceUtil.onForeground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        State.singleton().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (State.singleton().getCurrentActivity() == activity) {
            State.singleton().setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isOwn(activity)) {
            return;
        }
        if (startedActivities > 0 && --startedActivities == 0) {
            M2MServiceUtil.onBackground(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
