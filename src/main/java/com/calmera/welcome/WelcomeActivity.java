/*
 * Shows the welcome screen to a user who is not logged in and routes each of its buttons to a
 * login web view, the add-card flow or a policy page. WelcomeFragment calls back into the four
 * onClick methods. Each one stores false under "show_welcome_flow" and, when online, starts the
 * next screen. Results come back through onActivityResult, which hands this activity's caller 201
 * on a cancel and 200 when the login or add-card screen returns otherwise, then finishes. The
 * static shouldShowWelcomeFlow lets other code decide whether to open this screen at all.
 */
package com.calmera.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.nortafen.util.consentflow.ConsentFlowActivity;
import com.nortafen.util.consentflow.ConsentFlowConfig;
import com.nortafen.util.permissions.PermissionsHelper;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.add_card.AddCardFlowActivity;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ConsentFlowConfigHelper;
import com.calmera.vmdk.KRMetrics;
import com.safedk.android.utils.Logger;

public class WelcomeActivity extends BaseAppCompatActivity implements WelcomeFragment.WelcomePageActionListener {
    /**
     * Consent prompt settings, loaded in showPermissionsPrompts and passed to the consent screen
     * it may start.
     */
    ConsentFlowConfig consentFlowConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks permissions before any layout is set; when notifications or location are off and
        // the remote check allows it, the consent screen is started on top of this one.
        showPermissionsPrompts();
        setContentView(R.layout.splash_screen);
        KRMetrics.send("welcomeFlowActivityCalled");

        MainApplication.getMainApplication(this).getMixPanelService()
                .event(this, MixPanelEvent.Companion.screenViewed("welcome"));
        // This layout replaces the splash layout set above, so activity_welcome is what stays on
        // screen.
        setContentView(R.layout.activity_welcome);

        // Registered here and unregistered in onDestroy, so the bus holds this activity only while
        // it is alive.
        ApplicationBus.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        ApplicationBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any cancelled result, whatever its request code, ends the welcome flow: the caller gets
        // 201 and the welcome flag is stored as false.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(201);
            KRMetrics.send("WelcomeFlowAborted");
            setShouldShowWelcomeFlow(false);
            finish();

        } else {
            // Request code 3 comes from the login web view and 10 from the add-card flow, both
            // started below; codes not listed go to the base class.
            switch (requestCode) {
                case 3:
                case 7:
                case 10:
                    // A flow started from the welcome screen has returned successfully
                    setResult(200);
                    KRMetrics.send("WelcomeFlowCompleted");
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }


    /**
     * True only when the user is not logged in, the legacy-UI flag is false (default false) and
     * the show flag is true (default true); for example, a fresh install with no stored values and
     * no login returns true.
     */
    public static boolean shouldShowWelcomeFlow(Context context) {
        boolean isLegacyUI = getUserInfoPreferences(context).getBoolean(
                context.getString(R.string.show_welcome_flow_old_key), false);
        boolean showWelcomeFlow = getUserInfoPreferences(context).getBoolean(
                context.getString(R.string.show_welcome_flow_key),true);

        return !AppConstants.isLoggedIn(context) && !isLegacyUI && showWelcomeFlow;
    }


    /**
     * Writes under the literal key "show_welcome_flow"; apply() saves asynchronously, so this
     * returns before the write reaches disk.
     */
    private void setShouldShowWelcomeFlow(boolean shouldShowWelcomeFlow) {
        getUserInfoPreferences(this).edit().putBoolean("show_welcome_flow", shouldShowWelcomeFlow).apply();
    }

    private void showPermissionsPrompts() {
        consentFlowConfig = ConsentFlowConfigHelper.Companion.getInstance(this);
        // The consent screen is considered only when notifications or location services are
        // disabled; with both on, nothing is launched.
        if (!PermissionsHelper.Companion.areNotificationsEnabled(
                NotificationManagerCompat.from(this)) ||
                !PermissionsHelper.Companion.isLocationEnabled(this)) {
            if (ConsentFlowActivity.Companion.shouldShowPrompts(getMainApplication())) {
                Log.d("REMOTE_CONFIG", "KeyRing show true");
                safedk_WelcomeActivity_startActivity(this,
                        new Intent(ConsentFlowActivity.Companion.getInstance(this, consentFlowConfig)));
            } else {
                Log.d("REMOTE_CONFIG", "KeyRing show true");
            }
        } else {
            Log.d("REMOTE_CONFIG", "KeyRing show true");
        }
    }

    @Override
    public void onClickAddNewCardButton() {
        // The flag is written before the connectivity check, so it is stored as false even when
        // the tap ends in the offline dialog.
        setShouldShowWelcomeFlow(false);

        if (isConnectedToInternet()) {
            KRMetrics.send("WelcomeFlowEntered");

            Intent addCardIntent = AddCardFlowActivity.createIntent(this);
            addCardIntent.putExtra("isFromWelcome", true);
            // Request code 10 is matched in onActivityResult, which finishes this activity when
            // the flow returns without cancelling.
            safedk_WelcomeActivity_startActivityForResult(this, addCardIntent, 10);
        } else {
            showUnableToConnectDialog("Adding a card");
        }
    }

    @Override
    public void onClickLoginButton() {
        setShouldShowWelcomeFlow(false);

        if (isConnectedToInternet()) {
            Log.d("INTERNET_CON", "Is connected.");
            // The login URL is signed through ApiSignature before the web view opens; request code
            // 3 routes its result back through onActivityResult.
            safedk_WelcomeActivity_startActivityForResult(this, GenericWebView.createIntent(this, ApiSignature.appendApiSignatureToUri(this, AppConstants.Urls.LOGIN_URL)), 3);
            KRMetrics.send("WelcomeFlowEntered");
            KRMetrics.send("Login");
        } else {
            showUnableToConnectDialog("Logging in");
        }
    }

    @Override
    public void onClickPrivacyButton() {
        setShouldShowWelcomeFlow(false);

        if (isConnectedToInternet()) {
            launchWebView("https://company.example/privacy", getString(R.string.privacy_policy));
        } else {
            showUnableToConnectDialog("Viewing webpages");
        }
    }

    @Override
    public void onClickTermsButton() {
        setShouldShowWelcomeFlow(false);

        if (isConnectedToInternet()) {
            launchWebView("https://company.example/termsofservice", getString(R.string.terms_of_service));
        } else {
            showUnableToConnectDialog("Viewing webpages");
        }
    }

    /**
     * Starts the intent for a result after logging the call; a null intent is skipped, so no
     * result arrives for that request code.
     */
    public static void safedk_WelcomeActivity_startActivityForResult(WelcomeActivity activity,
            Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/welcome/WelcomeActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void safedk_WelcomeActivity_startActivity(WelcomeActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/welcome/WelcomeActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
