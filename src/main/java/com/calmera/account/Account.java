package com.calmera.account;

import android.app.AlertDialog;
import android.content.Context;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.GenericWebView;
import com.calmera.analytics.AppsFlyerService;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.calmera.user.UserInfo;
import com.calmera.utilities.AppConstants;

/**
 * The user's login state. It lives in KeyRingSettings (api token, user name, logged-in and
 * registered flags, profile) and, for a logged-in user's own cards, retailers and lists, in the
 * database.
 */
public class Account {

    private final KeyRingSettings keyRingSettings;
    private final KeyRingDatabase keyRingDatabase;

    public Account(KeyRingSettings keyRingSettings, KeyRingDatabase keyRingDatabase) {
        this.keyRingSettings = keyRingSettings;
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * Called when the web login or registration reports success. A userId of -1 means the page
     * sent none, and the stored id is left as it is. registered is true when the account was just
     * created; the sign-up was already reported, so only a plain login is reported here.
     */
    public void login(String apiToken, String email, Boolean accepted, MainApplication application,
                      boolean registered, Long userId) {
        keyRingSettings.onLogin(apiToken, email, accepted);
        keyRingSettings.setEmail(email);
        if (userId != -1) {
            keyRingSettings.setUserId(userId);
            application.getMixPanelService().loggedIn(userId);
        }
        keyRingSettings.update(UserInfo.getInstance());

        if (!registered) {
            application.getMixPanelService().event(application,
                    MixPanelEvent.Companion.login(MixPanelEvent.VALUE_LOGIN_EMAIL));
            AppsFlyerService.Companion.logIn(application);
        }
    }

    /**
     * Clears the login state and the profile, and removes the user's own data from the database:
     * client retailers, my retailers, cards, shopping lists and their items.
     */
    public void logout() {
        keyRingSettings.onLogout();
        keyRingSettings.update(UserInfo.getInstance());

        keyRingDatabase.deleteAllShoppingListItems();
        keyRingDatabase.deleteAllShoppingLists();
        keyRingDatabase.deleteAllCards();
        keyRingDatabase.deleteAllMyRetailers();
        keyRingDatabase.deleteAllClientRetailers();
    }

    /**
     * The session is no longer valid (HTTP 401): the api token and the logged-in flag go, but the
     * email, the profile and the local data stay, so the user can log in again to the same data.
     */
    public void softLogout() {
        keyRingSettings.onSoftLogout();
        keyRingSettings.update(UserInfo.getInstance());
    }

    /**
     * Tells a logged-out user that the feature needs an account and offers the login page, where
     * an account can also be created.
     */
    public static void promptCreateAccount(final Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.create_account, (dialog, which) ->
                        context.startActivity(GenericWebView.createIntent(context,
                                ApiSignature.appendApiSignatureToUri(context, AppConstants.Urls.LOGIN_URL))))
                .setNegativeButton(R.string.maybe_later, null)
                .show();
    }
}
