/*
 * Shows a stored card, found by server id or by barcode and program id, with a details pager,
 * optional tabs, a server web page for the card and a native ad. onCreate loads the CCRecord and
 * closes the screen if there is none, then sets up the webview, pager, tabs and scroller. The web
 * page needs a server card id; when that is missing, fetchCardId looks it up on a worker thread,
 * and its Handler loads the page on the main thread. onResume reloads the record and applies edits
 * handed over through shared preferences. It also refreshes the ad for the card's keywords and
 * starts a CardSyncTask whose result refreshes the ad again; onPause tears both down. Worker
 * threads pass results back through fields that Handlers read, and hasPhysicalCard is static, so
 * every instance shares it.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.calmera.activities.BaseActionBarActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.circulars.CircularsApi;
import com.calmera.api.signature.ApiSignature;
import com.calmera.card_info.CardMoreActivity;
import com.calmera.card_info.fragments.CardInfoDetailsPagerAdapter;
import com.calmera.card_info.fragments.Updateable;
import com.calmera.circulars.CircularActivity;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.db.CardDataSource;
import com.calmera.db.entities.Card;
import com.calmera.location.LocationService;
import com.calmera.syncer.CardSyncer;
import com.calmera.user.AccountCardServices;
import com.calmera.user.UserInfo;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.Dimensions;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.UsagePost;
import com.calmera.utilities.ui.ActionBarHelper;
import com.calmera.utilities.ui.ObservableScrollView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * Shows the user the card details and the club info and offers webview.
 */
public class CardInfoActivity 
	extends BaseActionBarActivity
{
	/**
	 * Held per instance, so each screen keeps its own card. Each onCreate sets them from the
	 * intent and the card record, and CardSyncTask reads cardId through its activity reference.
	 */
	private String barcodeNumber = "";
	private String retailerName = "";
	private int card_program_id = 0;
    private int cardId = 0;
    /**
     * Static, so the value outlives this screen and is shared by every instance. -1 means not yet
     * known, which makes setupWebview or the card id callback ask the server; 0 or 1 comes from
     * that answer or from the record read in onCreate.
     */
    private static int hasPhysicalCard = -1;
	/**
	 * One shared manager that both server callbacks use to write the changed record back to the
	 * database.
	 */
	private static CCRecordMgmt _recordMgmt = new CCRecordMgmt();
	
	static String coupon_url = "";

    @InjectView(R.id.scrollView)
    ObservableScrollView cardInfoScrollView;
	String tgt_url = "";
	
	String prior_program_group = "";
	SharedPreferences pref = null;
	UserInfo userInfo = null;
	String email = "";
	String userPass = "";
	@InjectView(R.id.cardinfo_webview)
	WebView webview;
    @InjectView(R.id.cardinfo_webview_container)
    FrameLayout webviewContainer;
	@InjectView(R.id.tv_no_network_connection)
	TextView tv_networkConnection;

    @InjectView(R.id.card_info_details_pager)
    ViewPager cardDetailsPager;

    @InjectView(R.id.scroll_to_top_button)
    TextView scrollToTopButton;
    @InjectView(R.id.scroll_to_top_container)
    View scrollToTopContainer;

    /**
     * Written by the worker threads in fetchCardId and fetchHasPhysicalCard and read by their
     * Handlers on the main thread once the message arrives. A failed request or parse leaves the
     * previous value, which starts as null.
     */
    private JSONObject cardIdJSONObject = null;
    private JSONObject hasCardJSONObject = null;

    private MoPubNative moPubNative;
    private View moPubView;
    /**
     * Keywords of the ad now shown. It is set only on a successful load, so a failed request is
     * tried again the next time updateMopub sees the same keywords.
     */
    private String currentMoPubKeywords = "";
    private ViewBinder moPubBinder;

    @InjectView(R.id.main_layout)
    LinearLayout linearLayout;

    private CCRecord ccRecord;
    CardInfoDetailsPagerAdapter cardDetailsPagerAdapter;

	Boolean offer_listview_loaded = false;
	
	
	/**
	 * Intent for opening a card by barcode and program id; onCreate then looks the card up by
	 * both.
	 */
	public static Intent createLaunchableIntent(Context context, String barcodeNumber, int programId) {
		Intent intent = new Intent(context, CardInfoActivity.class);
		intent.putExtra("barcodeNumber", barcodeNumber);
        intent.putExtra("program_id", programId);
		return intent;
	}

    /**
     * Intent for opening a card by its server id; onCreate looks it up by that id and takes
     * barcode and program from the record.
     */
    public static Intent createLaunchableIntent(Context context, int cardServerId) {
        Intent intent = new Intent(context, CardInfoActivity.class);
        intent.putExtra("card_id", cardServerId);
        return intent;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_info);
        // Must follow setContentView, since injection finds the views in the inflated layout.
        ButterKnife.inject(this);

		if (shouldKeepScreenAlive()) {
			setKeepScreenOn();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean from_widget = getIntent().getBooleanExtra("fromWidget", false);
			if (from_widget) {																		//if coming from widget, then we need to check program groups database
				Activity_Router.createProgramsDatabase(getApplicationContext());
			}

			barcodeNumber = getIntent().getStringExtra("barcodeNumber");
			card_program_id = getIntent().getIntExtra("program_id", 0);
            // -1 marks a missing id so that the lookup by id below is skipped.
            cardId = getIntent().getIntExtra("card_id", -1);

            if (cardId > 0) {
                ccRecord = CCRecordMgmt.getCard(cardId, this);
            }

            // Falls back to the barcode and program id lookup when there was no id, or no record
            // for it.
            if (ccRecord == null && barcodeNumber != null) {
                reloadCardFromDatabase();
            }

            // Values from the record replace those from the intent, so a card opened by id still
            // gets its barcode, store name and program.
            if (ccRecord != null) {
                barcodeNumber = ccRecord.getBarcode();
                retailerName = ccRecord.getStoreName();
                cardId = ccRecord.getCardId();
                card_program_id = ccRecord.getFkClubCards();
                hasPhysicalCard = ccRecord.getHasPhysicalCard();
            }
		}

        // Also reached when the intent has no extras. The rest of onCreate needs a record
        // (setupTabs reads it), so the lookup values are logged and the screen closes before going
        // further.
        if (ccRecord == null) {
            String message =
                    "Couldn't find a card.\n" +
                    "\tCard ID: " + cardId + "\n" +
                    "\tBarcode Number: " + barcodeNumber + "\n" +
                    "\tProgram ID: " + card_program_id;

            Crashlytics.logException(new RuntimeException(message));

            finish();
            return;
        }

		/* Fall back to program 534 when no program id is known */
		if(card_program_id == 0) {
			card_program_id = 534;
		}

		pref = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo = UserInfo.getInstance();

		email = pref.getString("username", "invalidemail");
		userPass = pref.getString("password", "invalidpassword");

		// Offline, the webview is never set up and only the notice shows, so no card id lookup or
		// picture upload starts either.
		if (NetworkServices.connected_to_internet(this)) {
			tv_networkConnection.setVisibility(View.GONE);

			setupWebview();
		}
		else {
			tv_networkConnection.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
		}

        // Drops any edit hand-over left in preferences before this screen opened, so onResume
        // applies only edits made while this card is shown.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CardEditActivity_barcode");
        editor.remove("CardEditActivity_programId");
        editor.commit();

		ActionBarHelper.configureActionBar(this, getSupportActionBar());
        ActionBarHelper.setTitle(getSupportActionBar(), retailerName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The pager gets its adapter before the tabs are made, because the tab listener moves the
        // pager.
        setupDetailsPager();
        setupTabs();
        setupScroller();

        // Binding of the native ad layout, used by onNativeLoad in updateMopub to build the ad
        // view.
        moPubBinder = new ViewBinder.Builder(R.layout.mopub_native_ad)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .mainImageId(R.id.native_main_image)
                .build();
	}	


	@SuppressLint("SetJavaScriptEnabled")
	void setupWebview() {
		webview.getSettings().setJavaScriptEnabled(true);					//enables JS on the webview
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setFocusable(false);

		// Every non-null link the page opens is handled here and not loaded in this webview, so
		// the card page itself stays in place.
		webview.setWebViewClient(new WebViewClient() {								

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
	    		boolean handled = false;
			    if (url != null){
			    	Uri uri = Uri.parse(url);
			        
			        // indexOf > 0 needs the domain after the first character. Such links open
			        // outside the app as a new task with no history entry.
			        if (url.indexOf(".cellfire.com") > 0){													//this is to open any cellfire links in the default browser and not in kring
			        	final Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
			        	intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	startActivity(intent);
			        	handled = true;
			        } 
			        else if (handleCircularsTrigger(url)){
			        	handled = true;
			        }
			        else if ("keyring".equalsIgnoreCase(uri.getScheme())){	//internal app link
			    		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    		startActivity(intent);
			    		handled = true;
			    	}
			    	else {
				        	  String s = url;												//remove show_nav=1 from string
				        	  int show_nav_index = s.indexOf("&show_nav=1");
				        	  if (show_nav_index > 0)
				        		  s = s.substring(0,show_nav_index) +  s.substring(show_nav_index+11);
				        	
					        	Intent nextActivity_cf = new Intent(CardInfoActivity.this, GenericWebView.class);
					        	nextActivity_cf.putExtra("coupon_url", s);
					        		nextActivity_cf.putExtra("show_zoom", true);
					        	nextActivity_cf.putExtra("show_share", true);
                                nextActivity_cf.putExtra("back_button_label", "Card Info");
					        	startActivity(nextActivity_cf);
					        	handled = true;
			        }
			    }
			    // false only for a null url, which leaves loading to the webview itself.
			    return handled;
			}
			
			// Resizing after each load lets the page ask for a container height through its URL
			// fragment.
			@Override
			public void onPageFinished(WebView view, String url){
				hideProgressBar();																//hide progress bar when page loads
				adjustWebViewHeightIfNecessary(view, url);
			}
		});								


		// Without a server card id the page URL can't be built, so fetchCardId looks the id up and
		// its callback loads the page.
		if (cardId > 0) {
            if (hasPhysicalCard < 0) {
                fetchHasPhysicalCard();
            }
            else {
                // Pending pictures are uploaded only when hasPhysicalCard is already known; sides
                // 0 and 1 are checked separately.
                if (AccountCardServices.cardPictureNouploadExists(barcodeNumber, card_program_id, 0)) {
                    AccountCardServices.attemtToUploadPicture(barcodeNumber, card_program_id, cardId, 0);
                }

                if (AccountCardServices.cardPictureNouploadExists(barcodeNumber, card_program_id, 1)) {
                    AccountCardServices.attemtToUploadPicture(barcodeNumber, card_program_id, cardId, 1);
                }
            }

			updateWebView();
		}
        else {
            fetchCardId();
        }
	}

	private void updateWebView() {
		// The page is addressed by server id, so it only names a real card when cardId > 0.
		final String offers_url = AppConstants.server_root_443
				+ "/mobile_cards/cards/" + cardId;

		// The URL is signed before loading, and the content view is then invalidated to force a
		// redraw.
		webview.loadUrl(ApiSignature.appendApiSignatureToUri(this, offers_url));


        this.getWindow().getDecorView().
                findViewById(android.R.id.content).invalidate();
	}

    private void fetchCardId() {
        Thread json_t = new Thread()
        {
            @Override
            public void run()
            {
                String response = null;
                // The barcode is URI-encoded because it goes into a query string.
                String URL = AppConstants.server_root_443 + "/cards/lookup.json?program_id=" + card_program_id + "&barcode=" + Uri.encode(barcodeNumber);

                URL = ApiSignature.appendApiSignatureToUri(CardInfoActivity.this, URL);

                // A failed request leaves response null; new JSONObject(null) then throws, so
                // cardIdJSONObject keeps its old value.
                try{response = ApacheHttpClient.httpGET(URL);} catch (Exception e) {Crashlytics.logException(e);}

                try {
                    cardIdJSONObject = new JSONObject(response);
                }catch(Exception e){Crashlytics.logException(e);}


                // The message is sent even after a failure; the Handler checks cardIdJSONObject
                // and does nothing when it is null.
                fetch_cardId_callback.sendEmptyMessage(0);
            }
        };
        json_t.start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there and may touch views.
     */
    private Handler fetch_cardId_callback = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (cardIdJSONObject != null)
            {
                try {
                    // An answer without an integer "id" throws here, the rest is skipped without a
                    // log, and the page stays unloaded.
                    cardId = cardIdJSONObject.getInt("id");
                    // The photos lookup needs the id just received, so it starts here unless an
                    // earlier answer already set the flag.
                    if (hasPhysicalCard < 0) {
                        fetchHasPhysicalCard();
                    }

                    if (ccRecord != null) {
                        ccRecord.setCardId(cardId);
                        // The previous program id is set equal to the current one before the
                        // record is saved under its barcode.
                        ccRecord.setPreviousFkClubCards(ccRecord.getFkClubCards());
                        _recordMgmt.updateCardDB(ccRecord.getBarcode(), ccRecord, CardInfoActivity.this);
                    }

                    updateWebView();
                }
                catch(Exception e){}
            }
        }
    };

    private void fetchHasPhysicalCard() {
        Thread json_t = new Thread()
        {
            @Override
            public void run()
            {
                String response = null;
                String URL = AppConstants.server_root_443 + "/cards/" + cardId + "/photos.json";

                // Errors here are dropped without logging; a failed request leaves
                // hasCardJSONObject as it was and the Handler then does nothing.
                try{response = ApacheHttpClient.httpGET(URL);} catch (Exception e) {}

                try {
                    hasCardJSONObject = new JSONObject(response);
                }catch(Exception e){}


                fetch_hasCard_callback.sendEmptyMessage(0);
            }
        };
        json_t.start();
    }

    private Handler fetch_hasCard_callback = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (hasCardJSONObject != null)
            {
                try {
                    // Maps the server's boolean to 1 or 0, replacing the unknown -1 for every
                    // instance since the field is static.
                    boolean boolHasCard = hasCardJSONObject.getBoolean("has_card");
                    hasPhysicalCard = boolHasCard ? 1 : 0;

                    if (ccRecord != null) {
                        ccRecord.setHasPhysicalCard(hasPhysicalCard);
                        ccRecord.setPreviousFkClubCards(ccRecord.getFkClubCards());
                        _recordMgmt.updateCardDB(ccRecord.getBarcode(), ccRecord, CardInfoActivity.this);
                    }
                }
                catch(Exception e){}
            }
        }
    };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Request code 1 comes from onSelectedMoreMenuItem; 79 is treated as the result of a card
		// edit.
		switch (requestCode) {
            case 1: {
                onActivityResultFromCardMore(requestCode, resultCode, resultIntent);
                break;
            }
            case 79: {
                onActivityResultFromCardEdit(requestCode, resultCode, resultIntent);
                break;
            }
        }

        // Runs for every result, cancelled ones included, so each Updateable fragment redraws from
        // current data.
        updateFragments();
	}

    void onActivityResultFromCardEdit(int requestCode, int resultCode, Intent resultIntent) {
        onCardUpdated(resultIntent);
    }

	/**
	 * RESULT_CARD_UPDATED means the card changed and RESULT_CARD_DELETED means delete. The screen closes only if the delete
	 * succeeded.
	 */
	void onActivityResultFromCardMore(int requestCode, int resultCode, Intent resultIntent) {
		switch (resultCode) {
            case CardMoreActivity.RESULT_CARD_UPDATED: {
                onCardUpdated(resultIntent);
                break;
            }
            case CardMoreActivity.RESULT_CARD_DELETED: {
                // deleteCard looks the card up again by barcode and program id instead of using
                // ccRecord.
                boolean didDeleteCard = deleteCard();

                if (didDeleteCard) {
                    Toast.makeText(this, "Card was deleted.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
	}

    /**
     * The result only gates the update. Barcode and program id are read again from this activity's
     * own launching intent, and the program id keeps its value when that extra is absent.
     */
    void onCardUpdated(Intent resultIntent) {
        if (resultIntent != null) {
            Bundle extras = resultIntent.getExtras();
            if (extras != null) {
                if (getIntent().hasExtra("barcodeNumber")) {
                    barcodeNumber = getIntent().getStringExtra("barcodeNumber");
                }
                card_program_id = getIntent().getIntExtra("program_id", card_program_id);
            }
        }
    }

	@Override
	public void onResume(){
        super.onResume();

		SharedPreferences shared_preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// With show_bright_warn set, the window brightness is forced to the maximum of 1.0 while
		// this screen is shown.
		if (shared_preferences.getBoolean("show_bright_warn", false)) {
			//Force full screen brightness
			final WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = 1.0f;
			getWindow().setAttributes(lp);
		}

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Values the edit screen leaves under these keys take effect here, and a program id change
        // also reloads the page. The keys are removed right after, so each hand-over applies only
        // once.
        if (prefs.contains("CardEditActivity_barcode")) {
            barcodeNumber = prefs.getString("CardEditActivity_barcode", barcodeNumber);
        }

        if (prefs.contains("CardEditActivity_programId")) {
            card_program_id = prefs.getInt("CardEditActivity_programId", card_program_id);
            updateWebView();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CardEditActivity_barcode");
        editor.remove("CardEditActivity_programId");
        editor.commit();

	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	    nameValuePairs.add(new BasicNameValuePair("card[program_id]", Integer.toString(card_program_id)));
	    UsagePost.createPost(getBaseContext(), "viewcard_info", nameValuePairs);

        String keywords = "";

        // The record is read again so changes made on other screens show up; the id lookup is used
        // whenever the server id is known.
        if (cardId > 0) {
            ccRecord = CCRecordMgmt.getCard(cardId, this);
        }
        else {
            ccRecord = CCRecordMgmt.getCard(barcodeNumber, card_program_id, this);
        }


        if (ccRecord != null) {
            retailerName = ccRecord.getStoreName();

            CardDataSource cardDataSource = new CardDataSource(this);
            try {
                Card card = cardDataSource.findByServerId(ccRecord.getCardId());
                if (card != null) {
                    keywords = card.getMopubKeywords();
                }

                // A card without keywords gives an empty string, which makes updateMopub remove
                // any ad.
                if (keywords == null) {
                    keywords = "";
                }
            } finally {
                cardDataSource.close();
            }
        }

        updateMopub(keywords);

        // A new sync starts on every resume. onPause detaches it, so its result is used only while
        // this screen is still resumed.
        cardSyncTask = new CardSyncTask(this);
		cardSyncTask.execute();
	}



    private void updateMopub(final String keywords) {
        // Null or empty keywords remove the current ad view and clear the stored keywords, so any
        // later non-empty keywords request a new ad.
        if (keywords == null || keywords.length() == 0) {
            if (moPubView != null) {
                linearLayout.removeView(moPubView);
                moPubView = null;
            }

            currentMoPubKeywords = "";
        }
        else {
            // A request is made only when the keywords differ from those of the ad now shown. For
            // example, resuming twice with "coffee" requests once if the first load succeeded.
            if (currentMoPubKeywords == null || !currentMoPubKeywords.contentEquals(keywords) ) {

                // The old loader is destroyed before a new one replaces it, so only one request is
                // live.
                if (moPubNative != null) {
                    moPubNative.destroy();
                }

                moPubNative = new MoPubNative(getApplicationContext(), "YOUR_MOPUB_AD_UNIT_ID", new MoPubNative.MoPubNativeListener() {
                    @Override
                    public void onNativeLoad(NativeResponse response) {
                        AdapterHelper adapterHelper = new AdapterHelper(CardInfoActivity.this, 0, 2);
                        if (moPubView != null) {
                            linearLayout.removeView(moPubView);
                        }
                        moPubView = adapterHelper.getAdView(moPubView, linearLayout, response, moPubBinder, null);

                        int webviewIndex = linearLayout.indexOfChild(webview.getRootView());
                        // Inserting at the container's current index puts the ad directly above
                        // the web page container.
                        linearLayout.addView(moPubView, linearLayout.indexOfChild(webviewContainer));
                        currentMoPubKeywords = keywords;

                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("program", String.valueOf(card_program_id));
                        eventParams.put("keywords", keywords);
                        FlurryAgent.logEvent("mopub_request_success", eventParams);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        // On failure any older ad is removed as well, and currentMoPubKeywords is
                        // left unchanged.
                        if (moPubView != null) {
                            linearLayout.removeView(moPubView);
                            moPubView = null;
                        }

                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("program", String.valueOf(card_program_id));
                        eventParams.put("keywords", keywords);
                        eventParams.put("error", errorCode.name());
                        FlurryAgent.logEvent("mopub_request_failure", eventParams);
                    }

                    @Override
                    public void onNativeImpression(View view) {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("program", String.valueOf(card_program_id));
                        eventParams.put("keywords", keywords);
                        FlurryAgent.logEvent("mopub_ad_impression", eventParams);
                    }

                    @Override
                    public void onNativeClick(View view) {
                        HashMap<String, String> eventParams = new HashMap<String, String>();
                        eventParams.put("program", String.valueOf(card_program_id));
                        eventParams.put("keywords", keywords);
                        FlurryAgent.logEvent("mopub_ad_click", eventParams);
                    }
                });

                RequestParameters.Builder builder = new RequestParameters.Builder();
                builder.keywords(keywords);

                // A location is added to the request only when the cache holds one.
                Location location = LocationService.getCachedLocationData(this).getLocation();
                if (location != null) {
                    builder.location(location);
                }

                moPubNative.makeRequest(builder.build());
            }
        }
    }

    @Override
    public void onPause() {
        // Destroying the loader here stops callbacks from adding views while paused.
        // currentMoPubKeywords stays, so a resume with the same keywords makes no new request.
        if (moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }

        if (cardSyncTask != null)
        {
             // Detaching the activity makes onPostExecute skip its work; the sync itself keeps
             // running.
             cardSyncTask.mCardInfoActivity = null;
            cardSyncTask = null;
        }

        super.onPause();
    }

	@Override
	public void onStop() {
		super.onStop();
	}
	
	boolean shouldHandleCircularTrigger(String url) {
		// A URL counts only when it is a circulars trigger and also carries a data source.
		return CircularsApi.isCircularsTrigger(url) &&
			   CircularsApi.urlHasDataSource(url);
	}

	/**
	 * Returns true after opening the circulars screen, so shouldOverrideUrlLoading stops checking
	 * other link types.
	 */
	boolean handleCircularsTrigger(String urlString) {
		boolean handled;

		if(shouldHandleCircularTrigger(urlString)) {
	    	String dataSourceUrl = CircularsApi.getDataSourceFromUrl(urlString);
	    	String defaultView = CircularsApi.getDefaultViewFromUrl(urlString);
	    	startCircularActivity(dataSourceUrl, defaultView);
	    	handled = true;
	    }
	    else {
	    	handled = false;
	    }
	    
	    return handled;
	}
	
	void startCircularActivity(String dataSourceUrl, String defaultView) {
		Intent circularsActivityIntent = CircularActivity.makeLaunchableIntent(this, dataSourceUrl, defaultView);
		startActivity(circularsActivityIntent);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.card_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.card_info_menu_item_more: {
                onSelectedMoreMenuItem();
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }

        return handled;
    }

    void onSelectedMoreMenuItem() {
        Intent nextActivity = new Intent(this, CardMoreActivity.class);
        nextActivity.putExtra("barcodeNumber", barcodeNumber);
        nextActivity.putExtra("cardProgramId", card_program_id);
        nextActivity.putExtra("retailerName", retailerName);
        // Request code 1 routes the result to onActivityResultFromCardMore.
        startActivityForResult(nextActivity, 1);
    }

    void setupDetailsPager() {
        cardDetailsPagerAdapter = new CardInfoDetailsPagerAdapter(getSupportFragmentManager(), ccRecord);

        cardDetailsPager.setAdapter(cardDetailsPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so pages 0 to 2 stay built
        // while switching.
        cardDetailsPager.setOffscreenPageLimit(2);
        cardDetailsPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step with swipes; the tab listener does the reverse.
                CardInfoActivity.this.getSupportActionBar().setSelectedNavigationItem(position);
            }

        });
    }

    void setupTabs() {
        // Tabs appear unless the record says there is no physical card, so the unknown value -1
        // shows them too.
        if (ccRecord.getHasPhysicalCard() != 0) {
            ActionBar actionBar = getSupportActionBar();

            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            ActionBar.TabListener tabListener = new ActionBar.TabListener() {
                @Override
                public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                    CardInfoActivity.this.cardDetailsPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }

                @Override
                public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

                }
            };

            // Tab positions 0, 1 and 2 equal the pager pages that onTabSelected moves to.
            actionBar.addTab(actionBar.newTab().setText("Card").setTabListener(tabListener), 0);
            actionBar.addTab(actionBar.newTab().setText("Front Image").setTabListener(tabListener), 1);
            actionBar.addTab(actionBar.newTab().setText("Back Image").setTabListener(tabListener), 2);
        }
    }


    void setupScroller() {
        cardInfoScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int xPos, int yPos, int xOld, int yOld) {
                // Runs on every scroll change, so the button follows the pager's position
                // continuously.
                if (shouldShowScrollToTopButton()) {
                    scrollToTopContainer.setVisibility(View.VISIBLE);
                }
                else {
                    scrollToTopContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.scroll_to_top_container)
    void onClickScrollToTopButton() {
        cardInfoScrollView.scrollTo(0, 0);
    }

    /**
     * getLocationOnScreen fills x and y. The button shows once the pager's top reaches or passes
     * the top of the screen: y = -40 or 0 shows it, and y = 300 hides it.
     */
    boolean shouldShowScrollToTopButton() {
        int coords[] = {0, 0};
        cardDetailsPager.getLocationOnScreen(coords);
        int offScreenY = coords[1];

        return offScreenY <= 0;
    }

    void adjustWebViewHeightIfNecessary(WebView view, String url) {
        Uri uri = Uri.parse(url);
        int dip = getHeightChangeFromUri(uri);
        // 0 is a valid height; only the -1 meaning no request is skipped.
        if (dip >= 0) {
            resizeWebView(dip);
        }
    }

    void resizeWebView(int heightInDips) {
        // Converting from dips gives the same physical height on screens of different density.
        int heightInPixels = Dimensions.convertDipToPixels(getResources(), heightInDips);

        FrameLayout webLayout = (FrameLayout)findViewById(R.id.cardinfo_webview_container);

        // The cast needs the container to be a direct child of a LinearLayout.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)webLayout.getLayoutParams();
        linearLayoutParams.height = heightInPixels;
        webLayout.setLayoutParams(linearLayoutParams);

        webLayout.requestLayout();
    }


    final static String KR_HEIGHT_CHANGE_TAG = "kr_height_change";
    /*
        Looks in the fragment of the URL and returns, if present, the height in DIPs.
        if one isn't found, an negative value is returned, meaning no change is requested.
     */
    static int getHeightChangeFromUri(Uri uri) {
        String fragment = uri.getFragment();
        if (fragment != null) {
            // For example, "kr_height_change=120" gives 120, and the key matches regardless of
            // case. A fragment without "=" gives -1, and a value that isn't an integer makes
            // parseInt throw.
            String[] fragmentParts = fragment.split("=");
            if (fragmentParts.length >= 2) {
                String key = fragmentParts[0];
                String value = fragmentParts[1];
                if (KR_HEIGHT_CHANGE_TAG.compareToIgnoreCase(key) == 0) {
                    return Integer.parseInt(value);
                }
            }
        }

        return -1;
    }

	void hideProgressBar(){																			//hide progress bar when webview is loaded
		RelativeLayout ll = (RelativeLayout)findViewById(R.id.cardinfo_progressbar);
		ll.setVisibility(View.GONE);
	}


    boolean deleteCard() {
        CCRecordMgmt recordMgmt = new CCRecordMgmt();
        CCRecord cardToDelete = CCRecordMgmt.getCard(barcodeNumber, card_program_id, this);
        return recordMgmt.deleteCard(cardToDelete, this);
    }

    private CardSyncTask cardSyncTask;
    /**
     * Static, so it reaches the activity only through mCardInfoActivity, which onPause clears.
     */
    private static class CardSyncTask extends AsyncTask {
            CardInfoActivity mCardInfoActivity;
        Context mContext;
        private CardSyncTask(CardInfoActivity cardInfoActivity) {
            mCardInfoActivity = cardInfoActivity;
            // The application context lets the sync run without holding the activity.
            mContext = mCardInfoActivity.getApplicationContext();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Locking on the class makes syncs from overlapping tasks run one after another.
            synchronized (CardSyncTask.class) {
                CardSyncer cardSyncer = new CardSyncer(mContext);
                cardSyncer.sync();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Null once onPause has detached the task, in which case the sync result is not used.
            if (mCardInfoActivity != null) {
                CardDataSource cardDataSource = new CardDataSource(mCardInfoActivity.getApplicationContext());
                try {
                    // cardId is the activity's field, read as it stands when the sync
                    // finishes.
                    Card card = cardDataSource.findByServerId(mCardInfoActivity.cardId);

                    if (card != null) {
                        mCardInfoActivity.updateMopub(card.getMopubKeywords());
                    }
                } finally {
                    cardDataSource.close();
                }
            }
        }

    }


    void reloadCardFromDatabase() {
        // Looks up by barcode and program id, the pair used when no server id is known.
        ccRecord = CCRecordMgmt.getCard(barcodeNumber, card_program_id, this);
    }

    void updateFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        List<Fragment> fragments = fragmentManager.getFragments();

        // getFragments may return null or hold null entries, so both are checked before casting.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof Updateable) {
                        Updateable updateableFragment = (Updateable)fragment;
                        updateableFragment.forceUpdateView();
                    }
                }
            }
        }
    }
}
