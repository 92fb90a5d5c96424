/*
 * Checks GDPRHelper.checkGDPRExit, which answers through a callback, and the current activity that
 * ActivityLifecycleLogger tracks. check() passes a list's add as the callback, so the list's size
 * shows how often the helper called back and its entries show what it passed. The SIM country
 * comes from the TelephonyManager shadow: with none set or with "us" there is no call, and with
 * "DE" there is one call with true. The logger test registers the logger on the application,
 * drives two activities through their lifecycles, and unregisters it at the end so later
 * activities do not reach it.
 */
package com.calmera.location.gdpr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calmera.debug.ActivityLifecycleLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Two rules the application's start rests on: the GDPR gate lets the app run outside the GDPR
 * countries, and the lifecycle logger knows the screen a dialog (the login prompt) goes over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GDPRHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Boolean> check() {
        List<Boolean> calls = new ArrayList<>();
        GDPRHelper.getInstance().checkGDPRExit(app, calls::add);
        return calls;
    }

    private void setSimCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    @Test
    public void outsideTheGdprCountriesTheAppRuns() {
        // No SIM country is set at first.
        assertEquals(0, check().size());
        setSimCountry("us");
        assertEquals(0, check().size());
    }

    @Test
    public void inAGdprCountryTheCallbackAsksToExit() {
        setSimCountry("DE");
        List<Boolean> calls = check();
        assertEquals(1, calls.size());
        assertEquals(true, calls.get(0));
    }

    @Test
    public void lifecycleLoggerHoldsTheResumedActivityUntilItIsDestroyed() {
        ActivityLifecycleLogger logger = new ActivityLifecycleLogger();
        app.registerActivityLifecycleCallbacks(logger);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(first.get(), logger.getCurrentActivity());

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Destroying first while second is already resumed leaves second current, so destroying an
        // activity that is not current does not clear the logger's value.
        first.pause().stop().destroy();
        assertEquals(second.get(), logger.getCurrentActivity());

        second.pause().stop().destroy();
        // Once the last activity is destroyed, getCurrentActivity returns null.
        assertEquals(null, logger.getCurrentActivity());
        app.unregisterActivityLifecycleCallbacks(logger);
    }
}
