/*
 * Turns an incoming deep-link Uri into a single activity launch. onCreate prepares the programs
 * database. onResume reads the Uri host and path segments and picks a target intent for that host.
 * Some hosts also save a URL in the UserInfo preferences, or a geofence in the default
 * preferences. onResume then starts the intent and finishes. Most hosts open
 * MainFragmentPagerSupport on a tab, setting both the tab extra and the static tabPosition. The
 * express host instead builds a parent back stack and returns early, and an unknown host falls
 * back to the card list tab.
 */
package com.calmera.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;

import com.crashlytics.android.Crashlytics;
import com.ralnebex.kring.google.zxing.client.android.Activity_Router;
import com.ralnebex.kring.google.zxing.client.android.CardInfoActivity;
import com.ralnebex.kring.google.zxing.client.android.MessageListActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.circulars.CircularActivity;
import com.calmera.express.KeyRingExpressActivity;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.search.SearchActivity;
import com.calmera.user.UserInfo;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NumberUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalIntents extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.log("ExternalIntents.onCreate entered");
		Activity_Router.createProgramsDatabase(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The launching intent must carry a data Uri. Only the host may be missing; it then
		// becomes an empty string and reaches the final fallback branch.
		Uri data = getIntent().getData();
		String host = data.getHost() != null ? data.getHost() : "";

		List<String> params = data.getPathSegments();
		UserInfo user = UserInfo.getInstance();

        // This default pager intent has no tab extra. It is what launches when web_view has no
        // url, or when card has fewer than two path segments.
        Intent intent = new Intent(this, MainFragmentPagerSupport.class);

        final SharedPreferences pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String email = pref.getString("username", "invalidemail");
        String user_pass = pref.getString("password", "invalidpassword");

        if ("shopping_lists".equalsIgnoreCase(host)) {
            intent = new Intent(this, MainFragmentPagerSupport.class);
            intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_SHOPPING_LISTS);
            MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_SHOPPING_LISTS;

        } else if ("programs".equalsIgnoreCase(host)) {
            intent = new Intent(this, MainFragmentPagerSupport.class);
            intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_PROGRAMS);
            MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_PROGRAMS;

            int id;
            // A missing first segment, or one that parseInteger maps to its fallback 0, leaves id
            // at 0 and nothing is saved; programs/42 saves the enrollment URL with program_id=42.
            if (params.isEmpty()) {
                id = 0;
            } else {
                id = NumberUtils.parseInteger(params.get(0), 0);
            }
            if (id != 0) {
                final SharedPreferences pref1 = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                String url = AppConstants.server_root_443+"/mobile_programs/enrollments/new?program_id="+id;
                // Unlike the coupons URL below, this URL is stored without an API signature, under
                // programsWebView_savedUrl in the UserInfo preferences.
                pref1.edit().putString("programsWebView_savedUrl", url).apply();
            }
        } else if ("coupons".equalsIgnoreCase(host)) {
            intent = new Intent(this, MainFragmentPagerSupport.class);
            intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_COUPONS);
            MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_COUPONS;

            int id;
            if (params.isEmpty()) {
                id = 0;
            } else {
                id = NumberUtils.parseInteger(params.get(0), 0);
            }
            if (id != 0) {
                // For example, coupons/7 saves the signed server_root_443 +
                // /mobile_coupons/coupons/7 URL under couponsWebView_savedUrl.
                String url = ApiSignature.appendApiSignatureToUri(this, AppConstants.server_root_443 + "/mobile_coupons/coupons/" + id);
                final SharedPreferences pref1 = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                pref1.edit().putString("couponsWebView_savedUrl", url).apply();
            }
        } else if ("circulars".equalsIgnoreCase(host)) {
            intent = new Intent(this, MainFragmentPagerSupport.class);
            intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CIRCULARS);
            MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CIRCULARS;
        } else if ("show_native_circular".equalsIgnoreCase(host)) {
            // getQueryParameter returns null for an absent parameter, and both values are passed
            // to CircularActivity without a check.
            String dataSourceUrl = data.getQueryParameter("data_source");
            String defaultView = data.getQueryParameter("default_view");
            intent = CircularActivity.makeLaunchableIntent(this, dataSourceUrl, defaultView);
            intent.putExtra("should_go_back_to_circulars", true);
        } else if ("web_view".equalsIgnoreCase(host)) {
            String urlParam = data.getQueryParameter("url");
            // A missing or empty url keeps the default pager intent instead of opening a web view
            // with nothing to load.
            if (urlParam != null && urlParam.length() > 0) {
                intent = new Intent(this, GenericWebView.class);
                intent.putExtra("coupon_url", urlParam);
            }
        } else if (host.equalsIgnoreCase("card")) {
            // path segments: barcode number, program id

            if (1 < params.size()) {
                // card/123456/42 opens CardInfoActivity for barcode 123456 and program 42. A
                // barcode segment that is literally null opens the card list tab instead, and both
                // targets get fromWidget.
                String barcodeNumber = params.get(0);
                int program_id = NumberUtils.parseInteger(params.get(1), 0);

                if (barcodeNumber != null && !"null".equals(barcodeNumber)) {
                    intent = CardInfoActivity.createLaunchableIntent(this, barcodeNumber, program_id);
                } else {
                    intent = new Intent(this, MainFragmentPagerSupport.class);
                    intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CARD_LIST);
                    MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CARD_LIST;
                }
                intent.putExtra("fromWidget", true);
            }
        } else if (host.equalsIgnoreCase("card_id")) {
            // path segments: card id, optional reason, optional geofence

            int card_id = params.isEmpty() ? 0 : NumberUtils.parseInteger(params.get(0), 0);

            // With only a card id, reading segment 1 throws; the catch logs it and the card still
            // opens. For example, card_id/5/geofence/home records geofence home in the session
            // post.
            String reason = "";
            try {
                reason = params.get(1);
                if ("geofence".equals(reason) && params.size() > 2) {
                    String geofence = params.get(2);
                    updateSessionPost(this, geofence);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            // card_id is 0 when the first segment is missing or parses to the fallback.
            intent = new Intent(this, CardInfoActivity.class);
            intent.putExtra("card_id", card_id);
        } else if (host.equalsIgnoreCase("coupons")) {
			String coupon_id = params.get(0);

			String url = AppConstants.server_root_443+"/coupons/"+coupon_id+"?&email="+email+"&password="+ user_pass+"&device[uuid]=" + user.getIMEI();

			intent = new Intent(this,GenericWebView.class);
			intent.putExtra("coupon_url", url);
			intent.putExtra("show_zoom", false);
			intent.putExtra("show_share",false);
			intent.putExtra("launch_external", true);
		} else if ("express".equalsIgnoreCase(host)) {
            // addNextIntentWithParentStack puts the parent activities declared for
            // KeyRingExpressActivity beneath it, so back navigates through them.
            Intent activityIntent = new Intent(this, KeyRingExpressActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(activityIntent );
            startActivities(stackBuilder.getIntents());

            // Returning here skips the shared startActivity below, which would otherwise launch
            // the default pager as well.
            finish();
            return;

        } else if (host.equalsIgnoreCase("search")) {
			intent = SearchActivity.createIntent(this, "deep_link");

		} else if (host.equalsIgnoreCase("search_query")) {
			// A missing q parameter passes null as the query.
			String query = data.getQueryParameter("q");

			intent = SearchActivity.createIntent(this, "deep_link", query);

		} else if ("messages".equalsIgnoreCase(host)) {
            intent = new Intent(this, MessageListActivity.class);

		} else {
            intent = new Intent(this, MainFragmentPagerSupport.class);
            intent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CARD_LIST);
            MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CARD_LIST;
        }


		// Every host except express ends here with one launch; finish then takes this routing
		// activity off the back stack.
		startActivity(intent);
		this.finish();
	}

    /**
     * Merges the geofence into the JSON stored under session_post in the default preferences.
     * Existing keys are kept, while reason and geofence are overwritten. Missing or unparsable
     * stored text starts from an empty object, so {"a":1} gains reason geofence and geofence home
     * next to a.
     */
    private void updateSessionPost(Context context, String geofence){
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

        JSONObject sessionPostJson = null;
        String session_post = app_preferences.getString("session_post", null);
        if(session_post!=null) {
            try {
                sessionPostJson = new JSONObject(session_post);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(sessionPostJson == null) {
            sessionPostJson = new JSONObject();
        }

        try {
            sessionPostJson.put("reason", "geofence");
            sessionPostJson.put("geofence", geofence);

            session_post = sessionPostJson.toString();

            // apply commits to the in-memory preferences at once and writes to disk in the
            // background.
            app_preferences.edit().putString("session_post",session_post).apply();
        } catch (Exception e) {
            // error saving geofence, ignore
            e.printStackTrace();
        }
    }
}
