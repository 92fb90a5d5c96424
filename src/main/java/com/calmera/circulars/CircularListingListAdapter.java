/*
 * An ArrayAdapter over legacy circular listings that hands the view for each row to a
 * CircularListingViewFactory, converting each listing to the model type first.
 * notifyDataSetChanged makes the factory refresh its shopping-list data before the rows redraw.
 */
package com.calmera.circulars;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calmera.api.circulars.CircularListing;

import java.util.List;

public class CircularListingListAdapter extends ArrayAdapter<CircularListing> {
    CircularListingViewFactory viewFactory;

    public CircularListingListAdapter(Context context, CircularActivity circularActivity, List<CircularListing> circularListings) {
        // The layout and text view ids are passed to the superclass, but getView builds every row
        // through the factory instead.
        super(context, R.layout.circular_listing_entry, R.id.grid_item, circularListings);
        viewFactory = new CircularListingViewFactory(circularActivity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CircularListing listing = getItem(position);
        return viewFactory.createListingView(parent, convertView,
                com.calmera.api.models.CircularListing.fromLegacyCircularListing(listing));
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshed before calling super, so the redraw that super triggers uses the current
        // shopping-list data.
        viewFactory.updateShoppingListData();
        super.notifyDataSetChanged();
    }
}
