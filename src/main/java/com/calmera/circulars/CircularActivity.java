/*
 * Shows one circular on a screen with two tabs, pages and categories, while the circular
 * downloads, then hands the result to the tab fragments. onCreate reads the data-source URL and
 * the default view from the launching intent. It signs the URL, appends the image widths it wants,
 * and starts a CircularDownloadTask, whose result comes back through onDownloadedCircular. Only
 * one of the loading layout and the content layout is visible at a time, and the tab bar stays
 * hidden until the circular reports more than one view. The fragments call back here for the
 * circular, the Picasso instance, listing selection and tracking. They also ask whether a listing
 * is already on a shopping list, which is answered from a set of attachment ids rebuilt on each
 * resume.
 */
package com.calmera.circulars;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calmera.activities.BaseActionBarActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.CircularTrackingApi;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularListing;
import com.calmera.api.signature.ApiSignature;
import com.calmera.circulars.fragments.CircularCategoryListFragment;
import com.calmera.circulars.fragments.CircularPagesFragment;
import com.calmera.circulars.fragments.CircularSplitScreenFragment;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.shoppinglists.ItemDataSource;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.LoadingScreen;
import com.calmera.utilities.ui.ActionBarHelper;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircularActivity extends BaseActionBarActivity {
    /**
     * Intent extra read by done(). When it is true, pressing Up opens the main pager on its
     * circulars tab before this activity finishes.
     */
    public static final String COMMAND_SHOULD_GO_BACK_TO_CIRCULARS = "should_go_back_to_circulars";

    /**
     * The URL without a signature, as it came in the intent. Only the signed copy built in
     * onCreate is downloaded.
     */
    String dataSource;
    /**
     * Chooses the first tab through tagForDefaultTab.
     */
    String defaultView;

    CircularDownloadTask circularDownloadTask;
    /**
     * Kept so that onStart can restart the same request after onStop cancelled it.
     */
    Uri circularUri;
    /**
     * Stays null until a download succeeds, and is set to null again when a download returns
     * nothing.
     */
    Circular circular;

    /**
     * Each tag names both a tab spec and the fragment in that tab, so onDownloadedCircular finds
     * the fragments with these same strings.
     */
    final String TAB_TAG_PAGES = "pages";
    final String TAB_TAG_CATEGORIES = "categories";

    FragmentTabHost tabHost;
    CircularSplitScreenFragment circularSplitScreenFragment;
    /**
     * Set in onStart and cleared in onStop, so it is null while the activity is stopped.
     */
    ImageLoader imageLoader;

    /**
     * Attachment ids of the active shopping list items, rebuilt by updateSavedCircularListings.
     */
    Set<String> savedCircularListingIds = new HashSet<String>();

    /**
     * onCreate reads both extras from the intent's bundle without checking, so the activity
     * expects an intent built here or one carrying the same keys.
     */
    public static Intent makeLaunchableIntent(
            Context context,
            String dataSourceUrl,
            String defaultView) {

        Intent intent = new Intent(context, CircularActivity.class);
        intent.putExtra("dataSource", dataSourceUrl);
        intent.putExtra("defaultView", defaultView);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tabs);

        ActionBarHelper.configureActionBar(this, getSupportActionBar(), true);

        // Only the signed copy goes into circularUri; the unsigned value stays in the field.
        dataSource = getIntent().getExtras().getString("dataSource");
        String dataSourceWithSignature = ApiSignature.appendApiSignatureToUri(
                getApplicationContext(), dataSource);

        defaultView = getIntent().getExtras().getString("defaultView");

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View pagesTabView = layoutInflater.inflate(R.layout.tab_indicator_simple, null);
        View categoryTabView = layoutInflater.inflate(R.layout.tab_indicator_simple, null);
        TextView pages_tv = (TextView)pagesTabView.findViewById(R.id.tabText);
        pages_tv.setText("Pages");
        TextView categories_tv = (TextView)categoryTabView.findViewById(R.id.tabText);
        categories_tv.setText("Categories");

        // Both tabs get null arguments. Their fragments receive data later, through setCircular
        // and updateUI in onDownloadedCircular.
        tabHost.addTab(
                tabHost.newTabSpec(TAB_TAG_PAGES).setIndicator(pagesTabView),
                CircularPagesFragment.class, null);
        tabHost.addTab(
                tabHost.newTabSpec(TAB_TAG_CATEGORIES).setIndicator(categoryTabView),
                CircularCategoryListFragment.class, null);

        // defaultView must be assigned before this call, because tagForDefaultTab reads it.
        tabHost.setCurrentTabByTag(this.tagForDefaultTab());

        TabWidget tabWidget = tabHost.getTabWidget();
        // Runs after both addTab calls, so each tab indicator exists and its height can be
        // replaced.
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            tabWidget.getChildAt(i).getLayoutParams().height =
                    CircularViewDimensions.getTabHeight(this);
        }

        // Adds the loading screen as child 0 of the loading layout, which is the child
        // showFailedView later removes.
        configureLoadingView();

        int pageThumbWidth = CircularViewDimensions.getPageThumbWidth(getApplicationContext());
        int pageSmallWidth = CircularViewDimensions.getPageSmallWidth(getApplicationContext());
        int pageLargeWidth = CircularViewDimensions.getPageLargeWidth(getApplicationContext());
        int listingThumbWidth = CircularViewDimensions.getListingThumbWidth(getApplicationContext());
        int listingFullWidth = CircularViewDimensions.getListingFullWidth(getApplicationContext());

        // Each width repeats the same query key, in order. With page widths of 100, 300 and 600,
        // the page_widths[] key appears three times with those values.
        circularUri = Uri.parse(dataSourceWithSignature)
                .buildUpon()
                    .appendQueryParameter("page_widths[]", String.valueOf(pageThumbWidth))
                    .appendQueryParameter("page_widths[]", String.valueOf(pageSmallWidth))
                    .appendQueryParameter("page_widths[]", String.valueOf(pageLargeWidth))
                    .appendQueryParameter("listing_widths[]", String.valueOf(listingThumbWidth))
                    .appendQueryParameter("listing_widths[]", String.valueOf(listingFullWidth))
                .build();

        // The download starts here, and again in onStart after onStop cancelled it. The task hands
        // its result to onDownloadedCircular on the main thread.
        circularDownloadTask = new CircularDownloadTask(this);
        circularDownloadTask.execute(circularUri.toString());

        // Tabs stay hidden until onDownloadedCircular checks shouldShowTabs.
        hideTabs();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A new loader is taken on every start, because onStop sets the field to null.
        imageLoader = ImageLoader.getInstance(getApplicationContext());

        // This runs even when a circular is already loaded. onResume comes next and switches back
        // to the content view in that case.
        showLoadingView();

        // A download that onStop cancelled before a circular arrived starts again.
        if (getCircular() == null && circularDownloadTask != null && circularDownloadTask.isCancelled()) {
            circularDownloadTask = new CircularDownloadTask(this);
            circularDownloadTask.execute(circularUri.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that items added to a list on another screen show here.
        updateSavedCircularListings();

        if(getCircular() != null) showCircularContentView();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Drops cached images and the loader while the activity is not visible. getPicasso returns
        // null until the next onStart.
        imageLoader.clearCache();
        imageLoader = null;

        // A cancelled AsyncTask does not run onPostExecute, so onDownloadedCircular is not called
        // for this task; onStart starts another.
        if (circularDownloadTask != null && circularDownloadTask.isCancelled() == false)
        {
            circularDownloadTask.cancel(true);
        }
        // Asks for a collection right after the image cache has been released.
        System.gc();
    }

    /**
     * Always finishes this activity. Before that, if the launching intent carries the go-back
     * flag, it starts the main pager with CLEAR_TOP and the circulars tab position, set both as an
     * extra and in the static field.
     */
    private void done()
    {
        Intent myIntent = getIntent();
        if (myIntent != null)
        {
            Bundle extras = myIntent.getExtras();
            if (extras != null)
            {
                boolean shouldGoBackToCirculars = extras.getBoolean(COMMAND_SHOULD_GO_BACK_TO_CIRCULARS);
                if (shouldGoBackToCirculars)
                {
                    Intent circularsTabIntent = new Intent(this, MainFragmentPagerSupport.class);
                    circularsTabIntent.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CIRCULARS);
                    circularsTabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CIRCULARS;
                    startActivity(circularsTabIntent);
                }
            }
        }
        finish();
    }

    /**
     * Called with the task's result on the main thread. Null shows the failure view and leaves the
     * content hidden. A circular updates the title, passes the circular straight to the pages
     * fragment, only refreshes the categories fragment, and may show the tabs.
     */
    public void onDownloadedCircular(Circular circular)
    {
        this.circular = circular;

        if (circular == null) {
            showFailedView();
        } else {
            updateTitle();

            // A fragment lookup can return null when that tab's fragment does not exist yet, so
            // each result is checked before use.
            CircularPagesFragment pagesFragment = (CircularPagesFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAB_TAG_PAGES);
            if (pagesFragment != null) {
                pagesFragment.setCircular(circular);
            }

            CircularCategoryListFragment categoriesFragment =
                    (CircularCategoryListFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAB_TAG_CATEGORIES);
            if (categoriesFragment != null) {
                categoriesFragment.updateUI();
            }

            // Tabs appear only when the circular has at least two views. Otherwise they stay
            // hidden, as set in onCreate.
            if (shouldShowTabs()) {
                showTabs();
            }

            showCircularContentView();
        }
    }

    /**
     * A listing with a non-empty destination URL opens in the web view. Any other listing opens
     * CircularListingActivity.
     */
    public void didSelectCircularListing(CircularListing circularListing, String trackingContext) {
        Log.d("KR", String.format("Selected listing: %s", circularListing.toString()));
        if (shouldSendToDestinationUrl(circularListing)) {
            launchDestinationUrl(circularListing);
        } else {
            launchCircularListingActivity(circularListing, trackingContext);
        }
    }

    /**
     * Converts the legacy listing to the model type and stamps it with this circular's id, which
     * is null if no circular has been loaded.
     */
    public void launchCircularListingActivity(CircularListing circularListing, String trackingContext) {
        com.calmera.api.models.CircularListing model = com.calmera.api.models.CircularListing
                .fromLegacyCircularListing(circularListing);
        model.circular_id = getCircularId();
        Intent intent = CircularListingActivity.createLaunchIntent(this, model, trackingContext);
        startActivity(intent);
    }

    public Circular getCircular() { return circular; }

    void hideTabs() { this.setTabVisibility(View.GONE); }
    void showTabs() { this.setTabVisibility(View.VISIBLE); }

    /**
     * Does nothing when the tab widget is not in the layout.
     */
    void setTabVisibility(int visibility) {
        TabWidget tabWidget = (TabWidget) this.findViewById(android.R.id.tabs);
        if (tabWidget != null) {
            tabWidget.setVisibility(visibility);
        }
    }

    /**
     * Example: "page" gives the pages tab, while null, "" or "grid" all give the categories tab.
     */
    String tagForDefaultTab() {
        if (defaultView == null || defaultView.length() == 0) {
            return TAB_TAG_CATEGORIES;
        } else if ("page".equals(defaultView)) {
            return TAB_TAG_PAGES;
        } else {
            // Fall back to Categories if it's some random other value.
            return TAB_TAG_CATEGORIES;
        }
    }

    /**
     * Views ["page", "category"] give true. A single view, an empty list, a null list or a missing
     * circular give false.
     */
    boolean shouldShowTabs() {
        boolean shouldShowTabs = false;
        if (circular != null) {
            List<String> views = circular.getViews();
            shouldShowTabs = views != null && views.size() > 1;
        }
        return shouldShowTabs;
    }

    /**
     * True only for a non-null, non-empty destination URL.
     */
    boolean shouldSendToDestinationUrl(CircularListing circularListing) {
        String destinationUrl = circularListing.getDestinationUrl();
        return (destinationUrl != null) && (destinationUrl.length() > 0);
    }

    void launchDestinationUrl(CircularListing circularListing) {
        String destinationUrl = circularListing.getDestinationUrl();
        Intent intent = new Intent(this, GenericWebView.class);
        // The web view reads the URL from the "coupon_url" extra.
        intent.putExtra("coupon_url", destinationUrl);
        startActivity(intent);
    }

    /**
     * A missing or empty title leaves the current title as it is.
     */
    void updateTitle() {
        if (circular != null) {
            String circularTitle = circular.getTitle();
            if (circularTitle != null && circularTitle.length() > 0) {
                setTitle(circularTitle);
            }
        }
    }

    /**
     * Returns null between onStop and the next onStart, so callers must handle null.
     */
    public Picasso getPicasso() {
        return (imageLoader == null) ? null : imageLoader.getPicasso();
    }

    /**
     * Checks the set rebuilt in onResume rather than querying the database on each call.
     */
    public boolean isAlreadyAddedToList(CircularListing circularListing) {
        return savedCircularListingIds.contains(circularListing.getId());
    }

    /**
     * The set is cleared first so that removed items drop out. Items with a null or empty
     * attachment id are skipped, and the data source is closed once the items are read.
     */
    public void updateSavedCircularListings() {
        savedCircularListingIds.clear();
        ItemDataSource itemDataSource = new ItemDataSource(this);
        List<ShoppingListItem> shoppingListItems = itemDataSource.getAllActiveItems();

        for (ShoppingListItem shoppingListItem : shoppingListItems) {
            String attachmentId = shoppingListItem.getAttachmentId();
            if (attachmentId != null && attachmentId.length() > 0) {
                savedCircularListingIds.add(attachmentId);
            }
        }
        itemDataSource.close();
    }

    /**
     * The circular id is null until the download succeeds.
     */
    void trackCircularView(String context, String meta) {
        CircularTrackingApi.trackCircularView(this, getCircularId(), context, meta);
    }

    String getCircularId() {
        return (getCircular() == null) ? null : getCircular().getId();
    }

    /**
     * Each call adds another loading screen, so it is called once, from onCreate.
     */
    void configureLoadingView() {
        LinearLayout layout = (LinearLayout)findViewById(R.id.circular_main_loading_layout);
        layout.addView(new LoadingScreen().CreateScreen(this, "Loading..."));
    }

    void showLoadingView() {
        View contentLayout = this.findViewById(R.id.circular_main_content_layout);
        View loadingLayout = this.findViewById(R.id.circular_main_loading_layout);

        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    void showCircularContentView() {
        View contentLayout = this.findViewById(R.id.circular_main_content_layout);
        View loadingLayout = this.findViewById(R.id.circular_main_loading_layout);

        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces child 0, the loading screen added by configureLoadingView, with the failure layout
     * sized to fill the parent. The loading layout stays visible and the content stays hidden.
     */
    void showFailedView() {
        LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.circular_main_loading_layout);
        loadingLayout.removeViewAt(0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View failureView = getLayoutInflater().inflate(R.layout.circular_load_failure, null);
        loadingLayout.addView(failureView, lp);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            // The action bar's Up button goes through done(), so it honours the go-back flag.
            case android.R.id.home:
                done();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Also passes the title to ActionBarHelper, so updateTitle changes both the window title and
     * the action bar title.
     */
    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        ActionBarHelper.setTitle(getSupportActionBar(), title);
    }
}
