/*
 * Hosts a CouponsWebView fragment for one offer, picked from the launching intent. The choice is a
 * root URL, a local coupon id or a coupon id. Each createIntent helper sets at most one of these
 * extras on a plain intent for this activity. On first creation the fragment is added and asked to
 * load its web view. After recreation with saved state nothing is added, and the fragment manager
 * restores the earlier fragment. The home button behaves as back.
 */
package com.calmera.express;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.BaseActionBarActivity;
import com.calmera.main_slider.CouponsWebView;
import com.calmera.utilities.ui.ActionBarHelper;

public class OffersActivity extends BaseActionBarActivity {

    public static final String KEY_LOCAL_COUPON_ID = "localCouponId";
    public static final String KEY_COUPON_ID = "couponId";
    public static final String KEY_ROOT_URL = "rootUrl";

    public static Intent createIntent(Context context, long couponId) {
        Intent intent = createIntent(context);
        intent.putExtra(KEY_COUPON_ID, couponId);
        return intent;
    }

    public static Intent createIntentForLocalCoupon(Context context, long localCouponId) {
        Intent intent = createIntent(context);
        intent.putExtra(KEY_LOCAL_COUPON_ID, localCouponId);
        return intent;
    }

    public static Intent createIntent(Context context, String rootUrl) {
        Intent intent = createIntent(context);
        intent.putExtra(KEY_ROOT_URL, rootUrl);
        return intent;
    }

    /**
     * The base intent with no extras; the other helpers build on it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, OffersActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        ActionBarHelper.configureActionBar(this, getSupportActionBar(), true);
        setTitle("Offers");

        // Skipped on recreation so a second fragment is not stacked on the restored one.
        if (savedInstanceState == null) {
            // 0 means no id, matching what getLong returns for an absent key.
            long couponId = 0;
            long localCouponId = 0;
            String rootUrl = null;
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                couponId = extras.getLong(KEY_COUPON_ID);
                localCouponId = extras.getLong(KEY_LOCAL_COUPON_ID);
                rootUrl = extras.getString(KEY_ROOT_URL, null);
            }

            final CouponsWebView fragment;
            // The root URL wins, then the local id, then the coupon id. Example: an intent with
            // both a root URL and a coupon id opens the URL; with no extras newInstance(0) is
            // used.
            if (rootUrl != null) {
                fragment = CouponsWebView.newInstance(rootUrl);
            } else if (0 != localCouponId) {
                fragment = CouponsWebView.newInstanceForLocalCoupon(localCouponId);
            } else {
                fragment = CouponsWebView.newInstance(couponId);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
            fragment.loadWebView(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The up arrow in the action bar is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBarHelper.setTitle(getSupportActionBar(), title);
    }
}
