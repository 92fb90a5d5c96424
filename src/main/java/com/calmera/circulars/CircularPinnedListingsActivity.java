/*
 * Shows pinned circular listings in an expandable list with one group per retailer, every group
 * kept expanded and unable to collapse. onCreate inflates the layout, binds mListView, attaches a
 * CircularPinnedListingsAdapter over the application's CircularDataSource and opens a listing's
 * detail screen on child click. Whenever the screen resumes or a pin, unpin or download event
 * arrives on the application bus, updateList has the adapter reload its data and expands every
 * group again.
 */
package com.calmera.circulars;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.calmera.activities.BaseActivity;
import com.calmera.api.models.CircularListing;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.DownloadedCircularListingEvent;
import com.calmera.bus.events.PinCircularListingEvent;
import com.calmera.bus.events.UnpinCircularListingEvent;
import com.calmera.utilities.ui.ActionBarHelper;
import com.squareup.otto.Subscribe;

/**
 * A screen to show all the pinned circular listings, based on retailer.
 */
public class CircularPinnedListingsActivity extends BaseActivity {
    @InjectView(R.id.listView)
    ExpandableListView mListView;


    private CircularPinnedListingsAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResume and onPause register for pin, unpin and download events while visible; the bus
        // refuses a second registration.
        setContentView(R.layout.activity_pinned_circular_listings);
        // Binding must follow setContentView, since the list view is looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        ActionBarHelper.configureActionBar(this, getActionBar(), true);

        // No group indicator is drawn because groups can never be collapsed.
        mListView.setGroupIndicator(null);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true; // This way the expander cannot be collapsed
            }
        });

        mAdapter = new CircularPinnedListingsAdapter(this, ((MainApplication) getApplication()).getCircularDataSource());
        mListView.setAdapter(mAdapter);


        // Groups start collapsed, so each one is expanded right after the adapter is set.
        for(int i=0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CircularListing circularListing = (CircularListing) mAdapter.getChild(groupPosition, childPosition);
                // Launches the listing screen for the tapped child, passing "pinned_list" along
                // with the listing to createLaunchIntent.
                startActivity(CircularListingActivity.createLaunchIntent(CircularPinnedListingsActivity.this, circularListing, "pinned_list"));
                return true;
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing before registering picks up pins or downloads that happened while the screen
        // was paused and not listening.
        updateList();

        ApplicationBus.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationBus.getBus().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The action bar home button simply closes this screen.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void updateList() {
        // The adapter's notifyDataSetChanged reloads pinned listings and shopping list state.
        // Groups are expanded again afterwards because a retailer new to the list would otherwise
        // appear collapsed.
        mAdapter.notifyDataSetChanged();
        for(int i=0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    // Pin/Unpin listing events
    @Subscribe
    public void listingDownloaded(DownloadedCircularListingEvent e) {
        updateList();
    }

    /**
     * Pin a listing request was successfully received - update the List
     */
    @Subscribe
    public void onPinCircularListingSuccess(PinCircularListingEvent.Success e) {
        updateList();
    }

    /**
     * Pin listing failed - update the list
     */
    @Subscribe
    public void onPinCircularListingFailure(PinCircularListingEvent.Failure e) {
        updateList();
    }

    /**
     * Unpin listing succeeded - update the list.
     */
    @Subscribe
    public void onUnpinCircularListingSuccess(UnpinCircularListingEvent.Success e) {
        updateList();
    }

    /**
     * Circulars downloaded - update the list
     */
    @Subscribe
    public void onDownloadedCircularListingEvent(DownloadedCircularListingEvent e) {
        updateList();
    }
}
