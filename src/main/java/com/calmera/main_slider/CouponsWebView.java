/*
 * Hosts the server's offers pages in a web view as one tab of a pager activity, and turns certain
 * page links into native actions. onAttach picks the root URL from the arguments, and onCreateView
 * first shows a bundled placeholder page. The real page is loaded later by loadWebView when this
 * fragment's tab is selected, either through a bus event or the synthetic one sent from
 * onActivityCreated. shouldOverrideUrlLoading routes matching paths to clipboard copy, external
 * intents, location change, card pulls, coupon sharing and calendar reminders. The last useful URL
 * is kept in the "UserInfo" preferences under couponsWebView_savedUrl so that loadWebView can
 * restore it.
 */
package com.calmera.main_slider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.ShareOfferActivity;
import com.calmera.activities.ChangeLocationActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.bus.ApplicationBus;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.search.SearchActivity;
import com.calmera.user.AccountCardServices;
import com.calmera.user.UserInfo;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.KRWebView;
import com.calmera.utilities.NetworkServices;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lifecycle order matters: onAttach sets rootURL before onCreateView runs, so every URL comparison
 * against rootURL can rely on it being non-null.
 */
public class CouponsWebView extends Fragment {

    /**
     * Assigned in onCreateView and set to null in onDetach; handleBackButton, loadWebView and
     * makePrimaryTab check for null before using it.
     */
    private KRWebView webview;
    public static final String KEY_COUPON_ID = "couponId";
    public static final String KEY_LOCAL_COUPON_ID = "localCouponId";
    public static final String KEY_ROOT_URL = "rootUrl";
    private static final String LOCAL_HTML = "file:///android_asset/coupons.html";
    private String rootURL; // set in onAttach from the arguments, or else defaulted to DEFAULT_ROOT_URL
    private static final String DEFAULT_ROOT_URL = AppConstants.server_root_443 + "/offers?";
    /**
     * Set whenever loadWebView returns early without loading anything; onResume clears it and
     * retries the load once.
     */
    private boolean loadWebViewFailed = false;
    /**
     * True while the placeholder page is what was last loaded; loadWebView then loads a real page
     * even when its URL comparisons would otherwise skip the load.
     */
    private boolean loadedLocalHtml = false;
    /**
     * Written on the worker thread in get_coupon_data and read later by load_coupon_callback on
     * the handler's thread.
     */
    private String coupon_key = "";
    /**
     * Filled from the host activity's intent extras in onCreateView, and appended as-is to the
     * coupon data request.
     */
    String lat = "";
    String lon = "";
    /**
     * Raw response body from the coupon request; load_coupon_callback parses it.
     */
    String response = "";
    Boolean launch_external = false;
    /**
     * False when the arguments name a root URL or a coupon id. getSavedUrl then returns null and
     * setSavedUrl writes nothing, so these instances neither read nor change the shared saved URL.
     */
    private boolean mShouldSaveUrl = true;

    /**
     * onAttach turns the id into the path /mobile_coupons/coupons/<id> and turns off URL saving.
     * An id of 0 is the same as having no id, because getLong returns 0 for a missing key.
     */
    public static CouponsWebView newInstance(long couponId) {

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_COUPON_ID, couponId);
        return newInstance(arguments);
    }

    /**
     * onAttach maps this id onto the shopping server path /mobile/local_coupons/<id>. URL saving
     * stays on.
     */
    public static CouponsWebView newInstanceForLocalCoupon(long localCouponId) {

        Bundle arguments = new Bundle();
        arguments.putLong(KEY_LOCAL_COUPON_ID, localCouponId);
        return newInstance(arguments);
    }

    /**
     * A root URL in the arguments takes precedence over both coupon ids in onAttach.
     */
    public static CouponsWebView newInstance(String rootUrl) {

        Bundle arguments = new Bundle();
        arguments.putString(KEY_ROOT_URL, rootUrl);
        return newInstance(arguments);
    }

    /**
     * All the public factories go through here, so the values survive re-creation in the
     * fragment's arguments bundle.
     */
    private static CouponsWebView newInstance(Bundle arguments) {

        CouponsWebView couponsWebView = new CouponsWebView();
        couponsWebView.setArguments(arguments);
        return couponsWebView;
    }

    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.coupons_web_view, container, false);

        // get the coupons_webview declared in the layout xml
        webview = (KRWebView) v.findViewById(R.id.coupons_webview);

        // Must run before the first loadUrl so that the client callbacks below already see the
        // placeholder load.
        configureWebView();

        // Extras come from the host activity's intent, not from this fragment's arguments.
        Bundle extras = getActivity().getIntent().getExtras();
        if (null != extras) {
            lat = getActivity().getIntent().getStringExtra("lat");
            lon = getActivity().getIntent().getStringExtra("lon");
            launch_external = getActivity().getIntent().getBooleanExtra("launch_external", false);
        }


        // Only the placeholder is loaded here; loadWebView replaces it once the tab becomes
        // selected.
        webview.loadUrl(LOCAL_HTML);
        loadedLocalHtml = true;
        showLoading(false);

        setHasOptionsMenu(true);

        return v;
    }

    /**
     * Resolves rootURL in this order: explicit root URL, then coupon id, then local coupon id,
     * then the default. For example, a couponId of 42 gives server_root_443 +
     * "/mobile_coupons/coupons/42" with saving off, and a localCouponId of 7 gives server_shopping
     * + "/mobile/local_coupons/7" with saving on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registers with the pager so that it can map this fragment to a tab position.
        if (activity instanceof MainFragmentPagerSupport) {
            ((MainFragmentPagerSupport) activity).onFragmentAttach(this);
        }

        Bundle arguments = getArguments();
        if (null != arguments) {
            String specifiedRootUrl = arguments.getString(KEY_ROOT_URL, null);
            long couponId = arguments.getLong(KEY_COUPON_ID);
            long localCouponId = arguments.getLong(KEY_LOCAL_COUPON_ID);

            if (null != specifiedRootUrl) {
                this.rootURL = specifiedRootUrl;
                this.mShouldSaveUrl = false;
            } else if (0 != couponId) {
                this.rootURL = AppConstants.server_root_443 + "/mobile_coupons/coupons/" + couponId;
                this.mShouldSaveUrl = false;
            } else if (0 != localCouponId) {
                this.rootURL = AppConstants.server_shopping + "/mobile/local_coupons/" + localCouponId;
            }
        }

        if (null == this.rootURL) { // if no url was provided in arguments
            this.rootURL = DEFAULT_ROOT_URL;
        }
    }

    /**
     * The bus is registered only from onResume, so a tab that is already selected would miss its
     * event. Sending a synthetic event with the current selection makes that tab load immediately.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        if (activity instanceof MainFragmentPagerSupport) {
            int selected = ((MainFragmentPagerSupport) activity).getSelectedTab();
            onTabSelectedEvent(new TabSelectedEvent(selected));
        }
    }

    /**
     * Unregisters from the pager, then destroys the web view. Any later loadWebView call has to
     * find a web view again from the view hierarchy.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        Activity activity = getActivity();
        if (activity instanceof MainFragmentPagerSupport) {
            ((MainFragmentPagerSupport) activity).onFragmentDetach(this);
        }

        this.webview.destroy();
        this.webview = null;
    }

    /**
     * Bus registration is paired with the unregister in onPause. The flag is cleared before the
     * retry, so a new failure sets it again for the next resume.
     */
    @SuppressLint("NewApi")
	@Override
    public void onResume() {
        super.onResume();

        ApplicationBus.getBus().register(this);

        if (this.loadWebViewFailed) {

            this.loadWebViewFailed = false;
            this.loadWebView(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the search item is handled here and reported as consumed; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        if (R.id.action_search == item.getItemId()) {
            startSearchActivity();
        }
        else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Enables JavaScript and lets scripts open windows. It also installs a client whose callbacks
     * drive navigation routing, the spinner and URL saving.
     */
    private void configureWebView() {

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setSavePassword(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The progress callback is empty; the spinner is driven by onPageStarted and
        // onPageFinished instead.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

        webview.setWebViewClient(new WebViewClient() {

            // Branches are tested in order and the first match wins. Returning true means the URL
            // was handled natively or reloaded by hand; false lets the web view load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;

                String partialUrl = url;
                if (url.indexOf("?") > 0) {
                    partialUrl = url.substring(0, url.indexOf("?"));
                }

                // Matches only while coupon_code_copied is absent. After copying, the same URL is
                // reloaded with &coupon_code_copied=1 appended, so the second pass skips this
                // branch and the loop ends.
                if((url.indexOf("coupon_code=") > 0) && (url.indexOf("coupon_code_copied=") < 1)) {
                    HashMap<String, String> couponURL = ApacheHttpClient.parseURL(url);
                    String couponCode =  ApacheHttpClient.getUrlParam(couponURL, "coupon_code");

                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(couponCode);
                    view.loadUrl(url + "&coupon_code_copied=1");

                    result = true;
                }
                else if((url.indexOf(".cellfire.com") > 0) || (url.indexOf("?sid=") > 0) || (url.indexOf("&sid=") > 0)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);

                    result = true;
                }
                else if (partialUrl.indexOf("/change_location") > 0)
                {
                    HashMap<String, String> params = ApacheHttpClient.parseURL(url);
                    String then_to = params.get("then_to");
                    if (null != then_to) {
                        try {
                            // If decoding throws, then_to keeps its encoded value.
                            then_to = URLDecoder.decode(then_to, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        if (null != then_to) {
                            setSavedUrl(ProgramsWebView.signIfServerUrl(getActivity(), then_to));
                        }
                    }

                    if (null == then_to) {
                        // Writes the preference directly, so the saved URL is cleared even when
                        // mShouldSaveUrl is false.
                        SharedPreferences pref_userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                        pref_userinfo.edit().putString("couponsWebView_savedUrl", "").commit();
                    }

                    Intent intent = new Intent(getActivity(), ChangeLocationActivity.class);
                    getActivity().startActivity(intent);

                    result = true;
                }
                else if (partialUrl.indexOf("/mobile_cards/pull_card") > 0)
                {
                    HashMap<String, String> params = ApacheHttpClient.parseURL(url);
                    String card_id = params.get("card_id");
                    String then_to = params.get("then_to");
                    if (null != then_to) {
                        try {
                            then_to = URLDecoder.decode(then_to, "UTF-8");
                        } catch (Exception e) {
                        }

                        if (null != then_to) {
                            setSavedUrl(ProgramsWebView.signIfServerUrl(getActivity(), then_to));
                        }
                    }

                    pullCard(card_id);
                    result = true;
                }
                else if (partialUrl.indexOf("/mobile_coupons/share_coupon") > 0)
                {
                    HashMap<String, String> url_params = ApacheHttpClient.parseURL(url);
                    String coupon_id = url_params.get("coupon_id");
                    get_coupon_data(coupon_id);
                    result = true;
                }
                else if (partialUrl.indexOf("/mobile_users/pull_reminders") > 0) {
                    HashMap<String, String> params = ApacheHttpClient.parseURL(url);
                    String reminder_id = params.get("reminder_id");
                    String then_to = params.get("then_to");
                    if (null != then_to) {
                        try {
                            then_to = URLDecoder.decode(then_to, "UTF-8");
                        } catch (Exception e) {
                        }

                        if (null != then_to) {
                            setSavedUrl(ProgramsWebView.signIfServerUrl(getActivity(), then_to));
                        }
                    }

                    String reminders_url = AppConstants.server_root_443 + "/reminders/" + reminder_id + ".json";
                    reminders_url = ApiSignature.appendApiSignatureToUri(getActivity(), reminders_url);

                    final String reminders_request_url = reminders_url;
                    // Captured on the UI thread so that the worker and the posted runnable use
                    // this activity.
                    final Activity reminders_activity = getActivity();
                    new Thread(new Runnable() {
                        public void run() {
                            String fetched = null;
                            try {
                                // A failed request leaves fetched null; parsing it below then
                                // throws and reaches the catch that shows the toast.
                                fetched = ApacheHttpClient.httpGET(reminders_request_url);
                            } catch (Exception e) {
                            }
                            final String reminders_response = fetched;
                            reminders_activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        JSONObject reminders_json = new JSONObject(reminders_response);
                                        // A missing add_to_calendar key throws into the catch.
                                        // When the value is false, nothing is added, but the
                                        // reload still happens.
                                        boolean add = reminders_json.getBoolean("add_to_calendar");
                                        if (add) {
                                            final String message = reminders_json.getString("message");
                                            final String location = reminders_json.getString("url");
                                            String remind_at = reminders_json.getString("remind_at");
                                            if (null != remind_at) {
                                                SimpleDateFormat formatter =
                                                    new SimpleDateFormat("yyyy-MM-dd H:mm:ssZ");
                                                // Turns an ISO-style UTC value into the pattern's
                                                // form: the T becomes a space and Z becomes the
                                                // offset -0000, which the Z pattern letter parses.
                                                // The replace calls act on every T and Z in the
                                                // string.
                                                remind_at = remind_at.replace("T", " ");
                                                remind_at = remind_at.replace("Z", "-0000");
                                                Date date = formatter.parse(remind_at);

                                                // Newer APIs insert into the events content URI;
                                                // older ones use an edit intent with the event item
                                                // type. Both set an end time 60000 ms, or one
                                                // minute, after the start.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                    Intent intent = new Intent(Intent.ACTION_INSERT)
                                                        .setData(CalendarContract.Events.CONTENT_URI)
                                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime())
                                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime() + 60000)
                                                        .putExtra(CalendarContract.Events.TITLE, "Key Ring Reminder")
                                                        .putExtra(CalendarContract.Events.DESCRIPTION, message)
                                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, location);
                                                    getActivity().startActivity(intent);
                                                } else {
                                                    Intent intent = new Intent(Intent.ACTION_EDIT);
                                                    intent.setType("vnd.android.cursor.item/event");
                                                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime());
                                                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime() + 60000);
                                                    intent.putExtra(CalendarContract.Events.TITLE, "Key Ring Reminder");
                                                    intent.putExtra(CalendarContract.Events.DESCRIPTION, message);
                                                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
                                                    getActivity().startActivity(intent);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(reminders_activity, "Unable to add the reminder.", Toast.LENGTH_LONG).show();
                                    }

                                    // Runs after both success and failure, so the page is always
                                    // refreshed.
                                    loadWebView(false);
                                }
                            });
                        }
                    }).start();
                    result = true;
                }
                else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(intent);
                    result = true;
                } else if (url.startsWith("http://www.youtube.com")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getActivity().startActivity(i);                                        
                    getActivity().finish();
                    result = true;
                } else if (LOCAL_HTML.equals(url)) {
                    String rootAppendedUrl = ApiSignature.appendApiSignatureToUri(getActivity(), rootURL);
                    view.loadUrl(rootAppendedUrl);
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }

            // Only the spinner is shown here; onPageFinished hides it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The callback can arrive after the fragment has left its activity, so all the
                // work below is skipped when there is no activity.
                Activity activity = CouponsWebView.this.getActivity();
                if (null != activity) {
                    showLoading(false);

                    // Action URLs are never saved, so loadWebView never restores a page that
                    // triggered a location change or a reminder.
                    if ((url.indexOf("/pull_reminders") == -1) && (url.indexOf("/change_location") == -1)) {
                        setSavedUrl(url);
                    }

                    SharedPreferences spUserInfo = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

                    // Sets last_offer_get to 1 when either word appears after the first character
                    // of the URL.
                    if ((url.indexOf("redeem") > 0) || (url.indexOf("deactivate") > 0)) {
                        SharedPreferences pref = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                        pref.edit().putLong("last_offer_get", 1).commit();
                    }
                    // Uses else-if, so a URL containing "generated" never triggers the
                    // registration prompt.
                    if ((url.indexOf("generated") > 0)) {
                        CCRecordMgmt.add_card_from_web(url, activity);
                    } else if ((url.indexOf("/enrollments/new") > 0) && !spUserInfo.getBoolean("logged_in", false)) {
                        // Expects /programs/ to come before /enrollments/new. For example,
                        // ".../programs/123/enrollments/new" yields "123".
                        int start_index = url.indexOf("/programs/") + "/programs/".length();
                        int end_index = url.indexOf("/enrollments/new");
                        String program_id = url.substring(start_index, end_index);
                        prompt_to_register(program_id);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Falls back to the placeholder. loadWebView then sees the placeholder as the current
            // URL and loads the real page again on its next call.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl(LOCAL_HTML);
                Toast.makeText(CouponsWebView.this.getActivity(), "Network connection required.  Tap the toolbar icon to retry.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Paired with the register in onResume, so tab events are received only while the fragment is
     * resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        ApplicationBus.getBus().unregister(this);
    }

    /**
     * Every fragment registered on the bus receives the event; only the one whose pager position
     * matches the event reacts.
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        Activity activity = getActivity();
        if (null != activity && activity instanceof MainFragmentPagerSupport) {
            if (((MainFragmentPagerSupport)activity).getTabPosition(this) == event.mPosition) {
                makePrimaryTab();

                showLoading(false);
                loadWebView(false);
            }
        }
    }

    /**
     * getView() is null before the view exists and after it is destroyed. The catch turns those
     * calls into no-ops, so this is callable at any point in the lifecycle.
     */
    public void showLoading (boolean show) {

        try {
            RelativeLayout rl_offer_progress_bar = (RelativeLayout)getView().findViewById(R.id.rl_offer_progress_bar);

            rl_offer_progress_bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        catch(Exception xp) {
        }
    }

    /**
     * Fetches the card JSON off the UI thread. On the UI thread it stores the card and its logo,
     * calls the application's widgetFlatFile and then reloads the page. A failed fetch or parse
     * shows a toast instead, and the reload still happens.
     */
    private void pullCard(String card_id) {
        String card_url = AppConstants.server_root_443 + "/cards/" + card_id + ".json";

        card_url = ApiSignature.appendApiSignatureToUri(getActivity(), card_url);
        final String card_request_url = card_url;
        final Activity card_activity = getActivity();
        new Thread(new Runnable() {
            public void run() {
                String fetched = null;
                try {
                    fetched = ApacheHttpClient.httpGET(card_request_url);
                } catch (Exception e) {
                }
                final String card_response = fetched;
                card_activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject card_json = new JSONObject(card_response);
                            CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();
                            CCRecord newCard = ccRecordMgmt.getCardFromJSON(card_json);
                            ccRecordMgmt.addCard_storage(newCard, card_activity, false);
                            // The logo is saved only when the card JSON produced a logo URL.
                            if (newCard.getLogoURL() != null) {
                                AccountCardServices accountCardServices = new AccountCardServices();
                                accountCardServices.saveLogoImage(newCard.getBarcode(), newCard.getFkClubCards(),
                                    newCard.getStoreName(), newCard.getLogoURL(), card_activity);
                            }
                            MainApplication application = (MainApplication) card_activity.getApplication();
                            application.widgetFlatFile();
                        } catch (Exception e) {
                            Toast.makeText(card_activity, "Unable to add the card.", Toast.LENGTH_LONG).show();
                        }

                        loadWebView(false);
                    }
                });
            }
        }).start();
    }

    /**
     * The result is handed over through the fields coupon_key and response, then signalled with an
     * empty message to load_coupon_callback.
     */
    private void get_coupon_data(final String coupon_id) {
        new Thread(new Runnable() {
            public void run() {
                coupon_key = coupon_id;
                String url = AppConstants.server_root_443 + "/coupons/" + coupon_id + ".json";
                url = ApiSignature.appendApiSignatureToUri(getActivity(), url);
                // lat and lon are appended after the signature is added to the URL.
                url = url + "&lat=" + lat + "&lon=" + lon;
                response = ApacheHttpClient.httpGET(url);
                load_coupon_callback.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs this fragment, so
     * handleMessage runs there, not on the worker.
     */
    Handler load_coupon_callback = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject json_coupon = new JSONObject(response);
                // The cache file name is the coupon id followed by the server's file name. For
                // example, id 55 and "a.png" give "55a.png" in the cache directory.
                String image_fileName = coupon_key + json_coupon.getString("widget_image_file_name");
                String image_path = getActivity().getCacheDir().getAbsolutePath();
                String coupon_thumb_url = json_coupon.getString("cdn_thumb_url");
                // The thumbnail is cached before the share activity starts, so the activity
                // receives a local file path.
                FileServices.cache_file_from_url(coupon_thumb_url, image_fileName, image_path);

                Intent nextActivity = new Intent(getActivity(), ShareOfferActivity.class);
                nextActivity.putExtra("coupon_share_url", AppConstants.coupon_share_url_base + coupon_key);
                nextActivity.putExtra("coupon_image_path", image_path + "/" + image_fileName);
                nextActivity.putExtra("coupon_share_store", json_coupon.getString("program_name"));
                nextActivity.putExtra("coupon_share_header", json_coupon.getString("title"));
                nextActivity.putExtra("coupon_share_body", json_coupon.getString("description"));
                nextActivity.putExtra("coupon_thumb_url", coupon_thumb_url);

                String url = AppConstants.server_root_443 + "/coupons/" + coupon_key;
                url = ApiSignature.appendApiSignatureToUri(getActivity(), url);
                nextActivity.putExtra("coupon_url", url);
                getActivity().startActivity(nextActivity);
            } catch (Exception e) {
            }
        }
    };

    private String getCurrentUrl () {
        return this.webview.getUrl();
    }

    /**
     * Guard clauses defer the load by setting loadWebViewFailed. A throttle then skips calls made
     * within 500 ms of the last load. override forces the signed root URL; otherwise a usable
     * saved URL wins over the root.
     */
    public void loadWebView(boolean override) { // todo: cleanup

        if (null == getView()) { // too soon
            this.loadWebViewFailed = true;
            return;
        }

        // When the web view field is null, it is looked up again under R.id.web_view.
        if (null == webview) {
            webview = (com.calmera.utilities.KRWebView)getView().findViewById(R.id.web_view);
            if (null == webview) {
                this.loadWebViewFailed = true;
                return;
            }
        }

        Activity activity = getActivity();
        if (null == activity) {
            this.loadWebViewFailed = true;
            return;
        }

        if (!NetworkServices.connected_to_internet(activity)) {
            Toast.makeText(activity, "Network connection required.  Tap the toolbar icon to retry.", Toast.LENGTH_LONG).show();
            this.loadWebViewFailed = true;
            return;
        }

        SharedPreferences pref_userinfo = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The timestamp lives in shared preferences. For example, with a last load at 10000 and
        // now 10400, 10400 - 500 is not greater than 10000, so the call does nothing and sets no
        // retry flag.
        long timestamp = pref_userinfo.getLong("coupons_load_web_date", 0);
        long currentTimestamp = new Date().getTime();
        if((currentTimestamp - 500) > timestamp) {
            pref_userinfo.edit().putLong("coupons_load_web_date",  currentTimestamp).commit();
            if (override) {
                webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
                this.loadedLocalHtml = false;
            }
            else
            {
                String savedUrl = getSavedUrl();
                String currentUrl = getCurrentUrl();

                // With no usable saved URL, the signed root is loaded unless the web view already
                // shows exactly that URL and the placeholder flag is clear.
                if (null == savedUrl || "".equals(savedUrl) || savedUrl.startsWith(LOCAL_HTML)) {
                    if (null == currentUrl || !currentUrl.equals(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL))
                            || currentUrl.startsWith(LOCAL_HTML) || this.loadedLocalHtml) {
                        this.webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
                        this.loadedLocalHtml = false;
                    }
                } else if (!savedUrl.equals(currentUrl) || this.loadedLocalHtml) {
                    webview.loadUrl(savedUrl);
                    this.loadedLocalHtml = false;
                }
            }
        }
    }

    /**
     * result is never changed, so the caller always treats the back press as consumed.
     */
    public boolean handleBackButton() {
        boolean result = true;

        if (null == webview) {
            // if webview has been cleaned up we need to switch to a different tab
            MainFragmentPagerSupport pager = (MainFragmentPagerSupport)getActivity();
            if (null != pager) {
                pager.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
            }
        }
        else {

            boolean resetSavedUrl = false;

            String currentUrl = webview.getUrl();
            // The prefix match means the signed root URL with its appended signature also counts
            // as the root page.
            if (null != currentUrl && currentUrl.startsWith(rootURL)) {
                // if we're on the root page we should switch to a different tab
                MainFragmentPagerSupport pager = (MainFragmentPagerSupport)getActivity();
                pager.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
            }
            else if (webview.canGoBack() && !LOCAL_HTML.equals(currentUrl)) {

                WebBackForwardList history = webview.copyBackForwardList();
                // Reads the entry just before the current one, which exists because canGoBack is
                // true.
                String priorUrl = history.getItemAtIndex(history.getCurrentIndex()-1).getUrl();

                if(LOCAL_HTML.equals(priorUrl)) {

                    // rootURL may or may not be the currentUrl.  There are calls to view.loadUrl() in shouldOverrideUrlLoading()
                    // that can cause currentUrl to **not** be rootURL
                    if (!currentUrl.startsWith(rootURL)) {
                        webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
                    }
                    else
                    {
                        // on the root page and there is an html page in between us and whatever page we went to prior to the root
                        // switch to a different tab instead of jumping back through the html page
                        MainFragmentPagerSupport pager = (MainFragmentPagerSupport)getActivity();
                        pager.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
                    }
                }
                else
                {
                    webview.goBack();
                }
            } 
            else if ((null != currentUrl) && currentUrl.startsWith(rootURL)) {
                MainFragmentPagerSupport pager = (MainFragmentPagerSupport)getActivity();
                pager.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
                resetSavedUrl = true;
            }
            else
            {
                // Off the root, with no history to go back to, the signed root URL is reloaded.
                this.webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
                resetSavedUrl = true;
            }

            if (resetSavedUrl) {
                // The reset goes through setSavedUrl, so it has no effect when mShouldSaveUrl is
                // false.
                this.setSavedUrl("");
            }
        }

        return result;
    }

    /**
     * Shows a one-button dialog. Pressing OK starts registration for the program, passing
     * user_state only when stored_location is true and an empty string otherwise.
     */
    private void prompt_to_register(final String program_id) {
        final Dialog dlg = new Dialog(getActivity());
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogv = inflater.inflate(R.layout.ok_dialog, null, false);

        TextView title = (TextView)dialogv.findViewById(R.id.ok_dialog_title);
        title.setText(R.string.you_must_be_registered);

        Button btn_ok = (Button)dialogv.findViewById(R.id.ok_dialog_button);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {

                dlg.dismiss();
                String user_state = "";
                SharedPreferences spUserInfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                boolean stored_location = spUserInfo.getBoolean("stored_location", false);
                if (stored_location) {
                    user_state = spUserInfo.getString("user_state", "");
                }

                UserInfo.registerOrLogin(getActivity(), null, program_id, user_state, null);
            }
        });

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.background_border);
        dlg.setContentView(dialogv);
        dlg.show();
    }

    boolean shouldSaveUrl() {
        return this.mShouldSaveUrl;
    }

    /**
     * For example, with the default root "<server>/offers?", the URL "<server>/offers?page=2" is
     * stored as "", and loadWebView then loads the root page rather than a stale copy.
     */
    private void setSavedUrl(String url) {
        // never store the local coupons.html file used for blank tabs
        if (this.shouldSaveUrl() &&  !LOCAL_HTML.equals(url))
        {
            // we only want to save urls that have a different base than rootURL
            String urlToSave = ((null != url) && url.startsWith(this.rootURL) ? "" : url);

            SharedPreferences pref_userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            pref_userinfo.edit().putString("couponsWebView_savedUrl", urlToSave).commit();
        }
    }

    /**
     * Returns null when saving is off, which loadWebView treats the same as having no saved URL.
     */
    private String getSavedUrl() {

        String result = null;

        if (this.shouldSaveUrl()) {
            SharedPreferences pref_userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            result = pref_userinfo.getString("couponsWebView_savedUrl", null);
        }

        return result;
    }

    /**
     * Opens search with the "offers" argument.
     */
    private void startSearchActivity() {
        SearchActivity.startActivity(getActivity(), "offers");
    }

    /**
     * Replays the web view's current scroll position through KRWebView's onScrollChanged when the
     * tab becomes primary.
     */
    public void makePrimaryTab() {
        if (null != webview) {
            webview.onScrollChanged(webview.getScrollX(), webview.getScrollY());
        }
    }
}
