/*
 * Robolectric tests of ConsentFlowActivity running under UtilTestApplication, which records the
 * analytics events the flow sends. Each test sets the platform state (notifications enabled or
 * not, rationale flags, granted permissions) and starts the activity with a ConsentFlowConfig
 * built by reflection from the library defaults. After idling the main looper, a test reads which
 * step is on screen from the tag of the fragment in R.id.consentFragment. Other tests cover
 * recreation closing a step's dialogs, forceShow, the day and session skip rules kept by
 * StorageHelper, and the app's config after a parcel round trip.
 */
package com.nortafen.util.consentflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;

import androidx.fragment.app.Fragment;

import com.calmera.utilities.ConsentFlowConfigHelper;
import com.nortafen.util.AnalyticsLogger;
import com.nortafen.util.R;
import com.nortafen.util.UtilTestApplication;
import com.nortafen.util.tools.StorageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = UtilTestApplication.class)
public class ConsentFlowActivityTest {

    private final UtilTestApplication app = (UtilTestApplication) RuntimeEnvironment.getApplication();

    @Before
    public void notificationsOff() {
        // Notifications start disabled in every test, so the flow includes the notification step
        // unless a test enables them, in which case it opens at the location step.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
    }

    /** The library defaults, with forceShow as given (getInstance's last four are the Booleans). */
    private ConsentFlowConfig config(boolean forceShow) throws Exception {
        // Finds getInstance by name among the companion's public methods, whatever its parameter
        // count. The arguments are the application first, then 0 for each int, false for each
        // boolean and null for anything else. forceShow then goes third from last; with ten
        // parameters, args[0] is the app and args[7] is forceShow.
        for (Method m : ConsentFlowConfig.Companion.getClass().getMethods()) {
            if (!m.getName().equals("getInstance")) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            args[0] = app;
            for (int i = 1; i < types.length; i++) {
                args[i] = types[i] == int.class ? (Object) 0 : types[i] == boolean.class ? (Object) false : null;
            }
            args[types.length - 3] = forceShow;
            // getInstance is invoked on the companion object itself, since it is an instance
            // method of the Kotlin companion.
            return (ConsentFlowConfig) m.invoke(ConsentFlowConfig.Companion, args);
        }
        // Reached only when the companion has no method of that name.
        throw new AssertionError("no getInstance");
    }

    private ConsentFlowActivity start(ConsentFlowConfig config) {
        Intent intent = new Intent(app, ConsentFlowActivity.class).putExtra(ConsentFlowActivity.CONSENT_FLOW_CONFIG, config);
        // setup() drives create, start, resume and visible, so the first step fragment is attached
        // before the test reads it.
        return Robolectric.buildActivity(ConsentFlowActivity.class, intent).setup().get();
    }

    private static String step(ConsentFlowActivity activity) {
        // Idling first commits pending fragment transactions; with no fragment in the container
        // the step is null.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.consentFragment);
        return fragment == null ? null : fragment.getTag();
    }

    /**
     * Keeps the action parameter of each PERMISSIONS_FLOW_STATUS event in order and ignores other
     * events, relying on the two lists sharing indices.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < app.eventNames.size(); i++) {
            if (app.eventNames.get(i).equals(AnalyticsLogger.PERMISSIONS_FLOW_STATUS)) {
                actions.add(app.eventParams.get(i).getString(AnalyticsLogger.PERMISSIONS_FLOW_ACTION));
            }
        }
        return actions;
    }

    @Test
    public void walksItsStepsAndRecordsEachAnswer() throws Exception {
        // The platform offers a background rationale, so the "always" step is due after a grant.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true);
        ConsentFlowActivity activity = start(config(false));
        // Notifications are off here, so the flow opens at the landing step; a positive click
        // leads to the notification step, and skipping it leads to location.
        assertEquals("CONSENT_FLOW_LANDING", step(activity));

        activity.findViewById(R.id.positiveButton).performClick();
        assertEquals("CONSENT_FLOW_NOTIFICATION", step(activity));

        activity.findViewById(R.id.negativeButton).performClick();
        assertEquals("CONSENT_FLOW_LOCATION", step(activity));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The grant is set in the shadow before the result is fed directly with request code 100,
        // so any permission check in the callback sees location granted.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("CONSENT_FLOW_ALWAYS", step(activity));

        activity.findViewById(R.id.negativeButton).performClick();
        assertTrue(activity.isFinishing());
        // Each step shown adds a viewed action and each negative click adds a skipped action; the
        // location grant adds none, since enable_background_viewed follows enable_location_viewed
        // directly.
        assertEquals(Arrays.asList("intro_viewed", "enable_push_viewed", "enable_push_skipped", "enable_location_viewed",
                "enable_background_viewed", "enable_background_skipped"), actions());
    }

    @Test
    public void aRefusedLocationEndsTheFlow() throws Exception {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        ConsentFlowActivity activity = start(config(false));
        // With notifications enabled the flow skips landing and notification and opens at
        // location; a denial there finishes the activity without reaching the background step.
        assertEquals("CONSENT_FLOW_LOCATION", step(activity));

        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    /** The dialog of that tag over the step on screen, or null. */
    private static Fragment stepDialog(ConsentFlowActivity activity, String tag) {
        // Expects a step fragment on screen, because the dialog is looked up in that step's child
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.consentFragment).getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aTurnClosesTheStepsDialogsAndKeepsTheStep() throws Exception {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true);
        Intent intent = new Intent(app, ConsentFlowActivity.class).putExtra(ConsentFlowActivity.CONSENT_FLOW_CONFIG, config(false));
        ActivityController<ConsentFlowActivity> controller = Robolectric.buildActivity(ConsentFlowActivity.class, intent).setup();
        // At the location step the positive button opens LOCATION_DIALOG, and recreating the
        // activity must restore the step without the dialog.
        controller.get().findViewById(R.id.positiveButton).performClick();
        assertNotNull(stepDialog(controller.get(), "LOCATION_DIALOG"));
        controller.recreate();
        assertEquals("CONSENT_FLOW_LOCATION", step(controller.get()));
        assertNull(stepDialog(controller.get(), "LOCATION_DIALOG"));

        // With location granted, the flow stands at the "always" step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller.recreate();
        // The background rationale flag is set, so once location is granted the rebuilt flow
        // stands at the background step, where the positive button opens ALWAYS_DIALOG.
        assertEquals("CONSENT_FLOW_ALWAYS", step(controller.get()));
        controller.get().findViewById(R.id.positiveButton).performClick();
        assertNotNull(stepDialog(controller.get(), "ALWAYS_DIALOG"));
        controller.recreate();
        assertEquals("CONSENT_FLOW_ALWAYS", step(controller.get()));
        assertNull(stepDialog(controller.get(), "ALWAYS_DIALOG"));
    }

    @Test
    public void forceShowAsksAgainForARefusedPermission() throws Exception {
        // Notifications were refused once: the system would show a rationale.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        // Without forceShow, the notification rationale skips both landing and notification, so
        // the flow opens at location.
        assertEquals("CONSENT_FLOW_LOCATION", step(start(config(false))));

        // With forceShow the same state starts again at landing and offers the notification step;
        // its positive button requests the permission with code 200.
        ConsentFlowActivity activity = start(config(true));
        assertEquals("CONSENT_FLOW_LANDING", step(activity));
        activity.findViewById(R.id.positiveButton).performClick();
        assertEquals("CONSENT_FLOW_NOTIFICATION", step(activity));
        activity.findViewById(R.id.positiveButton).performClick();
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void skipsWhenShownWithinItsDays() {
        StorageHelper.Companion.setSkipDaysPrompts(app, 3);
        StorageHelper.Companion.setSkipSessionsPrompts(app, 5);
        // The NoSession check is true with the 3-day and 5-session settings before any session has
        // been added.
        assertTrue(ConsentFlowActivity.Companion.shouldShowPromptsNoSession(app));

        StorageHelper.Companion.addSession(app); // the flow was opened now
        assertFalse(ConsentFlowActivity.Companion.shouldShowPrompts(app));

        // Backdating permissions_prompts_shown by 4 days (345,600,000 ms) puts it outside the
        // 3-day window, and shouldShowPrompts is true again with no session added.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        app.getSharedPreferences("storage_helper", Context.MODE_PRIVATE).edit()
                .putLong("permissions_prompts_shown", fourDaysAgo).commit();
        assertTrue(ConsentFlowActivity.Companion.shouldShowPrompts(app));
    }

    @Test
    public void theAppConfigKeepsItsTextsAndTakesDefaultsForItsZeros() {
        // The app's config is written as a Parcelable and read back after rewinding the parcel
        // with setDataPosition(0). The texts and image id from the app's resources must survive.
        // The positive button must be the library's drawable, and forceShow must be false.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(ConsentFlowConfigHelper.Companion.getInstance(app), 0);
        parcel.setDataPosition(0);
        ConsentFlowConfig config = parcel.readParcelable(ConsentFlowConfig.class.getClassLoader());
        parcel.recycle();

        assertEquals(app.getString(com.ralnebex.kring.google.zxing.client.android.R.string.consent_landing_title),
                config.getConsentLandingTitle());
        assertEquals(com.ralnebex.kring.google.zxing.client.android.R.drawable.icon_text_bubble, config.getConsentPushBodyImageId());
        assertEquals(R.drawable.btn_oom_orange_rounded, config.getConsentPositiveButtonId());
        assertFalse(config.getForceShow());
    }
}
