package com.calmera.add_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityAccountSpeedBumpBinding;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.AppConstants;

/**
 * Shown by AddCardFlowActivity to a logged-out user after a card was added: offers to create an
 * account (the web login page, where an account can also be created) so the cards are kept.
 * Every way out finishes; the flow ignores the result.
 */
public class AccountSpeedBumpActivity extends BaseAppCompatActivity {

    private static final int REQUEST_CREATE_ACCOUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAccountSpeedBumpBinding binding = ActivityAccountSpeedBumpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.btnCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ApiSignature.appendApiSignatureToUri(AccountSpeedBumpActivity.this, AppConstants.Urls.LOGIN_URL);
                startActivityForResult(GenericWebView.createIntent(AccountSpeedBumpActivity.this, url), REQUEST_CREATE_ACCOUNT);
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        binding.btnMaybeLater.setOnClickListener(close);
        binding.btnNotNow.setOnClickListener(close);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CREATE_ACCOUNT == requestCode) {
            finish();
        }
    }
}
