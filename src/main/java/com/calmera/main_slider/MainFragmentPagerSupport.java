/*
 * An action-bar activity hosting a five-page ViewPager kept in step with a NavigationBar. Page
 * swipes arrive through onPageSelected and bar taps through onTabSelected, and both end in
 * tabSelected. tabSelected updates the static tabPosition, posts TabSelectedEvent on the
 * application bus when it changes, and refreshes the bar and title. Fragments register through
 * onFragmentAttach/onFragmentDetach so back-button handling can delegate to a live web-view tab.
 * onResume applies the tab chosen in onCreate, refreshes a stale cached location, and shows
 * one-time search coach marks whose arrow is placed after layout.
 */
package com.calmera.main_slider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.AppAboutActivity;
import com.ralnebex.kring.google.zxing.client.android.MessageListActivity;
import com.ralnebex.kring.google.zxing.client.android.PreferencesActivity;
import com.calmera.activities.BaseActionBarActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.bus.ApplicationBus;
import com.calmera.circulars.CircularsFragment;
import com.calmera.debug.DevToolsActivity;
import com.calmera.express.KeyRingExpress;
import com.calmera.express.KeyRingExpressActivity;
import com.calmera.location.LocationService;
import com.calmera.shoppinglists.AllListsFragment;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NavigationBar;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.ui.ActionBarHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MainFragmentPagerSupport extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, NavigationBar.NavigationBarListener {

    /**
     * getCount returns this, so the pager only asks getItem for positions 0 through 4, one per
     * POSITION_ constant.
     */
    static final int NUM_ITEMS = 5;
    public static final int POSITION_CARD_LIST = 0;
    public static final int POSITION_PROGRAMS = 1;
    public static final int POSITION_COUPONS = 2;
    public static final int POSITION_CIRCULARS = 3;
    public static final int POSITION_SHOPPING_LISTS = 4;
    public static final String TITLE_CARD_LIST = "Cards";
    public static final String TITLE_PROGRAMS = "Join Programs";
    public static final String TITLE_COUPONS = "Offers";
    public static final String TITLE_CIRCULARS = "Sales";
    public static final String TITLE_SHOPPING_LISTS = "Lists";
    /**
     * Static, so it outlives any single activity instance; tabSelected writes it,
     * onSaveInstanceState saves it, and onCreate resets and restores it.
     */
    public static int tabPosition = POSITION_CARD_LIST;
    /**
     * Same key read from saved state and from launching intent extras, so callers can open the
     * activity on a chosen tab.
     */
    public static String KEY_NAV_BAR_TAB_POSITION = "nav_bar_tab";

    /**
     * Stored in this activity's own preferences (getPreferences), not in the shared "UserInfo"
     * file.
     */
    public static final String PREF_DID_SHOW_SEARCH_COACH_MARKS = "didShowSearchCoachMarks";

    /**
     * Filled by ButterKnife.inject in onCreate; null before that call.
     */
    @InjectView(R.id.main_activity_coach_marks_overlay)
    View mCoachMarksOverlayView;

    @InjectView(R.id.main_activity_coach_marks_arrow)
    View mCoachMarksArrowView;

    public MainViewPager mViewPager;
    private NavigationBar navBar;
	
	/**
	 * Each {@link Fragment} in the mFragments list is associated with a particular 
	 * tab. Fragments are attached and detached as the user swipes, so this list
	 * is dynamic.
	 */
	private final Map<Integer,Fragment> mFragments = new HashMap<Integer,Fragment>();
	
	/**
	 * Determines the tab number associated with a particular {@link Fragment}.
	 */
	public int getTabPosition(Fragment fragment){
		// Card list and circulars fragments map to -1 and are never tracked, so handleBackButton
		// never looks them up.
		int position = -1;
		if (fragment instanceof ProgramsWebView) {
			position = POSITION_PROGRAMS;
		}
		else if (fragment instanceof CouponsWebView) {
			position = POSITION_COUPONS;
		}
		else if (fragment instanceof AllListsFragment) {
			position = POSITION_SHOPPING_LISTS;
		}
		
		return position;
	}
	
	public void onFragmentAttach(Fragment fragment){
		int position = getTabPosition(fragment);
		// Keyed by position, so a second attach of the same tab type replaces the earlier entry.
		if (position != -1){
			mFragments.put(position, fragment);
		}
	}
	
	public void onFragmentDetach(Fragment fragment){
		int position = getTabPosition(fragment);
		if (position != -1){
			// position autoboxes to an Integer key, so this removes the entry for that tab.
			mFragments.remove(position);
		}
	}

    /**
     * Reads the static field, so it reports the last tab selected by any instance.
     */
    public int getSelectedTab() {
        return tabPosition;
    }

	/**
	 * FragmentStatePagerAdapter calls getItem only when a page needs a new fragment, and it saves
	 * and destroys fragments that fall outside the offscreen limit.
	 */
	public static class CardPagerAdapter extends FragmentStatePagerAdapter {
	    public CardPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public int getCount() {
	        return NUM_ITEMS;
	    }

	    @Override
	    public Fragment getItem(int position) {
	    	// Positions outside 0–4 leave this null; getCount keeps the pager within that range.
	    	Fragment fragment = null;
	    	switch (position){
	    		case POSITION_CARD_LIST:
	    			fragment = new CardListFragment();
	    			break;
	    		case POSITION_PROGRAMS:
	    			fragment = new ProgramsWebView();
	    			break;
	    		case POSITION_COUPONS:
	    			fragment = new CouponsWebView();
	    			break;
	    		case POSITION_CIRCULARS:
	    			fragment = new CircularsFragment();
	    			break;
	    		case POSITION_SHOPPING_LISTS:
	    			fragment = new AllListsFragment();
	    			break;
	    	}
	        return fragment;
	    }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_pager);
        // Must follow setContentView because injection looks up views that the layout inflated; a
        // missing required view throws.
        ButterKnife.inject(this);
        ActionBarHelper.configureActionBar(this, getSupportActionBar());
        setTitle("Cards");

        mViewPager = (MainViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new CardPagerAdapter(getSupportFragmentManager()));
        // Keeps two pages alive on each side of the current one: on page 2 all five pages stay
        // loaded, and on page 0 pages 0–2 do.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(this);

        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        navBar.setNavigationBarListener(this);

        setSpinnerVisibilty(true);
        // Reset first because the static value survives from an earlier instance; saved state wins
        // over intent extras, so a recreated activity returns to its last tab.
        tabPosition = POSITION_CARD_LIST;
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if(extras != null){
            tabPosition = extras.getInt(KEY_NAV_BAR_TAB_POSITION, POSITION_CARD_LIST);
        }

        // The preference value is only logged here.
        boolean areGeofencesEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("geofences_enabled", true);
        Log.d("KR-DEV", "areGeofencesEnabled = " + areGeofencesEnabled);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the tab after the activity is recreated.
        outState.putInt(KEY_NAV_BAR_TAB_POSITION, tabPosition);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With smoothScroll false the pager jumps directly. onPageSelected fires only when the
        // page actually changes, so tabSelected is called explicitly to refresh the bar and title
        // even when the page was already current.
        mViewPager.setCurrentItem(tabPosition, false);
        tabSelected(tabPosition, false);

        // update the location if there is no cached one or it is older than five minutes
        Location location = LocationService.getCachedLocationData(this).getLocation();
        if (location != null) {
            // Age of the fix in milliseconds: a fix taken 6 minutes ago gives 360000, which
            // exceeds 300000 and restarts the service.
            long timeSinceUpdate = System.currentTimeMillis() - location.getTime();
            if (timeSinceUpdate > DateUtils.MINUTE_IN_MILLIS * 5) {
                LocationService.startService(this);
            }
        } else {
            LocationService.startService(this);
        }

        if (shouldShowSearchCoachMarks()) {
            // The search menu item view exists only after the action bar has laid out its menu, so
            // the listener keeps running until findViewById succeeds.
            final ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final View searchMenuItemView = findViewById(R.id.action_search);
                    if (searchMenuItemView != null) {
                        // The observer is fetched again rather than reused, since an earlier
                        // ViewTreeObserver can stop being alive; removing the listener ensures the
                        // arrow is placed once per resume.
                        final ViewTreeObserver viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                        int[] location = new int[2];
                        // Window coordinates, matching the arrow's margin in the window-level
                        // overlay.
                        searchMenuItemView.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];
                        int width = searchMenuItemView.getWidth();
                        int height = searchMenuItemView.getHeight();
                        onDetermineSearchMenuItemSizeAndLocation(width, height, x, y);
                    }
                }
            });
            // show the overlay now; the arrow is placed once the search menu item has been laid out
            showSearchCoachMarks();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_activity_main_menu, menu);

        // Returning true makes the inflated menu display.
        return true;
    }

    /**
     * Updates the titles and visibility of the menu items before the menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each showing, so the login title, message count and express item visibility
        // reflect current state.
        updateAccountMenuItem(menu);
        updateMessagesMenuItem(menu);
        updateKeyRingExpressMenuItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items report true; unknown ids fall through to the superclass.
        boolean bReturn = true;

        // Based upon the item selected on the menu, start the appropriate
        // activity
        switch (item.getItemId()) {
            case R.id.menu_account:
                onClickedAccountMenuItem();
                break;
            case R.id.menu_messages:
                startMessageListActivity();
                break;
            case R.id.menu_key_ring_express:
                startKeyRingExpressActivity();
                break;
            case R.id.menu_settings:
                startSettingsActivity();
                break;
            case R.id.menu_help:
                startHelpActivity();
                break;
            case R.id.menu_about:
                startAboutActivity();
                break;
            case R.id.menu_dev_tools:
                launchDebugActivity();
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    /**
     * Updates the selected tab and the navigation bar.
     * Notifies tabs of a changed selection via {@link TabSelectedEvent}.
     */
    public void tabSelected(int item, boolean clicked){
    	// Notify fragments about the tab selected
    	int oldItem = tabPosition;
    	// tabPosition is written before posting, so subscribers that call getSelectedTab see the
    	// new tab; swiping from 1 to 2 posts TabSelectedEvent(2), and reselecting the current tab
    	// posts nothing.
    	tabPosition = item;
    	if (tabPosition != oldItem){
    		ApplicationBus.getBus().post(new TabSelectedEvent(tabPosition));
    	}    	
    	setSpinnerVisibilty(false);

        // The refresh button appears only on the shopping lists tab.
        navBar.setRefreshButtonVisibility(item == POSITION_SHOPPING_LISTS);
        navBar.setTitle(item);
        navBar.updateHighlight(item);
        String title = navBar.getTitleForItem(item);
        setTitle(title);
    }
    
    public void setSpinnerVisibilty(boolean visibility){
    	
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Feeds swipe progress to the bar: halfway from page 1 to page 2 gives position 1 and
        // offset 0.5.
        navBar.setSwipe(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        tabSelected(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Static so other activities can call it; it blanks the saved URLs that the programs and
     * coupons web views keep in "UserInfo", each written with a synchronous commit.
     */
    public static void invalidateWebViews(Activity activity) {
    	// Reset the saved URLs of the web views
    	SharedPreferences pref_userinfo = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    	pref_userinfo.edit().putString("programsWebView_savedUrl", "").commit();
    	pref_userinfo.edit().putString("couponsWebView_savedUrl", "").commit();
    }
	
    @Override
	public void onBack() {
		handleBackButton();		
	}
	
    @Override
	public void onTabSelected(int position) {
		// Only moves the pager; onPageSelected then calls tabSelected when the page changes.
		mViewPager.setCurrentItem(position, false);
	}

	/**
	 * Returns true on every path except the web-view tabs, which return their fragment's result.
	 * Both back entry points ignore that value and never call the superclass, so back never
	 * finishes this activity.
	 */
	public boolean handleBackButton() {
        boolean bReturn = true;
        switch (mViewPager.getCurrentItem()) {
            case POSITION_PROGRAMS:
                // User is viewing the programs webview.
                ProgramsWebView programsWebView = (ProgramsWebView) mFragments.get(POSITION_PROGRAMS);
                if (programsWebView != null){
                	bReturn = programsWebView.handleBackButton();
                }
                break;
            case POSITION_COUPONS:
                // User is viewing the coupons webview.
                CouponsWebView couponsWebView = (CouponsWebView) mFragments.get(POSITION_COUPONS);
                if (couponsWebView != null){
                	bReturn = couponsWebView.handleBackButton();
                }
                break;
            case POSITION_CIRCULARS:
                // User was viewing Circulars so return to the card list
            	onTabSelected(POSITION_CARD_LIST);
                bReturn = true;
                break;
            case POSITION_SHOPPING_LISTS:
                AllListsFragment shoppingListsFragment = (AllListsFragment) mFragments.get(POSITION_SHOPPING_LISTS);
                // force the back button to take the user to the card list
                // instead of
                // exiting the app.
                if (shoppingListsFragment != null) {
                    bReturn = true;
                    onTabSelected(POSITION_CARD_LIST);
                }
                break;
            default:
            	// Move the app to the background
                moveTaskToBack(true);
                bReturn = true;
        }
        return bReturn;
    }
    
    /**
     * Handle the phone's back button
     */
    @Override
    public void onBackPressed() {
    	handleBackButton();
    }

    // Code to handle the different option menu items
    void startMessageListActivity() {
        Intent nextActivity = new Intent(this, MessageListActivity.class);
        startActivity(nextActivity);
    }

    void startAboutActivity() {
        Intent nextActivity = new Intent(this, AppAboutActivity.class);
        startActivity(nextActivity);
    }

    void startSettingsActivity() {
        Intent nextActivity = new Intent(this, PreferencesActivity.class);
        startActivity(nextActivity);
        // Finishing here means returning from settings does not resume this activity.
        finish();
    }

    void startHelpActivity() {
        // Without a connection only a toast is shown.
        if (NetworkServices.connected_to_internet(this)) {
            Intent nextActivity = new Intent(this, GenericWebView.class);
            String helpUri = "https://app.example/faq";
            helpUri = ApiSignature.appendApiSignatureToUri(this, helpUri);
            // GenericWebView takes its page from the "coupon_url" extra, which is also used for
            // the account page below.
            nextActivity.putExtra("coupon_url", helpUri);
            nextActivity.putExtra("back_button_label", "About");
            startActivity(nextActivity);
        } else {
            Toast.makeText(this, "Network Connection Required", Toast.LENGTH_LONG).show();
        }
    }

    void startAccountActivity() {
        String accountUri = getUrlForAccountActivity();

        Intent nextActivity = new Intent(this, GenericWebView.class);
        nextActivity.putExtra("coupon_url", accountUri);
        startActivity(nextActivity);
    }

    /**
     * Creates the URL for the Account item in the Option Menu.
     * 
     * @return the signed account URL, with the last user name appended if one is saved
     */
    String getUrlForAccountActivity() {
        String accountUri = AppConstants.server_root_443 + "/mobile_users";
        // The intent parameter and user name are appended after the signature is added.
        accountUri = ApiSignature.appendApiSignatureToUri(this, accountUri);
        accountUri = accountUri + "&intent=account";

        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        String username = settings.getString("username", "");

        // Default is "", so an empty value means no saved user name.
        if (username != null && (username.length() > 0)) {
            // The one-argument encode uses the platform default charset; "jane doe" becomes
            // "jane+doe".
            String encodedUsername = URLEncoder.encode(username);
            accountUri = accountUri + "&last_user=" + encodedUsername;
        }
        return accountUri;
    }

    void updateAccountMenuItem(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_account);
        String accountTitleWhenLoggedIn = getResources().getString(R.string.menu_account);
        String accountTitleWhenLoggedOut = getResources().getString(R.string.menu_login);

        // The title follows the "logged_in" flag in "UserInfo".
        if (isLoggedIn()) {
            menuItem.setTitle(accountTitleWhenLoggedIn);
        } else {
            menuItem.setTitle(accountTitleWhenLoggedOut);
        }
    }

    // If messages exist, add a numeric count of messages to the menu item.
    void updateMessagesMenuItem(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_messages);
        String title = getResources().getString(R.string.menu_messages);
        // Null check first because the count is a boxed Integer; a count of 3 yields the resource
        // title followed by " (3)".
        if (AppConstants.globalMessageCount_fresh != null && AppConstants.globalMessageCount_fresh > 0) {
            title += " (" + AppConstants.globalMessageCount_fresh + ")";
        }
        menuItem.setTitle(title);
    }

    void updateKeyRingExpressMenuItem(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_key_ring_express);
        // Guarded because the menu may lack this item; the item is hidden whenever the feature is
        // disabled.
        if (menuItem != null) {
            boolean keyRingExpressIsEnabled = KeyRingExpress.isEnabled(this);
            menuItem.setVisible(keyRingExpressIsEnabled);
        }
    }

    boolean isLoggedIn() {
        SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
        return settings.getBoolean("logged_in", false);
    }

    void onClickedAccountMenuItem() {
        if (NetworkServices.connected_to_internet(this)) {
            startAccountActivity();

        } else {
            Toast.makeText(this, R.string.network_required_toast_text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the KeyRingExpressActivity
     */
    void startKeyRingExpressActivity() {
        String mad_case = "direct";

        // start the KRE activity
        Intent intent = KeyRingExpressActivity.createIntent(this, mad_case, 0L);
        // Passes "direct" and 0L through createIntent unchanged.
        startActivity(intent);
    }

    // Launches the KeyRing Developer Tools activity
    private void launchDebugActivity() {
        Intent intent = new Intent(this, DevToolsActivity.class);
        startActivity(intent);
    }

    private void onDetermineSearchMenuItemSizeAndLocation(int width, int height, int x, int y) {

        String message = width + "w x " + height + "h, at x=" + x + " y=" + y;
        Log.d("KR-DEV", message);

        // set the location of the arrow
        int pos_peak = width / 2;
        // Centers the arrow under the menu item: item width 96 at x=600 with arrow width 40 gives
        // 48 − 20 = 28, so leftMargin becomes 628.
        int pos_arrow = mCoachMarksArrowView.getWidth() / 2;
        int arrowOffset = pos_peak - pos_arrow;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCoachMarksArrowView.getLayoutParams();
        params.leftMargin = x + arrowOffset;
        mCoachMarksArrowView.setLayoutParams(params);

        // The arrow appears only after it is positioned, later than the overlay.
        mCoachMarksArrowView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.main_activity_coach_marks_overlay)
    void onClickCoachMarksOverlay() {
        // Dismissing also records the flag, so the coach marks stop appearing.
        dismissSearchCoachMarks();
    }

    private void showSearchCoachMarks() {
        mCoachMarksOverlayView.setVisibility(View.VISIBLE);
    }

    private void dismissSearchCoachMarks() {
        mCoachMarksOverlayView.setVisibility(View.GONE);
        // apply writes asynchronously to this activity's private preferences.
        getPreferences(MODE_PRIVATE).edit().putBoolean(PREF_DID_SHOW_SEARCH_COACH_MARKS, true).apply();
    }

    private boolean shouldShowSearchCoachMarks() {
        // True until the overlay is dismissed once, so the coach marks return on every resume
        // before then.
        return !getPreferences(MODE_PRIVATE).getBoolean(PREF_DID_SHOW_SEARCH_COACH_MARKS, false);
    }

}
