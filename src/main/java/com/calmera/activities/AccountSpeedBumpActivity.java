/*
 * Shows a screen for users without an account and offers two choices: open account creation in
 * GenericWebView, or continue to the main pager. onCreate must set the layout before
 * ButterKnife.inject so the generated injector can find both buttons.
 */
package com.calmera.activities;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.api.signature.ApiSignature;
import com.calmera.main_slider.MainFragmentPagerSupport;

public class AccountSpeedBumpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedbump_no_account);
        ButterKnife.inject(this);
    }

    @OnClick(R.id.create_account_button)
    void onClickCreateAccountButton() {
        Intent createAccountWebViewIntent = new Intent(this, GenericWebView.class);
        // The sign-up URL gets the ApiSignature appended before it is passed to GenericWebView
        // under the coupon_url extra.
        String url = ApiSignature.appendApiSignatureToUri(this, "https://cardwallet.example/mobile/accounts/new");
        createAccountWebViewIntent.putExtra("coupon_url", url);
        startActivity(createAccountWebViewIntent);
    }

    @OnClick(R.id.all_done_button)
    void onclickAllDoneButton() {
        Intent intent = new Intent(this, MainFragmentPagerSupport.class);
        startActivity(intent);
        // finish takes this screen off the back stack, so pressing back in the main pager does not
        // come back here.
        finish();
    }
}
