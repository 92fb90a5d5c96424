/*
 * Shows the server's programs page in a web view that lives in one tab of a pager activity, and
 * turns certain in-page links into app actions. The view first loads a bundled local page, and the
 * client swaps that URL for the signed root URL. Special links (coupon copy, location change, card
 * pull, login, Facebook connect, logout, and external schemes) are handled in the app instead of
 * being loaded. A URL saved in the "UserInfo" preferences lets loadWebView return to a chosen page
 * after such an action, and it runs whenever this fragment's tab is selected. Loads that cannot
 * happen set loadWebViewFailed, and onResume retries them once.
 */
package com.calmera.main_slider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.calmera.activities.ChangeLocationActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.bus.ApplicationBus;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.KRWebView;
import com.calmera.utilities.NetworkServices;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class ProgramsWebView extends Fragment
{
	private KRWebView webview;

    /**
     * Bundled fallback page, loaded at creation and after load errors; the client's last branch
     * replaces navigation to it with the signed root URL.
     */
    private static final String LOCAL_HTML = "file:///android_asset/programs.html";
    /**
     * Programs root; startsWith checks against this prefix decide whether the view is already on
     * the root page.
     */
    private static final String rootURL = AppConstants.server_root_443 + "/mobile_programs?";

    /**
     * Taken from the hosting activity's intent extra of the same name in onCreateView; stays false
     * when there are no extras.
     */
    Boolean launch_external = false;
    /**
     * Set when loadWebView could not load (no view, no web view, no activity or no network);
     * onResume clears it and retries once.
     */
    private boolean loadWebViewFailed = false;

    @Override
	public void onAttach(Activity activity){
		// Only hosts implementing MainFragmentPagerSupport are told about the attach; other
		// activities are ignored.
		super.onAttach(activity);
		
		// Notify the activity that the fragment has been attached
		if (activity instanceof MainFragmentPagerSupport)
			((MainFragmentPagerSupport) activity).onFragmentAttach(this);
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
		super.onActivityCreated(savedInstanceState);
		
		Activity activity = getActivity();
		if (activity instanceof MainFragmentPagerSupport)
		{
			int selected_tab = ((MainFragmentPagerSupport) activity).getSelectedTab();
			// Replays a tab-selected event for the tab already selected, so this fragment loads at
			// creation without waiting for a bus event, which it only receives once onResume
			// registers.
			onTabSelectedEvent(new TabSelectedEvent(selected_tab));
		}
    }
    
    @SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
    	View v = inflater.inflate(R.layout.webview_programs, container, false);
	 	webview = (KRWebView)v.findViewById(R.id.web_offers);
		 
	 	// Settings and clients are set before the first loadUrl so that load goes through the
	 	// client below.
	 	configureWebView();

        Bundle extras = getActivity().getIntent().getExtras();
        if(extras != null){
            launch_external = getActivity().getIntent().getBooleanExtra("launch_external", false);
        }

        webview.loadUrl(LOCAL_HTML);

        return v;
    }

    public void showLoading(boolean show){
    	try{
    	      // Errors here, such as getView() returning null after the view is gone, are
    	      // swallowed so page callbacks never fail on the overlay.
    	      RelativeLayout rl_offer_progress_bar = (RelativeLayout) getView().findViewById(R.id.rl_offer_progress_bar);
    	      rl_offer_progress_bar.setVisibility(show ? View.VISIBLE : View.GONE);
    	}catch(Exception e){
    		
    	}
    }

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
        // Bus registration lasts only from here until onPause, so tab events reach the fragment
        // only while it is resumed.
        ApplicationBus.getBus().register(this);
		
		if (loadWebViewFailed)
		{
			loadWebViewFailed = false;
			loadWebView(false);
		}
	}
	
	private void configureWebView()
	{
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
	    webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setSavePassword(false);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		webview.setWebChromeClient(new WebChromeClient(){    
	        @Override
	        public void onProgressChanged(WebView view, int progress){
	
	        }
	    });

	    webview.setWebViewClient(new WebViewClient(){
	    	
			@Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Checks the branches in order and the first match wins; returning true stops the
				// WebView loading url itself, while false lets it load normally.
				boolean url_handled = false;
				String stripped_url = url;

				if (url.indexOf("?") > 0)
					stripped_url = url.substring(0, url.indexOf("?"));

                /*
                 * Copies the coupon_code parameter to the clipboard,
                 * then reloads the page with coupon_code_copied=1
                 */
                if((url.indexOf("coupon_code=") > 0)
                   && (url.indexOf("coupon_code_copied=") < 1)){

                    String coupon_code = ApacheHttpClient.getUrlParam(
                            ApacheHttpClient.parseURL(url), "coupon_code");

                    ClipboardManager clipboard = (ClipboardManager) getActivity()
                                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(coupon_code);

                    // The reloaded URL contains coupon_code_copied=, which fails the second test,
                    // so the reload loads normally instead of copying again.
                    view.loadUrl(url+"&coupon_code_copied=1");
                    url_handled = true;
                }
                else if((url.indexOf(".cellfire.com") > 0)||
                        (url.indexOf("?sid=") > 0) || (url.indexOf("&sid=") > 0)){

                	// URLs matching the host or sid tests open outside the app in a new task that
                	// is kept out of history.
                	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                	i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        	   Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	getActivity().startActivity(i);
                	url_handled = true;
				}else if (stripped_url.indexOf("/change_location") > 0){
					HashMap<String, String> params_map = ApacheHttpClient.parseURL(url);
					
					String then_to = params_map.get("then_to");

					try {
						if (then_to != null)
							then_to = URLDecoder.decode(then_to, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					
					// Saves the decoded then_to, signed when it points at the app's server, so
					// loadWebView shows it after the location screen; a missing then_to saves ""
					// and loadWebView falls back to the root.
					setSavedUrl(then_to == null ? "" : signIfServerUrl(getActivity(), then_to));
					
					Intent intent = new Intent(getActivity(), ChangeLocationActivity.class);
					getActivity().startActivity(intent);
					url_handled = true;
				}else if(stripped_url.indexOf("/mobile_cards/pull_card") > 0){
					HashMap<String, String> params_map = ApacheHttpClient.parseURL(url);
					
					String card_id = params_map.get("card_id");
					String then_to = params_map.get("then_to");
					
					try {
						then_to = URLDecoder.decode(then_to, "UTF-8");
					} catch (Exception e) {
					}
					
					// The saved URL is shown by the loadWebView(false) that pullCard runs once the
					// card is stored.
					if (then_to != null)
						setSavedUrl(signIfServerUrl(getActivity(), then_to));
					
					pullCard(card_id);
					url_handled = true;
				}else if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getActivity().startActivity(intent);
					url_handled = true;
				}else if (url.startsWith("http://www.youtube.com")){
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					getActivity().finish();
					url_handled = true;
				}
				else if(stripped_url.indexOf("/mobile_users/users/notify") > 0 && isServerUrl(url)){
                	Uri uri = Uri.parse(url);
                
                	String username = uri.getQueryParameter("email");
                	String password = uri.getQueryParameter("password");
                	String api_token = uri.getQueryParameter("api_token");
                	String then_to = uri.getQueryParameter("then_to");

                	if (username != null)
                		username = username.trim();
                	
                	// commit() writes synchronously, so the views invalidated and the sync started
                	// on the next lines read the new login values.
                	getActivity()
                	.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                	.edit()
                	.putString("username", username)
                	.putString("password", password)
                	.putString("api_token", api_token)
                	.putBoolean("isRegistered", true)
                	.putBoolean("logged_in", true)
       				.putString("web_get_all_lists_version", "0")
                	.commit();
                

                	MainFragmentPagerSupport.invalidateWebViews(getActivity());
                	AccountCardServices.getInstance().accountSync(getActivity());
                		
					if (then_to != null) {
						url = signIfServerUrl(getActivity(), then_to);
						view.loadUrl(url);
					}
                	url_handled = true;
				}
                else if(stripped_url.indexOf("/mobile_users/users/connect_facebook") > 0){
					HashMap<String, String> params_map = ApacheHttpClient.parseURL(url);
					
					String then_to = params_map.get("then_to");
					
					try {
						if (then_to != null)
							then_to = URLDecoder.decode(then_to, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					
					// then_to is decoded but not passed on;
					// GenericWebView.ConnectProfileToFacebook handles the rest.
					GenericWebView.ConnectProfileToFacebook(getActivity());
                	url_handled = true;
				}
                else if(stripped_url.indexOf("/mobile_users/logout") > 0){
					GenericWebView.logout(getActivity());
					
					HashMap<String, String> params_map = ApacheHttpClient.parseURL(url);
					
					String then_to = params_map.get("then_to");

					if (then_to != null) {
						try {
							then_to = URLDecoder.decode(then_to, "UTF-8");
						} catch (UnsupportedEncodingException e) {
						}

						// Loads the post-logout page directly, signed when it belongs to the app's
						// server.
						url = signIfServerUrl(getActivity(), then_to);
						view.loadUrl(url);
					}
                	url_handled = true;
                } else if(LOCAL_HTML.equals(url)) {
					url = ApiSignature.appendApiSignatureToUri(getActivity(), rootURL);
					view.loadUrl(url);
					url_handled = true;
				    
                }
				
			    return url_handled;

			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				showLoading(true);

			}

	   		@Override
			public void onPageFinished(WebView view, String url) {
				
				// Page callbacks can arrive after the fragment is detached; nothing is touched
				// without an activity.
				if (getActivity() != null)
				{
					showLoading(false);
	
					SharedPreferences pref = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					
				    // indexOf > 0 means these words match anywhere after the first character of
				    // the URL.
				    if ((url.indexOf("redeem") > 0) || (url.indexOf("deactivate") > 0))
				    {
		       			pref = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		       			pref.edit().putLong("last_offer_get", 1).commit();
				    }
				    
				    if(url.indexOf("generated") > 0){
		            	// The whole URL is passed to CCRecordMgmt.add_card_from_web for any
		            	// finished page containing "generated".
		            	CCRecordMgmt.add_card_from_web(url, getActivity());
		            }
				}
		   	 }
	           
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        	//Put up the error page!
	        	view.loadUrl(LOCAL_HTML);
			    Toast.makeText(getActivity(), "Network connection required.  Tap the toolbar icon to retry.", Toast.LENGTH_LONG).show();
	        }


	    });
	}
    
    @Override
    public void onPause(){
    	super.onPause();
        ApplicationBus.getBus().unregister(this);
    }
	
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent e)
    {
    	Activity activity = getActivity();
    	// Acts only when the event's position is this fragment's tab; events for other tabs are
    	// ignored.
    	if (activity != null &&	activity instanceof MainFragmentPagerSupport &&
    		((MainFragmentPagerSupport) activity).getTabPosition(this) == e.mPosition)
    	{
    		makePrimaryTab();
    		showLoading(false);
    		loadWebView(false);
    	}
    }
    
  	@Override
  	public void onDetach() {
	 	 super.onDetach();
	 	 
	 	 Activity activity = getActivity();
		 if (activity instanceof MainFragmentPagerSupport)
			 ((MainFragmentPagerSupport) activity).onFragmentDetach(this);
	 	 
	 	 // After this the web view is null; loadWebView looks it up again from getView() if the
	 	 // fragment gets a view back.
	 	 webview.destroy();
	 	 webview = null;
	}
  	
  	/*
	 * Fetches a card by id, stores it locally and reloads the web view.
	 */
	private void pullCard(String card_id) {
		// The URL and activity are captured before the thread starts, because getActivity() may
		// return null later.
		final String card_request_url = ApiSignature.appendApiSignatureToUri(getActivity(),
				 AppConstants.server_root_443 + "/cards/" + card_id + ".json");
		final Activity card_activity = getActivity();
		new Thread(new Runnable() {
			public void run() {
		// The network GET runs on the background thread; parsing, storage and UI work go back to
		// the UI thread.
		final String card_response = ApacheHttpClient.httpGET(card_request_url);
		card_activity.runOnUiThread(new Runnable() {
			public void run() {
		try {
			JSONObject card_json = new JSONObject(card_response);

			CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();
			CCRecord newCard = ccRecordMgmt.getCardFromJSON(card_json);
			ccRecordMgmt.addCard_storage(newCard, card_activity, false);
			if(newCard.getLogoURL() != null){
				AccountCardServices ACServices = new AccountCardServices();
				ACServices.saveLogoImage(newCard.getBarcode(),
									   newCard.getFkClubCards(),
									   newCard.getStoreName(),
									   newCard.getLogoURL(),
									   card_activity);
			}

			((MainApplication)card_activity.getApplication()).widgetFlatFile();
		} catch (Exception e) {
			// Any failure, including a response that is not JSON, shows this toast; loadWebView
			// still runs afterwards.
			Toast.makeText(card_activity, "Unable to add the card.", Toast.LENGTH_LONG).show();
		}

		loadWebView(false);
			}
		});
			}
		}).start();
	}

	public void makePrimaryTab()
	{
		if (webview != null)
			webview.onScrollChanged(webview.getScrollX(), webview.getScrollY());
	}
	
	private void setSavedUrl(String back_url)
	{
		// The bundled page is never saved, and any URL under rootURL is saved as "", which
		// loadWebView treats as "show the root".
		if (!LOCAL_HTML.equals(back_url))
		{
			if (back_url != null && back_url.startsWith(rootURL))
				back_url = "";
			
			SharedPreferences pref_userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			pref_userinfo.edit().putString("programsWebView_savedUrl", back_url).commit();
		}
	}

	private String getSavedUrl()
	{
		SharedPreferences pref_userinfo = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Returns null when nothing has been saved yet.
		return pref_userinfo.getString("programsWebView_savedUrl", null);
	}

	/** Only the app's own server gets the API signature; a page on another host is left as it is. */
	static String signIfServerUrl(Activity activity, String url)
	{
		return isServerUrl(url) ? ApiSignature.appendApiSignatureToUri(activity, url) : url;
	}

	private static boolean isServerUrl(String url)
	{
		Uri server = Uri.parse(AppConstants.server_root_443);
		Uri target = Uri.parse(url);
		return server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme())
				&& server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost());
	}

	private String getCurrentUrl()
	{
		// The API signature is removed so comparisons with signature-free URLs ignore it.
		return ApiSignature.stripSignature(Uri.parse(webview.getUrl())).toString();
	}
	
	/**
	 * force always loads the signed root; otherwise it loads the saved URL, or the root when none
	 * is saved, skipping the load when the view already shows that page without its signature.
	 */
	public void loadWebView(boolean force)
	{
		if (getView() == null)
			loadWebViewFailed = true;
		else
		{
			if (webview == null)
			{
				webview = (KRWebView)getView().findViewById(R.id.web_offers);
				
				if (webview == null)
				{
					loadWebViewFailed = true;
					return;
				}
			}
	
			if (getActivity() == null)
				loadWebViewFailed = true;
			else
			{
		
				if (!NetworkServices.connected_to_internet(getActivity()))
				{
					// The failure flag makes the next onResume retry the load.
					Toast.makeText(getActivity(), "Network connection required.  Tap the toolbar icon to retry.", Toast.LENGTH_LONG).show();
					loadWebViewFailed = true;
				}
				else if (force)
				{
					webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
				}
				else
				{
					String saved_url = getSavedUrl();
			
					// An empty, missing or bundled-page saved URL means the root page is the
					// target.
					if (saved_url == null || "".equals(saved_url) || saved_url.startsWith(LOCAL_HTML))
					{
						Uri url = ApiSignature.stripSignature(Uri.parse(rootURL));
						Uri current_url = Uri.parse(getCurrentUrl());
						if (!AppConstants.urisAreEqual(url, current_url))
							webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
					}
					else
					{
						Uri url_stripped = ApiSignature.stripSignature(Uri.parse(saved_url));
						Uri current_url = Uri.parse(getCurrentUrl());
						if (!AppConstants.urisAreEqual(url_stripped, current_url))
							webview.loadUrl(saved_url);
					}
				}
			}
		}
	}
    
	/**
	 * Always returns true, so the back press is consumed; leaving the root page switches the pager
	 * to the card list tab instead of closing anything.
	 */
	public boolean handleBackButton()
	{
		if (webview == null)
		{
			MainFragmentPagerSupport fps = (MainFragmentPagerSupport)getActivity();
			if (fps != null)
				fps.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
		}
		else
		{
			boolean reset_save_url = false;
			String current_url = webview.getUrl();
		
			if (current_url != null && current_url.startsWith(rootURL))
			{
				MainFragmentPagerSupport fps = (MainFragmentPagerSupport)getActivity();
				fps.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
			}
			else
			if (webview.canGoBack() && !LOCAL_HTML.equals(current_url))
			{
				WebBackForwardList web_history = webview.copyBackForwardList();
				// Index current-1 exists because canGoBack() returned true.
				String prev_url = web_history.getItemAtIndex(web_history.getCurrentIndex() - 1).getUrl();
	               
				// Going back to the bundled page would show the fallback, so the signed root is
				// loaded in its place.
				if (LOCAL_HTML.equals(prev_url))
				{
					if (!current_url.startsWith(rootURL))
					{
						webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
					}
					else
					{
						MainFragmentPagerSupport fps = (MainFragmentPagerSupport)getActivity();
						fps.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
					}
				}
				else
					webview.goBack();
			}
			else
			{
				// With no usable history, a non-root page goes to the root and a root page goes to
				// the card list; both clear the saved URL.
				if (!current_url.startsWith(rootURL))
				{
					webview.loadUrl(ApiSignature.appendApiSignatureToUri(getActivity(), rootURL));
					reset_save_url = true;
				}
				else
				{
					MainFragmentPagerSupport fps = (MainFragmentPagerSupport)getActivity();
					fps.onTabSelected(MainFragmentPagerSupport.POSITION_CARD_LIST);
					reset_save_url = true;
				}
			}
		
			// Clearing the saved URL makes the next tab selection land on the root page.
			if (reset_save_url)
				setSavedUrl("");
		}
		
		return true;
	}
}
