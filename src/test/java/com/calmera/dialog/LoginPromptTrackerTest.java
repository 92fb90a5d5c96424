/*
 * Checks LoginPromptTracker's once-a-day rule against the default SharedPreferences: wasShownToday
 * starts false, setShownToday makes it true and showAgain false, and a stored day other than today
 * turns both back. The day is kept as a string under LOGIN_PROMPT_SHOWN_TODAY, which the test
 * overwrites directly.
 */
package com.calmera.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The login prompt on a 401 comes at most once a day (MainApplication.showLoginPrompt*). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPromptTrackerTest {

    @Test
    public void promptIsShownOnceADay() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Robolectric gives each test a fresh application and preferences, so no day is stored
        // yet.
        assertFalse(LoginPromptTracker.Companion.wasShownToday(prefs));

        LoginPromptTracker.Companion.setShownToday(prefs);
        assertTrue(LoginPromptTracker.Companion.wasShownToday(prefs));
        assertFalse(LoginPromptTracker.Companion.showAgain(prefs));

        // commit() returns after the write, so the next read sees the older date.
        prefs.edit().putString("LOGIN_PROMPT_SHOWN_TODAY", "01/01/2000").commit(); // an earlier day
        assertFalse(LoginPromptTracker.Companion.wasShownToday(prefs));
        assertTrue(LoginPromptTracker.Companion.showAgain(prefs));
    }
}
