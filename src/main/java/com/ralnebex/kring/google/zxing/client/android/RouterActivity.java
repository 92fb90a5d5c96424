/*
 * Entry screen that runs one-time setup and then sends the user on to one next screen: the welcome
 * flow, a deep-link target, the consent and permission prompts, or home. onCreate creates the
 * programs database, sets two global flags in AppConstants and picks the route. The welcome flow
 * comes back through onActivityResult with request code 2 and goes home unless it was cancelled.
 * The consent flow uses an Activity Result API launcher whose callback goes home whatever the
 * result. goToHome and launchDeepLink both finish this activity.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nortafen.util.consentflow.ConsentFlowActivity;
import com.nortafen.util.consentflow.ConsentFlowConfig;
import com.nortafen.util.permissionprompts.PermissionsPromptsActivity;
import com.nortafen.util.permissions.PermissionsHelper;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.application.MainApplication;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.deep_links.DeepLinks;
import com.calmera.home.HomeActivity;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ConsentFlowConfigHelper;
import com.calmera.welcome.WelcomeActivity;
import com.safedk.android.utils.Logger;

public class RouterActivity extends BaseAppCompatActivity
{
    private ConsentFlowConfig consentFlowConfig;

    private static final String TAG = "RouterActivity";
    private boolean alreadyWelcomed = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When MainApplication.willExit is set, onCreate stops right after the superclass call: no
        // setup runs and no route is chosen.
        if (MainApplication.willExit) return;

        FirebaseCrashlytics.getInstance().log("RouterActivity.onCreate entered");

        ProgramsDatabaseManager.createProgramsDatabase(this);

        // These three device names switch scanner support off globally; every other device keeps
        // whatever value the flag already had.
        if (Build.DEVICE.equalsIgnoreCase("Blaze") || Build.DEVICE.equalsIgnoreCase("bahamas") || Build.DEVICE.equalsIgnoreCase("calgary")) {
            AppConstants.barcode_scanner_capable = false;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies the auto-rotate preference into a global flag, defaulting to off when it was
        // never set.
        AppConstants.auto_rotate = preferences.getBoolean("auto_rotate", false);

        // The welcome flow wins over a deep link, so a link that opens the app before welcome is
        // done is not followed; the user lands on home afterwards.
        if (WelcomeActivity.shouldShowWelcomeFlow(this)) {
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            safedk_RouterActivity_startActivityForResult(this, welcomeIntent, 2);
        } else if (getIntent().getData() != null) {
            // A deep link (keyring://...) opens its screen instead of home.
            launchDeepLink(getIntent().getData());
        } else {
            PermissionsHelper.Companion helper = PermissionsHelper.Companion;
            NotificationManagerCompat notifMgr = NotificationManagerCompat.from(this);
            // Home opens straight away when notifications and location are both enabled, or when
            // the prompts should not be shown. Otherwise the prompts run first: notifications on
            // but location off, with prompts allowed, opens the prompts.
            if ((helper.areNotificationsEnabled(notifMgr) && helper.isLocationEnabled(this))
                    || !PermissionsPromptsActivity.Companion.shouldShowPrompts(getMainApplication())) {
                Log.d("REMOTE_CONFIG", "KeyRing show true");
                goToHome();
            } else {
                Log.d("REMOTE_CONFIG", "KeyRing show true");
                launchPermissionsPromptsActivity();
            }

        }
    }

    // launch the consent flow and go home once it returns
    private void launchPermissionsPromptsActivity() {
        // Registering here works because this is still inside onCreate; the Activity Result API
        // requires registration before the activity is started.
        final ActivityResultLauncher<Intent> consentFlowResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // start home activity
                        goToHome();
                    }
                });

        consentFlowConfig = ConsentFlowConfigHelper.Companion.getInstance(this);
        consentFlowResult.launch(new Intent(ConsentFlowActivity.Companion.getInstance(this, this.consentFlowConfig)));
    }

    private void launchDeepLink(Uri intentData)
    {
        // If DeepLinks returns a null intent, the wrapper starts nothing, yet this activity still
        // finishes.
        Intent intent = DeepLinks.getIntent(getApplicationContext(), intentData);
        safedk_RouterActivity_startActivity(this, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.d("REMOTE_CONFIG", "onActivityResult.");

        // Any cancelled result, including one from the welcome flow, goes to the superclass and
        // does not open home.
        if(resultCode == RESULT_CANCELED)
        {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        // Request code 2 is the welcome flow started in onCreate.
        switch (requestCode) {
            case 2: {
                goToHome();
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, intent);
                break;
            }
        }
    }

    /**
     * Finishing removes the router from the back stack, so pressing back on home does not return
     * here.
     */
    private void goToHome() {
        Intent homeActivityIntent = HomeActivity.createIntent(this);
        safedk_RouterActivity_startActivity(this, homeActivityIntent);
        finish();
    }

    /**
     * Writes a debug log line and then starts the activity for a result; a null intent is skipped.
     */
    public static void safedk_RouterActivity_startActivityForResult(RouterActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ralnebex/kring/google/zxing/client/android/RouterActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes a debug log line and then starts the activity; a null intent is skipped, and callers
     * still finish afterwards.
     */
    public static void safedk_RouterActivity_startActivity(RouterActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ralnebex/kring/google/zxing/client/android/RouterActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
