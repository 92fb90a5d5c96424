/*
 * Drives the privacy center screen under Robolectric through a small flow: start builds an intent
 * from a config and a throwaway caller activity, modal idles the main looper and takes the newest
 * AlertDialog, and press clicks its positive button and idles again. Chaining modal and press
 * walks each dialog in turn, because every press lets the next dialog post before modal reads it.
 * The checks then look at what the test application recorded in its eventNames and validations
 * lists.
 */
package com.nortafen.util.privacycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calmera.utilities.PrivacyCenterConfigHelper;
import com.nortafen.util.AnalyticsLogger;
import com.nortafen.util.R;
import com.nortafen.util.UtilTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = UtilTestApplication.class)
public class PrivacyCenterActivityTest {

    private final UtilTestApplication app = (UtilTestApplication) RuntimeEnvironment.getApplication();

    private PrivacyCenterActivity start(PrivacyCenterConfig config) {
        // The intent factory needs a live activity as its caller, so a bare one is set up just for
        // that.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PrivacyCenterActivity.Companion.getInstance(config, new PrivacyResource[0], caller, true, null, null);
        // setup takes the activity through create, start and resume, so its views and action bar
        // exist when start returns.
        return Robolectric.buildActivity(PrivacyCenterActivity.class, intent).setup().get();
    }

    private static AlertDialog modal() {
        // Dialogs are shown from posted main-thread work, so the looper must run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets whatever the button posts, such as the next dialog or a
        // permission request, take effect before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Library defaults with every modal shown, deleting through the app with an MD5 of the password. */
    private PrivacyCenterConfig passwordBypassConfig() throws Exception {
        // Takes the first public getInstance on the companion other than the one-parameter
        // overload.
        for (Method m : PrivacyCenterConfig.Companion.getClass().getMethods()) {
            if (!m.getName().equals("getInstance") || m.getParameterCount() == 1) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            args[0] = app;
            // Every boolean parameter is true and every other parameter is null, so invoke fails
            // with IllegalArgumentException if the overload has any other primitive parameter.
            for (int i = 1; i < types.length; i++) args[i] = types[i] == boolean.class ? (Object) true : null;
            // the last three: bypass_delete, bypass_delete_type, bypass_delete_encoding
            args[types.length - 2] = PrivacyCenterActivity.PRIVACY_CENTER_BYPASS_PASSWORD;
            args[types.length - 1] = PrivacyCenterActivity.PRIVACY_CENTER_DELETE_ENCODING_MD5;
            return (PrivacyCenterConfig) m.invoke(PrivacyCenterConfig.Companion, args);
        }
        // Reached only when the companion has no getInstance with more than one parameter.
        throw new AssertionError("no getInstance");
    }

    @Test
    public void togglesLocationThroughItsExplanation() {
        PrivacyCenterActivity activity = start(PrivacyCenterConfigHelper.Companion.getPrivacyCenterConfig(app));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.locationSwitch).performClick();
        AlertDialog explanation = modal();
        assertEquals(app.getString(com.ralnebex.kring.google.zxing.client.android.R.string.explanation_location_initial_subtitle),
                ((TextView) explanation.findViewById(R.id.subtitleTextView)).getText().toString());
        press(explanation);

        // Pressing the explanation's positive button is what issues the permission request, so its
        // code is read from the activity's shadow.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(app.eventNames.contains(AnalyticsLogger.Companion.getPRIVACY_CENTER_EXPLANATION_ACTION()));
    }

    @Test
    public void showsItsTitleAndUpOnTheActionBar() {
        PrivacyCenterConfig config = PrivacyCenterConfigHelper.Companion.getPrivacyCenterConfig(app);
        PrivacyCenterActivity activity = start(config);
        shadowOf(Looper.getMainLooper()).idle();

        androidx.appcompat.app.ActionBar bar = activity.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertEquals(config.getPrivacy_center_title(), bar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is masked out rather than
        // compared for equality.
        assertTrue((bar.getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void deletesTheAccountWithAPasswordAndRefusesAnEmptyOne() throws Exception {
        PrivacyCenterActivity activity = start(passwordBypassConfig());

        activity.onDeleteRequested();
        // The first dialog is only a warning; its positive button opens the confirmation that
        // holds the password field.
        press(modal()); // the warning
        AlertDialog confirm = modal();
        ((EditText) confirm.findViewById(R.id.passwordEditText)).setText("secret");
        press(confirm);
        // validations records the encoded password the activity hands on, and index 0 is the first
        // delete attempt.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", app.validations.get(0)); // MD5 of "secret"

        activity.onDeleteRequested();
        press(modal());
        // With the field left blank, the positive press must not produce a second validation,
        // which the size of 1 checks.
        press(modal()); // no password
        assertEquals(1, app.validations.size());
        assertEquals(app.getString(R.string.privacy_center_delete_password_blank),
                ((TextView) modal().findViewById(R.id.subtitleTextView)).getText().toString());
    }

    @Test
    public void startsWithoutItsExtrasToShowADeleteResult() {
        // deleteResponse starts the activity from the application context, so the intent is taken
        // from the application's shadow.
        PrivacyCenterActivity.Companion.deleteResponse(app, PrivacyCenterActivity.PRIVACY_CENTER_DELETE_FAILURE, "Try later", "500");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The intent carries only what deleteResponse put in it, so the activity must show the
        // result without a config from getInstance.
        Robolectric.buildActivity(PrivacyCenterActivity.class, started).setup();

        assertEquals("Try later", ((TextView) modal().findViewById(R.id.subtitleTextView)).getText().toString());
        assertTrue(app.eventNames.contains(AnalyticsLogger.Companion.getPRIVACY_CENTER_DELETE_FAILURE()));
    }
}
