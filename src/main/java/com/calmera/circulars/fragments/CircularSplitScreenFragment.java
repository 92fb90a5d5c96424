/*
 * Shows a circular as a swipeable strip of page thumbnails above a list of the listings on the
 * selected page, with a status line giving the page number and item count. Selecting a page
 * through didSelectCircularPage rebuilds the list adapter, refreshes the status text and records
 * the page id for view tracking, while listings scrolled into view are recorded as impressions.
 * Both recorded sets are submitted in onPause under the "page_small" source, together with handing
 * the current page index back to the parent pages fragment, which restores it in onResume. Between
 * onResume and onPause the fragment is registered on the application bus so download and pin or
 * unpin events redraw the list.
 */
package com.calmera.circulars.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmera.R;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularListing;
import com.calmera.api.circulars.CircularPage;
import com.calmera.api.tracking.CircularTracker;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.DownloadedCircularListingEvent;
import com.calmera.bus.events.PinCircularListingEvent;
import com.calmera.bus.events.UnpinCircularListingEvent;
import com.calmera.circulars.CircularActivity;
import com.calmera.circulars.CircularListingListAdapter;
import com.calmera.circulars.CircularViewDimensions;
import com.calmera.circulars.pager.CircularPagerAdapter;
import com.calmera.circulars.pager.CircularPagerContainer;
import com.calmera.utilities.Dimensions;
import com.squareup.otto.Subscribe;

import java.util.List;

public class CircularSplitScreenFragment extends Fragment {

    public static final String KEY_CIRCULAR = "circular";

    CircularPagerAdapter circularPagerAdapter;
    public CircularPagerContainer circularPagerContainer;
    /**
     * Collects the ids of pages selected in this view; they are sent as page views in onPause.
     */
    CircularTracker circularViewTracker = new CircularTracker();
    /**
     * Collects the ids of listings that appeared in the list while scrolling; they are sent as
     * impressions in onPause.
     */
    CircularTracker circularListingImpressionTracker = new CircularTracker();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The adapter is built before inflation because configurePagerView attaches it to the
        // pager; it takes its page list from the host activity's circular.
        circularPagerAdapter = new CircularPagerAdapter(getCircularActivity(). getApplicationContext(), getCircularActivity());
        circularPagerAdapter.setCircular(getCircular());

        View view = inflater.inflate(R.layout.fragment_split_circular, container, false);

        // configurePagerView must run before the gesture setup below, because it assigns
        // circularPagerContainer, which the double-tap handler and the touch listener both
        // dereference.
        configurePagerView(view);
        configureListingsListView(view);

        View showFullScreenView = view.findViewById(R.id.circular_show_full_screen);
        showFullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCircularPagesFragment().showFullScreenFragment();
            }
        });

        ImageView showFullScreenImage = (ImageView) view.findViewById(R.id.circular_show_full_screen_image);
        // The caret image is optional in the layout and only gets its icon when present.
        if (showFullScreenImage != null) {
            showFullScreenImage.setImageResource(R.drawable.icon_down_caret_w_glow);
        }

        // a double tap on the current page image transitions to the full screen fragment
        final GestureDetector gestureDetector = new GestureDetector(getActivity(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {

                    // get the view for the current page
                    View v = circularPagerContainer.getViewAtPosition(circularPagerContainer.getViewPager().getCurrentItem());

                    // check if the event is for this view
                    int[] location = new int[2];
                    // Raw event coordinates are screen-relative, so the page bounds are built from
                    // the view's on-screen position plus its measured size; a view at (40, 200)
                    // measuring 300x400 gives the rect (40,200)-(340,600).
                    v.getLocationOnScreen(location);
                    int locationX = location[0];
                    int locationY = location[1];
                    Rect viewRect = new Rect(locationX, locationY, locationX + v.getMeasuredWidth(), locationY + v.getMeasuredHeight());

                    if (viewRect.contains(Math.round(e.getRawX()), Math.round(e.getRawY()))) {
                        // if it is then transition to full screen
                        getCircularPagesFragment().showFullScreenFragment();
                    }
                    // True is returned even when the tap falls outside the page, so the double tap
                    // counts as consumed either way.
                    return true; // event is handled
                }
            });

        // The listener only observes touches, so the pager keeps its own swipe handling while the
        // detector watches for double taps.
        circularPagerContainer.getViewPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event); // pass the event off to the gesture detector
                return false; // continue processing the event
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // select the first page so the listings are set up once the views exist
        if (getCircular() != null && !getCircular().getPages().isEmpty()) {
            // Guarded so a missing or empty circular never asks for page 0, which would not exist
            // in the page list.
            circularPagerContainer.onPageSelected(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so bus events do not reach the fragment while it is
        // paused.
        ApplicationBus.getBus().register(this);

        ViewPager pager = circularPagerContainer.getViewPager();
        // Restores the page index that onPause handed to the parent fragment.
        pager.setCurrentItem(getCircularPagesFragment().getPosition());

        // Redraws the existing rows so they reflect any data change made while the fragment was
        // paused.
        updateListView();
    }

    @Override
    public void onPause() {
        super.onPause();
        ApplicationBus.getBus().unregister(this);

        // get the current position and ensure the parent fragment has the correct position
        getCircularPagesFragment().setPosition(getPosition());

        // Both trackers are submitted on every pause, not only when the fragment is destroyed.
        submitRecordedCircularViews();
        submitRecordedCircularListingImpressions();
    }

    void configurePagerView(View view) {
        circularPagerContainer = (CircularPagerContainer) view.findViewById(R.id.circular_pager_container);
        circularPagerContainer.setCircularSplitScreenFragment(this);

        ViewPager pager = circularPagerContainer.getViewPager();
        pager.setAdapter(circularPagerAdapter);

        // The same thumbnail width is given to the adapter so it chooses page images of that
        // width.
        int imageWidthInPixels = CircularViewDimensions.getPageThumbWidth(getActivity());
        circularPagerAdapter.setImageWidth(imageWidthInPixels);

        // Keeping two pages alive on each side and not clipping children lets neighbouring
        // thumbnails stay drawn beside the current page, 24 pixels apart.
        pager.setOffscreenPageLimit(2);
        pager.setPageMargin(24);
        pager.setClipChildren(false);
    }

    void configureListingsListView(View view) {
        ListView listingsListView = (ListView) view.findViewById(R.id.circular_listings_listview);
        listingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("KR", String.format("Clicked row %d", position));

                Object obj = parent.getItemAtPosition(position);
                // Only listing rows are passed to the activity, tagged with the "page_small"
                // source so the selection is attributed to this split view.
                if (obj != null && obj instanceof CircularListing) {
                    CircularListing circularListing = (CircularListing) obj;
                    getCircularActivity().didSelectCircularListing(circularListing, "page_small");
                }
            }
        });

        listingsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Do nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on every scroll step, so a visible row can be recorded several
                // times; with firstVisibleItem 3, visibleItemCount 4 and totalItemCount 10 the
                // positions 3 to 6 are recorded.
                if (visibleItemCount != 0) {
                    for (int i = 0; i < visibleItemCount; i++) {
                        // Stops the loop once more rows are reported visible than the list holds.
                        if (i >= totalItemCount) {
                            break;
                        }

                        int itemPosition = firstVisibleItem + i;
                        recordCircularListingImpression(itemPosition);
                    }
                }
            }
        });
    }

    CircularActivity getCircularActivity() {
        // Assumes the host activity is a CircularActivity; any other host throws
        // ClassCastException here.
        return (CircularActivity)getActivity();
    }

    int toPixels(int heightInDip) {
        return Dimensions.convertDipToPixels(getResources(), heightInDip);
    }

    /**
     * Rebuilds the list for the page, updates the status line and records the page id for the view
     * tracker.
     */
    public void didSelectCircularPage(Circular circular, CircularPage page) {

        updateListings(circular, page);
        updateUI(circular, page);

        circularViewTracker.recordTrackedId(page.getId());
    }

    /**
     * The position must lie within the circular's page list, or List.get throws
     * IndexOutOfBoundsException.
     */
    public void didSelectCircularPage(int position) {
        List<CircularPage> circularPages = getCircular().getPages();
        CircularPage circularPage = circularPages.get(position);
        didSelectCircularPage(getCircular(), circularPage);
    }

    void updateListings(Circular circular, CircularPage page) {

        String pageId = page.getId();
        List<CircularListing> circularListings = circular.getListingsForPage(pageId);
        Context context = getActivity().getApplicationContext();
        CircularActivity activity = getCircularActivity();
        // A new adapter is set on each page change, which also resets the list's scroll position
        // to the top for the new page's listings.
        CircularListingListAdapter listingsAdapter = new CircularListingListAdapter(context, activity, circularListings);

        View view = getView();
        ListView circularListingsListView = (ListView) view.findViewById(R.id.circular_listings_listview);
        circularListingsListView.setAdapter(listingsAdapter);
    }

    Circular getCircular() {
        return getCircularActivity().getCircular();
    }

    public int getPosition() {
        // The pager's current item is the single source of the page position, for both the status
        // text and the parent fragment.
        return circularPagerContainer.getViewPager().getCurrentItem();
    }

    void updateUI(Circular circular, CircularPage circularPage) {

        // Nothing is updated once the view hierarchy is gone.
        if (getView() == null) {
            return;
        }

        String statusString = statusString(circular, circularPage);
        TextView statusTextView = (TextView) getView().findViewById(R.id.circular_status_text);
        if (statusTextView != null) {
            statusTextView.setText(statusString);
        }
    }

    String statusString(Circular circular, CircularPage circularPage) {

        // Stays empty when there is no circular or it has no pages.
        String statusString = "";
        if (circular != null && !circular.getPages().isEmpty()) {
            // The page number is one-based and read from the pager rather than the passed page;
            // current item 2 of 5 pages with one listing gives "Page 3 of 5 (1 item)", and with no
            // listings just "Page 3 of 5".
            int currentPage = circularPagerContainer.getViewPager().getCurrentItem() + 1;
            int numberOfPages = getCircular().getPages().size();

            int numItems = circular.getListingsForPage(circularPage.getId()).size();
            StringBuilder sb = new StringBuilder(String.format("Page %d of %d", currentPage, numberOfPages));

            if (numItems > 0) {
                sb.append(" (")
                .append(numItems)
                .append(numItems == 1 ? " item" : " items")
                .append(")");
            }
            statusString = sb.toString();
        }

        return statusString;
    }

    CircularPagesFragment getCircularPagesFragment() {
        // Assumes this fragment is nested as a child of a CircularPagesFragment.
        return (CircularPagesFragment) getParentFragment();
    }

    ListView getCircularListingsListView() {
        View view = getView();
        return (ListView) view.findViewById(R.id.circular_listings_listview);
    }
  
    void updateListView() {
        View view = getView();
        ListView circularListingsListView = (ListView) view.findViewById(R.id.circular_listings_listview);
        Adapter adapter = circularListingsListView.getAdapter();
        // Only ArrayAdapter-backed lists are refreshed; a list with no adapter yet is skipped
        // because instanceof is false for null.
        if (adapter instanceof ArrayAdapter<?>) {
            ((ArrayAdapter<?>)adapter).notifyDataSetChanged();
        }
    }

    /**
     * Positions with no listing in the adapter are not recorded.
     */
    void recordCircularListingImpression(int position) {
        CircularListing circularListing = getCircularListing(position);
        if (circularListing != null) {
            circularListingImpressionTracker.recordTrackedId(circularListing.getId());
        }
    }

    private CircularListingListAdapter getListAdapter() {
        ListView circularListingsListView = getCircularListingsListView();
        // Returns null when the list view is absent; the cast expects the adapter set by
        // updateListings.
        return circularListingsListView == null ? null : (CircularListingListAdapter) circularListingsListView.getAdapter();
    }

    CircularListing getCircularListing(int position) {
        CircularListing circularListing = null;

        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            circularListing = adapter.getItem(position);
        }

        return circularListing;
    }

    void submitRecordedCircularListingImpressions() {
        Context context = getActivity().getApplicationContext();
        // Listing impressions are sent without a circular id, unlike page views.
        circularListingImpressionTracker.trackCircularListingImpressions(context, "page_small");
    }

    void submitRecordedCircularViews() {

        Circular circular = getCircular();
        // Without a circular there is no id to attach page views to, so nothing is submitted.
        if (circular == null) {
            return;
        }

        String circularId = circular.getId();
        Context context = getActivity().getApplicationContext();
        circularViewTracker.trackCircularPageViews(context, circularId, "page_small");
    }

    /**
     * Each bus handler only redraws the list from the adapter's data; pin and unpin failures
     * redraw as well as successes, so rows are refreshed whatever the outcome.
     */
    @Subscribe
    public void listingDownloaded(DownloadedCircularListingEvent event) {
        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPinCircularListingSuccess(PinCircularListingEvent.Success event) {
        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onPinCircularListingFailure(PinCircularListingEvent.Failure event) {
        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onUnpinCircularListingSuccess(UnpinCircularListingEvent.Success event) {
        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onUnpinCircularListingFailure(UnpinCircularListingEvent.Failure event) {
        CircularListingListAdapter adapter = getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
