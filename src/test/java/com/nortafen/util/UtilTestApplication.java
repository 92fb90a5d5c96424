/*
 * Application for Robolectric tests of the util library's screens; it implements AnalyticsListener
 * and records what those screens send. Each event is appended to two parallel lists, and each
 * validated deletion request to a third.
 */
package com.nortafen.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nortafen.util.analytics.AnalyticsListener;

import java.util.ArrayList;
import java.util.List;

/** The library's screens need an application that is an AnalyticsListener; this one records. */
public class UtilTestApplication extends Application implements AnalyticsListener {
    /**
     * eventNames and eventParams share indices, so readers pair each name with its params by
     * position.
     */
    public final List<String> eventNames = new ArrayList<>();
    public final List<Bundle> eventParams = new ArrayList<>();
    public final List<String> validations = new ArrayList<>();

    @Override
    public void onEvent(String eventName, Bundle params) {
        eventNames.add(eventName);
        eventParams.add(params);
    }

    @Override
    public void onRequestDeleteAccount() {
    }

    @Override
    public void onRequestDeleteAccount(Activity activity, ViewGroup parent) {
    }

    @Override
    public void onRequestDeleteAccountValidated(String validation) {
        validations.add(validation);
    }
}
