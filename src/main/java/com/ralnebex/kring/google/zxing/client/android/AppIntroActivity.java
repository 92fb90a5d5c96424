/*
 * Shows the intro screen with three choices. Whether the intro has been seen is stored in the
 * UserInfo preferences under upgrade_show_new_tutorial, where true means the intro is no longer
 * shown. Login and create-account both open a signed web view. Register-later saves the flag,
 * opens the main pager and closes the intro. onResume closes the screen whenever the flag is
 * already set.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flurry.android.FlurryAgent;
import com.calmera.activities.BaseActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.utilities.AppConstants;

public class AppIntroActivity extends BaseActivity {
    public static boolean shouldShowIntro(Context context) {
        // The flag defaults to false, so a fresh install shows the intro until
        // doNotShowIntroInTheFuture commits true.
        return !getUserInfoPreferences(context).getBoolean("upgrade_show_new_tutorial", false);
    }

    public static void doNotShowIntroInTheFuture(Context context) {
        getUserInfoPreferences(context).edit().putBoolean("upgrade_show_new_tutorial", true).commit();
    }

    private boolean shouldShowIntro() {
        return shouldShowIntro(this);
    }

    private void doNotShowIntroInTheFuture() {
        doNotShowIntroInTheFuture(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        // Injection runs after setContentView so the button views exist when listeners are
        // attached.
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This catches a return to the intro after the flag was set elsewhere and closes the
        // screen instead of showing it again.
        if (!shouldShowIntro()) {
            finish();
        }
    }

    @OnClick(R.id.button_intro_screen_login_to_existing_account)
    public void onClickLoginButton(View v) {
        launchWebView(AppConstants.server_root_443 + "/mobile_users/login");
    }

    @OnClick(R.id.button_intro_screen_register_later)
    public void onClickRegisterLaterButton(View v) {
        FlurryAgent.logEvent("app_intro_clicked_skip_button");
        doNotShowIntroInTheFuture();
        Intent intent = new Intent(this, MainFragmentPagerSupport.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.button_intro_screen_create_account)
    public void onClickCreateAccountButton(View v) {
        launchWebView("https://app.example/mobile/accounts/new");
    }

    /**
     * Signs the URL and passes it to the web view under the coupon_url extra. The intro stays open
     * underneath.
     */
    private void launchWebView(String url) {
        Intent nextActivity = new Intent(this, GenericWebView.class);

        url = ApiSignature.appendApiSignatureToUri(this, url);
        nextActivity.putExtra("coupon_url", url);
        startActivity(nextActivity);

    }
}
