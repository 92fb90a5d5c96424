/*
 * Shows an About screen with the app version and three buttons: a support page opened in a web
 * view, a terms page opened in a web view, and an email recommendation. ButterKnife binding in
 * onCreate fills versionTextView and wires the three click handlers. onStart records a screen-view
 * analytics event. Other screens open it through the static startActivity helper, which routes the
 * launch through the logging wrapper at the bottom.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.EmailServices;
import com.safedk.android.utils.Logger;

public class AppAboutActivity extends BaseAppCompatActivity {
    @BindView(R.id.tv_app_about_version)
    TextView versionTextView;

    /**
     * Builds an explicit intent for this activity and hands it to the wrapper, which logs before
     * launching.
     */
    public static void startActivity(Context context) {
        Intent openAppInfoIntent = new Intent(context, AppAboutActivity.class);
        safedk_Context_startActivity(context, openAppInfoIntent);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_about);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout; bound earlier, the required views would not be found.
        ButterKnife.bind(this);

        setUpActionBar(R.id.toolbar, R.id.toolbar_title, "About", true);
        versionTextView.setText("Version: " + AppConstants.getVersionName(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the screen becomes visible again, so the event is logged once
        // per visit, not once per creation.
        MainApplication.getMainApplication(this).getMixPanelService()
            .event(this,
                MixPanelEvent.Companion.screenViewed("about_us"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.btn_support)
    public void onClickSupportButton() {
        // The version query parameter is added first, so the signature helper receives a URI that
        // already carries it.
        launchWebView(ApiSignature.appendApiSignatureToUri(this,
            "https://app.example/contact?in-app=true&app_version=" + AppConstants.getVersionName(this)));
    }

    @OnClick(R.id.btn_terms_of_service)
    public void onClickTermsOfServiceButton() {
        // This overload also passes a localized string resource alongside the URL.
        launchWebView("https://vendor.example/termsofservice", getString(R.string.terms_of_use));
    }

    @OnClick(R.id.btn_recommend_email)
    public void onClickRecommendEmailButton() {
        EmailServices emailServices = new EmailServices();
        emailServices.sendAppRecommendation(this);
    }

    /**
     * Writes a debug log line, then starts the activity; a null intent returns silently without
     * launching anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
