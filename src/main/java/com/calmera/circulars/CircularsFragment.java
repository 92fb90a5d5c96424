/*
 * Shows nearby retailers and their circulars in a grid, backed by a feed held in the application's
 * CircularDataSource. Views are bound in onCreateView. onResume then registers with the
 * application bus, refreshes the location, header and feed, and starts a timer that keeps rotating
 * the images of visible cells. onPause undoes the bus registration and the timer, and sends the
 * impressions the tracker gathered while cells were scrolled into view or rotated. Feed download
 * results arrive as bus events that switch between the progress, error and grid views. Favorite
 * and hide changes are applied locally first and rolled back if the server call fails.
 */
package com.calmera.circulars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.PopupMenu;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.activities.ChangeLocationActivity;
import com.calmera.api.CircularsApi;
import com.calmera.api.CircularsApi.CircularsFeed;
import com.calmera.api.signature.ApiSignature;
import com.calmera.api.tracking.CircularTracker;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.DownloadCircularsFeedEvent;
import com.calmera.bus.events.DownloadedCircularListingEvent;
import com.calmera.bus.events.PinCircularListingEvent;
import com.calmera.bus.events.UnpinCircularListingEvent;
import com.calmera.db.CircularDataSource;
import com.calmera.search.SearchActivity;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.LoadingScreen;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment passes itself to its own grid adapter, so the adapter can report each circular it
 * rotates through onRotateCircular.
 */
public class CircularsFragment extends Fragment implements
        CircularsGridListAdapter.OnRotateCircularListener {
    /**
     * Period of the rotation timer. The first rotation runs immediately on resume, then every 5000
     * ms after that.
     */
    static final int ANIMATION_CHANGE_PERIOD = 5000; // Milliseconds
    static final int ANIMATION_DELAY_MIN = 1250; // Milliseconds
    static final int ANIMATION_DELAY_MAX = 1250; // Milliseconds

    /**
     * These collaborators are created in onAttach, so they already exist when onCreateView hands
     * the adapter to the grid.
     */
    private CircularsGridListAdapter mCircularsGridListAdapter;
    private CircularsApi.Client mCircularsApiClient;
    private CircularRetailerInterestsManager mRetailerInterestsManager;
    private Menu mOptionsMenu;
    private Picasso mPicasso;
    /**
     * Collects ids of circulars that were on screen. onPause passes what it holds to
     * trackCircularImpressions.
     */
    private CircularTracker mCircularImpressionTracker = new CircularTracker();

    /**
     * These views are bound by ButterKnife.inject in onCreateView and nulled again in
     * onDestroyView, so they are only usable between those two calls.
     */
    @InjectView(R.id.list_main) GridView mCircularsGridView;
    @InjectView(R.id.filter_button) Button mFilterButton;
    @InjectView(R.id.no_location_view) FrameLayout mNoLocationView;
    @InjectView(R.id.header) ViewGroup mHeader;
    @InjectView(R.id.circular_count_view) TextView mCircularCountTextView;
    @InjectView(R.id.list_progress) ViewGroup mProgressView;
    @InjectView(R.id.list_error) ViewGroup mErrorView;

    // Where we keep track of which filter is enabled, by its position.
    int mFilterPosition = 0;

    /**
     * Everything here is built from the application context rather than the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Context context = activity.getApplicationContext();
        mCircularsGridListAdapter = new CircularsGridListAdapter(context, this, this);
        mCircularsApiClient = new CircularsApi.Client(context);
        mRetailerInterestsManager = new CircularRetailerInterestsManager(context);
        mPicasso = ImageLoader.getInstance(context).getPicasso();
    }

    /**
     * Called for each circular whose image rotates. The id goes to the same tracker as the scroll
     * impressions.
     */
    @Override
    public void onRotateCircular(String circularId) {
        mCircularImpressionTracker.recordTrackedId(circularId);
    }

    /**
     * The order matters. inject comes first because every later step reads bound views. The saved
     * filter position is restored before any feed is shown, so showFeedData applies it. The filter
     * button starts hidden and reappears when feed data is shown or when scrolling stops.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circulars, container, false);
        ButterKnife.inject(this, view);
        if (savedInstanceState != null) {
            mFilterPosition = savedInstanceState.getInt("filterPosition", mFilterPosition);
        }
        configureLoadingView();
        updateNoLocationView();
        setupGridView();
        hideFilterButton();
        updateFilterButton();
        registerForContextMenu(mFilterButton);
        mErrorView.setVisibility(View.GONE);

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Runs on the main thread through RotationTask's handler post. It returns early once the views
     * have been reset. Only child views currently laid out are touched, and each is recognised by
     * a ViewHolder tag.
     */
    public void rotate()
    {
        if (mCircularsGridView == null)
            return;

        for (int i = 0; i < mCircularsGridView.getChildCount(); ++i)
        {
            View view = mCircularsGridView.getChildAt(i);
            Object tag = view.getTag();
            if (tag != null && tag instanceof CircularsGridListAdapter.ViewHolder) {
                // MIN and MAX are both 1250, so nextInt(1250) + 1250 yields a delay from 1250 to
                // 2499 ms. Each cell draws its own delay.
                int delay = (new Random()).nextInt(ANIMATION_DELAY_MAX) + ANIMATION_DELAY_MIN;
                ((CircularsGridListAdapter.ViewHolder)tag).rotateImage(mPicasso, delay);
            }
        }
    }

    /**
     * Builds the filter menu only for the filter button, and only once a feed exists. Each
     * filter's item id and order are its index in the feed's list, and onContextItemSelected hands
     * that id to selectFilter as the position. The item whose Filter is the adapter's current one
     * is checked, compared by reference. The group is then made exclusively checkable.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        CircularsApi.CircularsFeed circularsFeed = getCircularsFeed();
        if (v == mFilterButton && circularsFeed != null) {
            menu.setHeaderTitle("Retailer Filter");
            List<CircularsApi.CircularsFeed.Filter> filters = circularsFeed.filters;
            int groupId = getGroupId();
            for (int i = 0; i < filters.size(); ++i) {
                CircularsApi.CircularsFeed.Filter filter = filters.get(i);
                MenuItem menuItem = menu.add(groupId, i, i, getMenuItemTitleForFilter(filter));
                if (filter == mCircularsGridListAdapter.getFilter()) {
                    menuItem.setChecked(true);
                }
            }
            menu.setGroupCheckable(groupId, true, true);
        }
    }

    /**
     * Keeps the menu so that later pin events can update the pinned item's count through
     * updatePinnedCount.
     */
    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_circulars, menu);
        mOptionsMenu = menu;

        updatePinnedCount();
    }

    /**
     * Only the search item is handled here. Every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = true;
        if (R.id.item_search == item.getItemId()) {
            startSearchActivity();
        } else {
            consume = super.onOptionsItemSelected(item);
        }

        return consume;
    }

    /**
     * Does nothing before the options menu exists, or if the menu has no pinned item. The item's
     * action provider is cast to PinnedStatusActionProvider and given the data source's pinned
     * count.
     */
    private void updatePinnedCount() {
        if (mOptionsMenu != null) {
            MenuItem pinnedMenuItem = mOptionsMenu.findItem(R.id.item_pinned);
            if (pinnedMenuItem != null) {
                PinnedStatusActionProvider pinnedStatusActionProvider = (PinnedStatusActionProvider) MenuItemCompat.getActionProvider(pinnedMenuItem);
                pinnedStatusActionProvider.setPinnedCount(getCircularDataSource().getPinnedListingsCount());
            }
        }
    }

    /**
     * The retailer count is appended only when it is non-zero. A filter named Grocery with 3
     * retailer ids gives "Grocery (3)"; with no ids it gives just "Grocery".
     */
    String getMenuItemTitleForFilter(CircularsApi.CircularsFeed.Filter filter) {
        int numberOfRetailers = filter.retailer_ids.size();
        String numberText = "";
        if (numberOfRetailers != 0) {
            numberText = " (" + numberOfRetailers + ")";
        }
        return filter.name + numberText;
    }

    /**
     * A fixed group id for the filter items, so setGroupCheckable can target exactly that group.
     */
    int getGroupId() {
        return 1000;
    }

    /**
     * Treats the selected item's id as a filter position. In this class only the filter button is
     * registered for a context menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        selectFilter(item.getItemId());

        return super.onContextItemSelected(item);
    }

    /**
     * Stores the position so it survives through onSaveInstanceState, applies it to the adapter,
     * then relabels the button from the adapter's new filter.
     */
    void selectFilter(int position) {
        mFilterPosition = position;
        mCircularsGridListAdapter.setFilter(mFilterPosition);
        updateFilterButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationBus.getBus().register(this);
        updateNoLocationView();
        updateHeader();
        updateCircularsFeed();
        updatePinnedCount();
        rotateTimer = new Timer();
        rotateTimer.schedule(new RotationTask(new Handler(), this),0,ANIMATION_CHANGE_PERIOD);
    }

    /**
     * Mirrors onResume by unregistering from the bus and stopping the rotation timer. It then
     * hands the gathered impressions to the tracker.
     */
    @Override
    public void onPause() {
        super.onPause();
        ApplicationBus.getBus().unregister(this);
        rotateTimer.cancel();

        mCircularImpressionTracker.trackCircularImpressions(getActivity().getApplicationContext());
    }

    /**
     * To change animated drawables on circulars
     */
    Timer rotateTimer;
    /**
     * Timer threads must not touch views. run therefore only posts rotate to the Handler supplied
     * in onResume, which is bound to the main thread's looper.
     */
    private class RotationTask extends TimerTask {
        Handler handler;
        CircularsFragment fragment;

        public RotationTask(Handler handler, CircularsFragment fragment)
        {
            this.handler = handler;
            this.fragment = fragment;
        }

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fragment.rotate();
                }
            });
        }
    }

    /**
     * A missing or empty zip in the API signature map counts as having no location. In that case
     * the placeholder is shown, its background is set only if it has none yet, and the grid is
     * hidden. With a location, the background is dropped and a download is requested when no feed
     * with retailers is held.
     */
    void updateNoLocationView() {
        String zip = ApiSignature.getApiSignatureMap(getActivity()).get("zip");
        boolean haveLocation = zip != null && zip.length() > 0;
        if (!haveLocation) {
            mNoLocationView.setVisibility(View.VISIBLE);
            if (mNoLocationView.getBackground() == null) {
                mNoLocationView.setBackgroundResource(R.drawable.keyring_bg);
            }
            mCircularsGridView.setVisibility(View.GONE);
        } else {
            mNoLocationView.setVisibility(View.GONE);
            mNoLocationView.setBackgroundDrawable(null);
            mCircularsGridView.setVisibility(View.VISIBLE);

            CircularsFeed circularsFeed = getCircularsFeed();
            if (circularsFeed == null || circularsFeed.retailers == null || circularsFeed.retailers.isEmpty()) {
                updateCircularsFeed();
            }
        }
    }

    /**
     * Hides the header once the list has left the top. That happens when the first visible item is
     * past index 0, or when item 0's top edge is above 90% of the grid's top padding. With a
     * padding of 100, for example, the header hides once the first child's top falls below 90.
     */
    boolean shouldHideHeader() {
        int firstVisiblePosition = mCircularsGridView.getFirstVisiblePosition();
        boolean hideHeader = false;
        if (firstVisiblePosition == 0) {
            View top = mCircularsGridView.getChildAt(0);
            if (top != null && top.getTop() < 0.9 * mCircularsGridView.getPaddingTop()) {
                hideHeader = true;
            }
        } else if (firstVisiblePosition > 0) {
            hideHeader = true;
        }
        return hideHeader;
    }

    /**
     * Attaches the adapter, opens a retailer when a cell is tapped, and drives the header, the
     * filter button and impression tracking from scroll events.
     */
    void setupGridView() {
        mCircularsGridView.setAdapter(mCircularsGridListAdapter);
        mCircularsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRetailerItemClick(position);
            }
        });
        mCircularsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling settles, the filter button comes back and the header's visibility
                // is recomputed. During any other scroll state the button is hidden.
                if (scrollState == SCROLL_STATE_IDLE) {
                    showFilterButton();
                    mHeader.setVisibility(shouldHideHeader() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    hideFilterButton();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // While scrolling, the header can only be hidden here. Showing it again waits for
                // the idle state.
                if (shouldHideHeader()) {
                    mHeader.setVisibility(View.INVISIBLE);
                }

                if (visibleItemCount == 0) {
                    return;
                }

                // Records the first circular of each visible retailer as an impression. The loop
                // also stops at totalItemCount, and each adapter item is cast to Retailer.
                for (int i = 0; i < visibleItemCount && i < totalItemCount; ++i) {
                    int position = firstVisibleItem + i;
                    CircularsFeed.Retailer retailer = (CircularsFeed.Retailer) mCircularsGridListAdapter.getItem(position);

                    if (retailer.circulars.size() > 0) {
                        CircularsFeed.Circular circular = retailer.circulars.get(0);
                        mCircularImpressionTracker.recordTrackedId(circular.id);
                    }
                }
            }
        }); // End OnScroll Handler
    }

    /**
     * ButterKnife.reset nulls the bound view fields, which rotate relies on to stop early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * A retailer with more than one circular opens a chooser dialog. With exactly one circular,
     * CircularActivity opens with that circular's data source and default view. A null retailer, a
     * null list or an empty list does nothing.
     */
    void onRetailerItemClick(int position) {
        CircularsFeed.Retailer retailer = mCircularsGridListAdapter.getRetailer(position);
        if (retailer != null && retailer.circulars != null){
            if (retailer.circulars.size() > 1) {
                showDialog(retailer);
            } else if (!retailer.circulars.isEmpty()) {
                CircularsFeed.Circular circular = retailer.circulars.get(0);
                String dataSourceUrl = circular.data_source;
                String defaultView = circular.default_view;

                Intent intent = CircularActivity.makeLaunchableIntent(
                        getActivity().getApplicationContext(),
                        dataSourceUrl,
                        defaultView);
                startActivity(intent);
            }
        }
    }

    /**
     * The "filterPosition" key must match the one read back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("filterPosition", mFilterPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes any previous dialog tagged "dialog" in the same transaction before showing the new
     * one. The transaction is also added to the back stack.
     */
    void showDialog(CircularsFeed.Retailer retailer) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        SelectCircularsDialogFragment newFragment = SelectCircularsDialogFragment.newInstance(
                retailer.circulars);
        newFragment.show(ft, "dialog");
    }

    /**
     * Starts a download on every call, then reads whatever feed is held at that moment. With no
     * feed, the progress view shows and the bus events finish the job. Otherwise the held data is
     * shown immediately.
     */
    void updateCircularsFeed() {
        CircularDataSource dataSource = getCircularDataSource();
        dataSource.downloadCircularsFeed(getContext());
        CircularsFeed circularsFeed = dataSource.getCircularsFeed();
        if (circularsFeed == null) {
            mProgressView.setVisibility(View.VISIBLE);
            hideFilterButton();
        } else {
            showFeedData();
        }
    }

    /**
     * Reads the feed from the data source again instead of taking it from an event, and applies
     * the current filter position along with it.
     */
    private void showFeedData() {
        CircularDataSource dataSource = getCircularDataSource();
        CircularsFeed circularsFeed = dataSource.getCircularsFeed();
        mCircularsGridListAdapter.setCircularsFeed(circularsFeed, mFilterPosition);
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mCircularsGridView.setVisibility(View.VISIBLE);
        updateFilterButton();
        showFilterButton();
        updateHeader();
    }

    /**
     * The bus handlers below only run while the fragment is registered, between onResume and
     * onPause.
     */
    @Subscribe public void onDownloadCircularsFeedSuccess(
            DownloadCircularsFeedEvent.Success event) {
        showFeedData();
    }

    @Subscribe public void onDownloadCircularsFeedFailure(
            DownloadCircularsFeedEvent.Failure event) {
        onDownloadCircularsFeedFailure();
    }

    /**
     * Every pin-related event, success or failure, just re-reads the pinned count from the data
     * source.
     */
    @Subscribe public void onDownloadCircularListing(
            DownloadedCircularListingEvent event) {
        updatePinnedCount();
    }

    @Subscribe public void onPinCircularListingEventSuccess(
            PinCircularListingEvent.Success event) {
        updatePinnedCount();
    }

    @Subscribe public void onPinCircularListingEventFailure(
            PinCircularListingEvent.Failure event) {
        updatePinnedCount();
    }

    @Subscribe public void onUnpinCircularListingEventSuccess(
            UnpinCircularListingEvent.Success event) {
        updatePinnedCount();
    }

    @Subscribe public void onUnpinCircularListingEventFailure(
            UnpinCircularListingEvent.Failure event) {
        updatePinnedCount();
    }

    /**
     * Error state: only the error view stays visible, and the location placeholder also loses its
     * background. The retry button calls retry.
     */
    void onDownloadCircularsFeedFailure() {
        mProgressView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
        mCircularsGridView.setVisibility(View.GONE);
        mFilterButton.setVisibility(View.GONE);
        mNoLocationView.setVisibility(View.GONE);
        mNoLocationView.setBackgroundDrawable(null);
        updateHeader();
        updateFilterButton();
        hideFilterButton();
    }

    /**
     * The count is of retailers, not circulars. With 12 retailers the text reads "12 Flyers near "
     * followed by the display address. Without a feed the header is removed from the layout with
     * GONE.
     */
    private void updateHeader() {
        CircularsFeed circularsFeed = getCircularsFeed();
        if (circularsFeed != null) {
            String headerFormat = "%s Flyers near %s";
            String circularCountText = String.format(
                    headerFormat,
                    circularsFeed.retailers.size(),
                    AppConstants.getDisplayAddress(getActivity()));
            mCircularCountTextView.setText(circularCountText);

            mHeader.setVisibility(View.VISIBLE);
        } else {
            mHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the feed in both the adapter and the data source before opening the location screen,
     * so the old location's retailers are not left on display.
     */
    @OnClick(R.id.header) void onClickHeader() {
        mCircularsGridListAdapter.setCircularsFeed(null, 0);
        getCircularDataSource().resetFeed();
        Intent intent = new Intent(getActivity(), ChangeLocationActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the context menu registered in onCreateView, whose items are built in
     * onCreateContextMenu.
     */
    @OnClick(R.id.filter_button) void onClickFilterButton() {
        mFilterButton.showContextMenu();
    }

    /**
     * The label is the current filter's name, or "Filter" when the adapter has none.
     */
    void updateFilterButton() {
        String text = "Filter";
        CircularsFeed.Filter filter = mCircularsGridListAdapter.getFilter();
        if (filter != null) {
            text = filter.name;
        }
        mFilterButton.setText(text);
    }

    /**
     * INVISIBLE rather than GONE, so the button keeps its space in the layout.
     */
    void hideFilterButton() {
        mFilterButton.setVisibility(View.INVISIBLE);
    }

    void showFilterButton() {
        mFilterButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.set_location_button)
    public void setLocationClicked(View view) {
        Intent intent = new Intent(getActivity(), ChangeLocationActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The two action titles reflect the retailer's current flags, and the chosen action toggles
     * the matching flag.
     */
    void showRetailerPopup(View view, final CircularsFeed.Retailer retailer) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        Menu menu = popup.getMenu();
        MenuInflater menuInflater = popup.getMenuInflater();
        menuInflater.inflate(R.menu.circulars_actions, menu);

        menu.findItem(R.id.action_favorite).setTitle(getFavoriteMenuItemTitle(retailer));
        menu.findItem(R.id.action_hide).setTitle(getHiddenMenuItemTitle(retailer));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean consumed = true;
                switch (item.getItemId()) {
                    case R.id.action_favorite:
                        toggleFavorite(retailer);
                        break;
                    case R.id.action_hide:
                        toggleHidden(retailer);
                        break;
                    default:
                        consumed = false;
                        break;
                }
                return consumed;
            }
        });

        popup.show();
    }

    String getFavoriteMenuItemTitle(CircularsFeed.Retailer retailer) {
        String title = "Favorite";
        if (retailer.favorite) {
            title = "Unfavorite";
        }
        return title;
    }

    String getHiddenMenuItemTitle(CircularsFeed.Retailer retailer) {
        String title = "Hide";
        if (retailer.hidden) {
            title = "Unhide";
        }
        return title;
    }

    /**
     * The action is picked by the retailer's current favorite flag.
     */
    void toggleFavorite(CircularsFeed.Retailer retailer) {
        if (retailer.favorite) {
            unfavoriteRetailer(retailer);
        } else {
            favoriteRetailer(retailer);
        }
    }

    /**
     * The update is optimistic: local state and the grid change first, then the server is called.
     * Favoriting also unhides. On failure the favorite is undone, and the retailer is hidden again
     * only if it was hidden before; that is why the flag is captured before unhideRetailer runs.
     */
    void favoriteRetailer(final CircularsFeed.Retailer retailer) {
        final CircularsFeed circularsFeed = getCircularsFeed();
        mRetailerInterestsManager.favoriteRetailer(circularsFeed, retailer);
        final boolean usedToBeHidden = retailer.hidden;
        mRetailerInterestsManager.unhideRetailer(circularsFeed, retailer);
        mCircularsGridListAdapter.notifyDataSetChanged();

        mCircularsApiClient.favoriteRetailer(retailer, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

            }

            @Override
            public void failure(RetrofitError error) {
                mRetailerInterestsManager.unfavoriteRetailer(circularsFeed, retailer);
                if (usedToBeHidden) {
                    mRetailerInterestsManager.hideRetailer(circularsFeed, retailer);
                }
                mCircularsGridListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unfavoriting is sent to the server as a reset of the retailer. If the call fails, the
     * favorite is restored.
     */
    void unfavoriteRetailer(final CircularsFeed.Retailer retailer) {
        final CircularsFeed circularsFeed = getCircularsFeed();
        mRetailerInterestsManager.unfavoriteRetailer(circularsFeed, retailer);
        mCircularsGridListAdapter.notifyDataSetChanged();

        mCircularsApiClient.resetRetailer(retailer, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
            }

            @Override
            public void failure(RetrofitError error) {
                mRetailerInterestsManager.favoriteRetailer(circularsFeed, retailer);
                mCircularsGridListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The action is picked by the retailer's current hidden flag.
     */
    void toggleHidden(CircularsFeed.Retailer retailer) {
        if (retailer.hidden) {
            unhideRetailer(retailer);
        } else {
            hideRetailer(retailer);
        }
    }

    /**
     * Mirrors favoriteRetailer: hiding also unfavorites. On failure the retailer is unhidden, and
     * favorited again only if it was a favorite before.
     */
    void hideRetailer(final CircularsFeed.Retailer retailer) {
        final CircularsFeed circularsFeed = getCircularsFeed();
        mRetailerInterestsManager.hideRetailer(circularsFeed, retailer);
        final boolean usedToBeFavorite = retailer.favorite;
        mRetailerInterestsManager.unfavoriteRetailer(circularsFeed, retailer);
        mCircularsGridListAdapter.notifyDataSetChanged();

        mCircularsApiClient.hideRetailer(retailer, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
            }

            @Override
            public void failure(RetrofitError error) {
                mRetailerInterestsManager.unhideRetailer(circularsFeed, retailer);
                if (usedToBeFavorite) {
                    mRetailerInterestsManager.favoriteRetailer(circularsFeed, retailer);
                }
                mCircularsGridListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unhiding is also sent as a reset. If the call fails, the retailer is hidden again.
     */
    void unhideRetailer(final CircularsFeed.Retailer retailer) {
        final CircularsFeed circularsFeed = getCircularsFeed();
        mRetailerInterestsManager.unhideRetailer(circularsFeed, retailer);
        mCircularsGridListAdapter.notifyDataSetChanged();

        mCircularsApiClient.resetRetailer(retailer, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
            }

            @Override
            public void failure(RetrofitError error) {
                mRetailerInterestsManager.hideRetailer(circularsFeed, retailer);
                mCircularsGridListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts a fresh download; the bus events then pick the success or error state.
     */
    @OnClick(R.id.error_button)
    public void retry(View view) {
        updateCircularsFeed();
    }

    /**
     * Returns the application context, so this fragment's own getActivity must return an activity.
     */
    Context getContext() {
        return getActivity().getApplicationContext();
    }

    CircularsFeed getCircularsFeed() {
        return getCircularDataSource().getCircularsFeed();
    }

    CircularDataSource getCircularDataSource() {
        return getMainApplication().getCircularDataSource();
    }

    /**
     * Returns null when the fragment has no activity.
     */
    MainApplication getMainApplication() {
        Activity activity = getActivity();
        return activity == null ? null : (MainApplication)activity.getApplication();
    }

    /**
     * Builds a new loading screen and adds it into the progress container on every onCreateView.
     */
    void configureLoadingView() {
        LoadingScreen screen = new LoadingScreen();
        LinearLayout screenView = screen.CreateScreen(getActivity(), "Loading...");
        mProgressView.addView(screenView);
    }

    /**
     * Opens search with "circulars" as its context string.
     */
    private void startSearchActivity() {
        SearchActivity.startActivity(getActivity(), "circulars");
    }
}
