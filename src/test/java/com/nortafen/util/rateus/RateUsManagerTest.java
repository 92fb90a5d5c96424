/*
 * Checks the rate-us dialogs and their outcomes on a plain UtilBaseActivity. The setup stores the
 * settings that allow a prompt, waits briefly, sets up the activity through a controller and asks
 * RateUsManager to show the prompt. dialog finds a DialogFragment by tag after idling the main
 * looper. A rotation is simulated by recreating the activity through that same controller. The
 * remaining checks read what the test application logged and the completion flag kept by
 * StorageHelper.
 */
package com.nortafen.util.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.calmera.utilities.RateUsConfigHelper;
import com.nortafen.util.AnalyticsLogger;
import com.nortafen.util.R;
import com.nortafen.util.UtilBaseActivity;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = UtilTestApplication.class)
public class RateUsManagerTest {

    private final UtilTestApplication app = (UtilTestApplication) RuntimeEnvironment.getApplication();
    private ActivityController<UtilBaseActivity> controller;
    private UtilBaseActivity activity;

    /** Remote config turned rate-us on, with shows left and no interval; installed a moment ago. */
    @Before
    public void showRateUs() throws Exception {
        // All four values go to storage before the activity exists, so the manager reads them when
        // showRateUs is called.
        StorageHelper.Companion.setRateusEnabled(app, true);
        StorageHelper.Companion.setRateUsTotalShows(app, 3);
        StorageHelper.Companion.setRateUsInterval(app, 0);
        StorageHelper.Companion.setFreshInstall(app);
        // Lets the clock move on from the moment setFreshInstall stored before the manager runs.
        Thread.sleep(5);
        // The controller is kept in a field because only it can recreate the activity later.
        controller = Robolectric.buildActivity(UtilBaseActivity.class).setup();
        activity = controller.get();
        RateUsManager.Companion.showRateUs(activity, activity.getSupportFragmentManager(), app, RateUsConfigHelper.Companion.getInstance(app));
    }

    private Dialog dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The cast and requireDialog throw if no fragment has the tag or it has no dialog, which
        // makes a missing dialog fail the test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    /** The screen turns: the system makes the activity and its dialog fragments anew, without the manager. */
    private void turnAndExpectClosed(String tag) {
        // recreate destroys the old activity and returns a new instance, so the field is replaced
        // and later lookups use the new fragment manager.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must be gone after the fragments are rebuilt, because the recreated activity
        // never called the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void aTurnClosesTheStarsDialog() {
        dialog("rateUsDialog");
        turnAndExpectClosed("rateUsDialog");
    }

    /** Two stars submitted: the feedback dialog follows. */
    private Dialog rateLow() {
        Dialog stars = dialog("rateUsDialog");
        // Tapping star1 gives a stars count of 2, which the feedback test reads back from the
        // logged event.
        stars.findViewById(R.id.star1).performClick();
        stars.findViewById(R.id.submitButton).performClick();
        return dialog("rateUsFeedbackDialog");
    }

    @Test
    public void aTurnClosesTheFeedbackDialog() {
        rateLow();
        turnAndExpectClosed("rateUsFeedbackDialog");
    }

    @Test
    public void aLowRatingAsksForFeedback() {
        Dialog feedback = rateLow();
        ((EditText) feedback.findViewById(R.id.feedbackEditText)).setText("Too slow");
        feedback.findViewById(R.id.submitButton).performClick();

        // eventNames and eventParams are parallel lists, so the last feedback event's index also
        // selects its parameters.
        int last = app.eventNames.lastIndexOf(AnalyticsLogger.RATEUS_FEEDBACK);
        assertEquals("2", app.eventParams.get(last).getString(AnalyticsLogger.RATEUS_KEY_STARS_COUNT));
        assertTrue(StorageHelper.Companion.getRateUsCompleted(app));
    }

    @Test
    public void aHighRatingOpensTheStore() {
        Dialog stars = dialog("rateUsDialog");
        // star4 is a high rating, so submitting goes to the store rather than to feedback.
        stars.findViewById(R.id.star4).performClick();
        stars.findViewById(R.id.submitButton).performClick();

        Intent store = shadowOf(app).getNextStartedActivity();
        // The store intent's data is the market details URI built from the application's own
        // package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(StorageHelper.Companion.getRateUsCompleted(app));
    }
}
