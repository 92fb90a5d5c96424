/*
 * Builds and recycles list rows for circular listings, choosing between a banner layout and a
 * normal listing layout. createListingView either reuses the adapter's convertView, when its
 * ViewHolder matches the listing kind, or inflates a fresh one through createView. It then binds
 * the row in updateListingView, which loads the thumbnail with Picasso and wires the add-to-list
 * and pin buttons. The add-to-list state comes from a set of shopping-list attachment ids that
 * updateShoppingListData fills at construction and must be called again when the shopping list
 * changes. Pin state is read live from the shared CircularDataSource on each bind and each pin
 * click.
 */
package com.calmera.circulars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnebex.kring.google.zxing.client.android.MainApplication;
import com.calmera.api.models.CircularImageUrl;
import com.calmera.api.models.CircularListing;
import com.calmera.db.CircularDataSource;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.shoppinglists.ItemDataSource;
import com.calmera.utilities.AspectFitTransformation;
import com.calmera.utilities.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A view creator/recycler for circular listings.
 */
public class CircularListingViewFactory {
    private CircularDataSource mDataSource;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Attachment ids of active shopping list items; a listing whose id is in here shows as already
     * added. updateShoppingListData clears and refills this same set in place.
     */
    private Set<String> mShoppingListListings = new HashSet<>();
    /**
     * Held weakly so the factory does not keep the activity from being collected; used only to
     * start the add-to-list screen.
     */
    private WeakReference<Activity> mActivityRef;

    public CircularListingViewFactory(Activity activity) {
        // The application context is kept for resources, inflation and the item data source
        // because it outlives the activity.
        mContext = activity.getApplicationContext();
        mImageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        mActivityRef = new WeakReference<>(activity);
        mDataSource = ((MainApplication) activity.getApplication()).getCircularDataSource();
        updateShoppingListData();
    }

    /**
     * Create a view to go into the listView.
     * We will conditionally create or reuse the original depending on whether or not original is
     * a suitable for the returnView.
     * <p/>
     * In particular, we cannot re-use a normal view for a banner view, and vice versa.
     * <p/>
     *
     * @param parent       the adapter view this view will be contained in
     * @param convertView  any suitable view from the list we can re-use (or null)
     * @param listing      the top-level listing (can be a banner, multi/single item)
     * @return             a suitable view to produce for the current listing.
     */
    public View createListingView(ViewGroup parent, View convertView, CircularListing listing) {
        View view;

        // A recycled view is reused only when its layout kind matches the listing; otherwise a new
        // row is inflated and the offered view is left unused.
        if (convertView == null || !canReuseView(listing, convertView)) {
            view = createView(parent, listing);
        } else {
            view = convertView;
        }
        // Binding runs for both new and reused views, so everything a previous listing set on a
        // recycled row must be overwritten here.
        updateListingView(view, listing);
        return view;
    }

    /**
     * Rebuilds the set of attachment ids from all active shopping list items, skipping null or
     * empty ids, and closes the item source afterwards. Rows already on screen keep their old
     * button state until they are bound again.
     */
    public void updateShoppingListData() {
        Set<String> listings = mShoppingListListings;
        listings.clear();

        ItemDataSource source = new ItemDataSource(mContext);
        List<ShoppingListItem> items = source.getAllActiveItems();
        for (ShoppingListItem itemModel : items) {
            String attachmentId = itemModel.getAttachmentId();
            if (attachmentId != null && attachmentId.length() > 0) {
                listings.add(attachmentId);
            }
        }
        source.close();
    }

    private boolean canReuseView(CircularListing listing, View convertView) {
        // Every view this factory creates carries a ViewHolder tag, so convertView must be one
        // this factory produced.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // only normal listing views have an item layout
        boolean viewIsForListing = holder.itemLayout != null;
        // XOR works here as an equality test: a banner row without an item layout gives true ^
        // false = true, a normal listing row with one gives false ^ true = true, and either
        // mismatch gives false.
        return listing.isBanner() ^ viewIsForListing;
    }

    void updateAddToListButton(Button addToListButton, CircularListing listing) {
        // Listings that can't be added keep their space in the row, because the button is made
        // INVISIBLE rather than GONE.
        if (listing.add_to_list) {
            addToListButton.setVisibility(View.VISIBLE);

            // The listing id is matched against shopping list attachment ids; an already added
            // listing gets a disabled button so it can't be added again from here.
            if (mShoppingListListings.contains(listing.id)) {
                addToListButton.setText(mContext.getString(R.string.button_item_added));
                addToListButton.setEnabled(false);
            } else {
                addToListButton.setText(mContext.getString(R.string.button_add_to_shopping_list));
                addToListButton.setEnabled(true);
            }
        } else {
            addToListButton.setVisibility(View.INVISIBLE);
        }
    }

    void updatePinnedButton(ImageButton pinnedButton, CircularListing listing) {
        if (mDataSource.isCircularListingPinned(listing)) {
            pinnedButton.setImageResource(R.drawable.bookmarkicon);
        } else {
            pinnedButton.setImageResource(R.drawable.bookmarkicon_outline);
        }
    }

    private void updateListingView(View view, CircularListing listing) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // banners have no title or price
        if (!listing.isBanner()) {
            holder.textView.setText(listing.title);
            holder.priceTextView.setText(listing.price);
        }
        // The thumbnail variant is chosen for the listing thumb width in pixels, and that same
        // size is passed as both bounds of AspectFitTransformation; on a load error the alert icon
        // is shown.
        CircularImageUrl image = listing.getImage(CircularViewDimensions.getListingThumbWidth(mContext));
        if (image != null) {
            int size = CircularViewDimensions.getListingThumbWidth(mContext);
            AspectFitTransformation transformation = new AspectFitTransformation(size, size);
            mImageLoader.getPicasso().load(image.url)
                    .transform(transformation)
                    .error(android.R.drawable.ic_dialog_alert)
                    .into(holder.productImageView);
        } else {
            // Cancelling first keeps a load still pending for the listing this recycled row showed
            // before from landing after the image is cleared.
            mImageLoader.getPicasso().cancelRequest(holder.productImageView);
            holder.productImageView.setImageDrawable(null);
        }

        if (holder.addToListButton != null) {
            // Listeners are replaced on every bind because they capture the listing; a recycled
            // row would otherwise act on the listing it showed before.
            holder.addToListButton.setOnClickListener(createAddToListHandler(listing));
            updateAddToListButton(holder.addToListButton, listing);
        }
        if (holder.pinnedButton != null) {
            holder.pinnedButton.setOnClickListener(createPinListingHandler(holder.pinnedButton, listing));
            updatePinnedButton(holder.pinnedButton, listing);
        }
    }

    /**
     * Null entries are skipped because a layout without one of these buttons leaves its holder
     * field null.
     */
    private void disableFocus(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setFocusable(false);
            }
        }
    }

    private View.OnClickListener createAddToListHandler(final CircularListing listing) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = listing.id;
                String title = listing.title;
                Intent i = new Intent(mContext, AddCircularListingToShoppingListActivity.class);
                i.putExtra("circular_listing_id", id);
                i.putExtra("circular_listing_title", title);
                mActivityRef.get().startActivity(i);
            }
        };
    }

    private View.OnClickListener createPinListingHandler(final ImageButton button, final CircularListing listing) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the pin in the data source, then redraws the icon from the data source's
                // answer instead of assuming the toggle took effect.
                if (mDataSource.isCircularListingPinned(listing)) {
                    mDataSource.unpinCircularListing(mContext, listing);
                } else {
                    mDataSource.pinCircularListing(mContext, listing);
                }
                updatePinnedButton(button, listing);
            }
        };
    }

    // handling banner layout

    private View createView(ViewGroup parent, CircularListing listing) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // The layout chosen here is what canReuseView later detects through the presence of
        // itemLayout.
        int layoutId = listing.isBanner() ? R.layout.circular_banner_view : R.layout.circular_listing_view;
        View view = inflater.inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        // Buttons inside a list row are made non-focusable so the row itself still receives item
        // clicks.
        disableFocus(holder.addToListButton, holder.pinnedButton);
        return view;
    }

    /**
     * Looks up every child view once per inflated row; a field stays null when the layout lacks
     * that id, as banner rows do for itemLayout.
     */
    private static class ViewHolder {
        public TextView textView;
        public TextView priceTextView;
        public ImageView productImageView;
        public Button addToListButton;
        public LinearLayout itemLayout;
        public ImageButton pinnedButton;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_listing_name);
            priceTextView = (TextView) view.findViewById(R.id.price);
            productImageView = (ImageView) view.findViewById(R.id.product_image);
            addToListButton = (Button) view.findViewById(R.id.add_to_list);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_layout);
            pinnedButton = (ImageButton) view.findViewById(R.id.pinButton);
        }
    }
}
