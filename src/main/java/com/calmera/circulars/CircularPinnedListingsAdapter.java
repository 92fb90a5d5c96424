/*
 * Feeds an expandable list with pinned circular listings grouped by retailer. reloadListings asks
 * the CircularDataSource for every pinned listing and its retailer, then builds a map from
 * retailer to listings plus a sorted list of retailer names; every position lookup goes through
 * that list into the map. Child rows are delegated to a CircularListingViewFactory, while group
 * rows are plain retailer headers. Calling notifyDataSetChanged refreshes both the factory's
 * shopping-list state and the grouping before observers are told.
 */
package com.calmera.circulars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calmera.api.models.CircularListing;
import com.calmera.db.CircularDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircularPinnedListingsAdapter extends BaseExpandableListAdapter {
    private CircularListingViewFactory mViewFactory;
    private Context mContext;
    /**
     * Retailer names in alphabetical order; a group position indexes this list, and each entry is
     * a key of mGroupsByRetailer.
     */
    private List<String> mRetailers;
    private Map<String, List<CircularListing>> mGroupsByRetailer;
    private CircularDataSource mDataSource;

    CircularPinnedListingsAdapter(Activity activity, CircularDataSource dataSource) {
        mViewFactory = new CircularListingViewFactory(activity);
        mContext = activity.getApplicationContext();
        mDataSource = dataSource;

        reloadListings();
    }

    /**
     * Load the listings we have pinned, grouped by retailer.
     */
    private void reloadListings() {
        mRetailers = new ArrayList<>();
        mGroupsByRetailer = new HashMap<>();

        // Listings keep the data source's order within a retailer, and a retailer enters
        // mRetailers only with its first listing, so names stay unique.
        for (CircularListing l : mDataSource.getPinnedCircularListings()) {
            String retailer = mDataSource.getRetailerForListing(l);
            List<CircularListing> listings = mGroupsByRetailer.get(retailer);
            if (listings == null) {
                listings = new ArrayList<>();
                mGroupsByRetailer.put(retailer, listings);
                mRetailers.add(retailer);
            }
            listings.add(l);
        }

        // Only the names are sorted: pins at retailers B, A, B give groups A then B, with B
        // holding its two listings in load order.
        Collections.sort(mRetailers);
    }

    @Override
    public int getGroupCount() {
        return mRetailers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String retailer = mRetailers.get(groupPosition);
        return mGroupsByRetailer.get(retailer).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the retailer's list of listings rather than its name; getChild depends on that.
        String retailer = mRetailers.get(groupPosition);
        return mGroupsByRetailer.get(retailer);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<CircularListing> group = (List<CircularListing>) getGroup(groupPosition);
        return group.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group 2 gives 2000 and its child 5 gives 2005; child ids stay distinct only while each
        // group has fewer than 1000 children.
        return groupPosition * 1000;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getGroupId(groupPosition) + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are derived from positions, which can shift on every reload, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh header is inflated on every call and shows the retailer name for that position.
        View view = inflater.inflate(R.layout.retailer_header_view, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.textView);

        tv.setText(mRetailers.get(groupPosition));

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CircularListing listing = (CircularListing) getChild(groupPosition, childPosition);

        return mViewFactory.createListingView(parent, convertView, listing);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Intercept calls to notifyDataSetChanged() so we can reload our listing cache
     */
    @Override
    public void notifyDataSetChanged() {
        // Order matters: shopping list data and grouping are rebuilt before super notifies
        // observers, which then read counts and views again.
        mViewFactory.updateShoppingListData();
        reloadListings();
        super.notifyDataSetChanged();
    }
}
