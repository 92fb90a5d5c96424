/*
 * Checks three parts of AppConstants under Robolectric with a plain Application. The first is the
 * server root and the login URL built from it. The second is login state and user name, read from
 * the "UserInfo" shared preferences. The third is URL comparison, where a page with a trailing
 * slash equals the same page carrying api_token and uuid parameters.
 */
package com.calmera.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConstantsTest {

    /**
     * The Robolectric application whose "UserInfo" preferences the login test writes and clears
     * directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverRootsAndLoginPageComeFromTheSettings() {
        // the setting, or this machine's replacement server when a run moves it (-Dkeyring.server)
        assertTrue(AppConstants.server_root_443.matches("http://127\\.0\\.0\\.1:\\d+"));
        // The root ends in port digits with no slash, so the login URL is root plus
        // "/mobile_users/login" with no doubled slash.
        assertEquals(AppConstants.server_root_443 + "/mobile_users/login", AppConstants.Urls.LOGIN_URL);
    }

    @Test
    public void loginStateIsReadFromTheUserInfoPreferences() {
        // commit() writes synchronously, so the values are there before isLoggedIn reads them.
        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", true).putString("username", "a@b.example").commit();
        assertTrue(AppConstants.isLoggedIn(context));
        assertEquals("a@b.example", AppConstants.getUserName(context));
        // Clearing removes "logged_in", so isLoggedIn must read an absent key as not logged in.
        context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(AppConstants.isLoggedIn(context));
    }

    @Test
    public void signedAndPlainUrlsOfOnePageAreEqual() {
        assertTrue(AppConstants.urisAreEqual(Uri.parse("https://h.example/offers/"),
                Uri.parse("https://h.example/offers?api_token=x&uuid=y")));
        // Only the path differs here, so the comparison is not ignoring paths.
        assertFalse(AppConstants.urisAreEqual(Uri.parse("https://h.example/offers"),
                Uri.parse("https://h.example/cards")));
    }
}
