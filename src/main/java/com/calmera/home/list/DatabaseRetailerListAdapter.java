/*
 * Shows trending retailers in a RecyclerView, one row per id loaded from KeyRingDatabase. The list
 * starts empty, so refresh must run before any row appears; it reloads the ids and asks for a full
 * rebind. For each bound or tapped position, getRetailerEntry reads the trending retailer, its
 * client retailer, its retailer, and its circulars and coupons into a RetailerEntry.
 * RetailerViewHolder then fills name, description, logo, favorite, savings and distance views. It
 * also loads three deal thumbnails, chosen by ContentAdapter, through ImageLoader. Taps rebuild
 * the entry and hand it to the optional Listener.
 */
package com.calmera.home.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Circular;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Coupon;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.TrendingRetailer;
import com.calmera.utilities.FitSmallerDimensionTransformation;
import com.calmera.utilities.TopLeftCrop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DatabaseRetailerListAdapter extends RecyclerView.Adapter<DatabaseRetailerListAdapter.MainViewHolder> {
    /**
     * The context is held weakly, so getContext returns null once the context has been collected.
     */
    @NonNull private final WeakReference<Context> contextWeakReference;
    @NonNull private final KeyRingDatabase keyRingDatabase;
    @Nullable private final Listener listener;
    /**
     * Ids in display order; row n shows the retailer with id trendingRetailerIds.get(n).
     */
    @NonNull private List<Long> trendingRetailerIds = new ArrayList<>();
    /**
     * A list-wide setting: every row shows or hides its distance text alike.
     */
    private final boolean showDistance;

    public DatabaseRetailerListAdapter(@NonNull Context context,
                                       @NonNull KeyRingDatabase keyRingDatabase,
                                       boolean showDistance,
                                       @Nullable Listener listener) {
        this.contextWeakReference = new WeakReference<>(context);
        this.keyRingDatabase = keyRingDatabase;
        this.listener = listener;
        this.showDistance = showDistance;
    }

    public Context getContext() {
        return this.contextWeakReference.get();
    }

    public void refresh() {
        // A new list is built rather than the old one cleared. notifyDataSetChanged then rebinds
        // every visible row to the latest ids.
        this.trendingRetailerIds = new ArrayList<>();
        this.trendingRetailerIds.addAll(this.keyRingDatabase.getAllTrendingRetailerIds());
        notifyDataSetChanged();
    }

    @Override
    public DatabaseRetailerListAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new RetailerViewHolder((ViewGroup) inflater.inflate(R.layout.home_retailer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DatabaseRetailerListAdapter.MainViewHolder holder, int position) {
        // The entry is read from the database on every bind. Scrolling therefore costs several
        // lookups per row, but each row shows current data.
        holder.bind(getRetailerEntry(position), getContext());
    }

    @Override
    public int getItemCount() {
        return trendingRetailerIds.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Builds the entry with defaults when lookups fail. A missing trending retailer gives id 0, an
     * empty name, description and distance, a null logo and no deals. A missing client retailer or
     * retailer leaves only its own fields at their defaults. position must lie within
     * trendingRetailerIds, or get throws.
     */
    private RetailerEntry getRetailerEntry(int position) {
        List<Circular> circulars = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        long trendingRetailerId = trendingRetailerIds.get(position);
        long clientRetailerId = 0L;
        boolean favorite = false;
        String retailerName = "", distance = "", description = "";
        String retailerLogoUrl = null;
        TrendingRetailer trendingRetailer = keyRingDatabase.findTrendingRetailerById(trendingRetailerId);
        if(trendingRetailer != null) {
            clientRetailerId = trendingRetailer.getClientRetailerId();
            ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
            if(clientRetailer != null) {
                favorite = clientRetailer.isFavorite();
                distance = clientRetailer.getDistance();
                description = clientRetailer.getDescription();
                Retailer retailer = keyRingDatabase.findRetailerById(clientRetailer.getRetailerId());
                if(retailer != null) {
                    retailerName = retailer.getName();
                    retailerLogoUrl = retailer.getLogoUrl();
                }
            }
            // Deals are still queried when the client retailer row was not found, using the id
            // taken from the trending retailer.
            circulars = keyRingDatabase.findAllCircularsByClientRetailerId(clientRetailerId);
            coupons = keyRingDatabase.findAllCouponsByClientRetailerId(clientRetailerId);
        }
        return new RetailerEntry(clientRetailerId, retailerName, description, retailerLogoUrl, favorite, distance, circulars, coupons);
    }

    /**
     * Receives the entry of a tapped row; with no listener set, taps do nothing.
     */
    public interface Listener {
        void onClickRetailerEntry(RetailerEntry retailerEntry);
    }

    /**
     * Snapshot of one row's data; the deal lists are stored as passed, not copied.
     */
    public static class RetailerEntry {
        private final long clientRetailerId;
        private final String retailerName;
        private final String retailerDescription;

        private final List<Circular> circulars;
        private final List<Coupon> coupons;
        private final boolean favorite;
        private final String distance;
        private final String retailerLogoUrl;

        public RetailerEntry(long clientRetailerId, String retailerName, String retailerDescription, String retailerLogoUrl, boolean favorite, String distance,
                             List<Circular> circulars, List<Coupon> coupons) {
            this.clientRetailerId = clientRetailerId;
            this.circulars = circulars;
            this.coupons = coupons;
            this.favorite = favorite;
            this.distance = distance;
            this.retailerLogoUrl = retailerLogoUrl;
            this.retailerName = retailerName;
            this.retailerDescription = retailerDescription;
        }

        public long getClientRetailerId() {
            return clientRetailerId;
        }

        public String getRetailerName() {
            return retailerName;
        }

        public List<Circular> getCirculars() {
            return circulars;
        }

        public List<Coupon> getCoupons() {
            return coupons;
        }

        /**
         * True when there is at least one circular or coupon; decides whether the savings view is
         * shown.
         */
        public boolean hasSavings() {
            return !circulars.isEmpty() || !coupons.isEmpty();
        }

        public boolean isFavorite() {
            return favorite;
        }

        public String getDistance() {
            return distance;
        }

        public String getRetailerLogoUrl() {
            return retailerLogoUrl;
        }

        @Override
        public String toString() {
            // The description is left out of this text.
            return "RetailerEntry{" +
                    "clientRetailerId=" + clientRetailerId +
                    ", retailerName='" + retailerName + '\'' +
                    ", circulars=" + circulars +
                    ", coupons=" + coupons +
                    ", favorite=" + favorite +
                    ", distance='" + distance + '\'' +
                    ", retailerLogoUrl='" + retailerLogoUrl + '\'' +
                    '}';
        }

        public String getRetailerDescription() {
            return retailerDescription;
        }
    }

    /**
     * Inner, not static, so each holder belongs to its adapter and can use its fields and methods.
     */
    public abstract class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(@NonNull RetailerEntry retailerEntry, @NonNull Context context);

    }

    /**
     * Its view fields are filled by ButterKnife.bind in the constructor and must be set before
     * bind runs.
     */
    public class RetailerViewHolder extends MainViewHolder {
        @BindView(R.id.retailer_logo)
        ImageView retailerLogoImageView;
        @BindView(R.id.content1_container)
        View content1Container;
        @BindView(R.id.content1)
        ImageView content1ImageView;
        @BindView(R.id.content2_container)
        View content2Container;
        @BindView(R.id.content2)
        ImageView content2ImageView;
        @BindView(R.id.content3_container)
        View content3Container;
        @BindView(R.id.content3)
        ImageView content3ImageView;
        @BindView(R.id.savings_view)
        View savingsView;
        @BindView(R.id.retailer_name)
        TextView retailerNameTextView;
        @BindView(R.id.retailer_description)
        TextView retailerDescriptionTextView;
        @BindView(R.id.favorite_indicator)
        View favoriteIndicator;
        @BindView(R.id.distance_text_view)
        TextView distanceTextView;


        public RetailerViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(@NonNull RetailerEntry retailerEntry, @NonNull Context context) {
            retailerNameTextView.setText(retailerEntry.getRetailerName());
            String description = retailerEntry.getRetailerDescription();
            retailerDescriptionTextView.setText(description);
            // GONE when the description is null or empty, so the row closes up instead of keeping
            // a blank line.
            retailerDescriptionTextView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

            String retailerLogoUrl = retailerEntry.getRetailerLogoUrl();
            // cancelRequest stops an earlier logo load for this recycled view from landing after
            // the image is cleared. setImageResource(0) then empties the view.
            if(TextUtils.isEmpty(retailerLogoUrl)) {
                Picasso.get().cancelRequest(retailerLogoImageView);
                retailerLogoImageView.setImageResource(0);
            } else {
                Picasso.get().load(retailerLogoUrl).into(retailerLogoImageView);
            }

            List<ContentAdapter> contentAdapters = getContentAdapters(retailerEntry);

            // getContext here resolves to the adapter's method, since this is an inner class. Both
            // sizes are dimension resources converted to pixels.
            int savingsContentHeight = getContext().getResources().getDimensionPixelSize(R.dimen.savings_content_height);
            int savingsContentWidth = getContext().getResources().getDimensionPixelSize(R.dimen.savings_content_width);
            String url1 = contentAdapters.get(0).getImageUrl();
            String url2 = contentAdapters.get(1).getImageUrl();
            String url3 = contentAdapters.get(2).getImageUrl();

            // A new loader is made on each bind, so its transformations always use the current
            // savings content size.
            DatabaseRetailerListAdapter.ImageLoader imageLoader = new DatabaseRetailerListAdapter.ImageLoader(Picasso.get(), savingsContentWidth, savingsContentHeight);
            imageLoader.load(url1, content1ImageView);
            imageLoader.load(url2, content2ImageView);
            imageLoader.load(url3, content3ImageView);

            // INVISIBLE keeps each slot's space in the layout. For example, with one coupon and no
            // circulars, url1 is the coupon's URL and url2 and url3 are null. Only the first
            // container then shows, while the other two hold their places.
            content1Container.setVisibility(TextUtils.isEmpty(url1) ? View.INVISIBLE : View.VISIBLE);
            content2Container.setVisibility(TextUtils.isEmpty(url2) ? View.INVISIBLE : View.VISIBLE);
            content3Container.setVisibility(TextUtils.isEmpty(url3) ? View.INVISIBLE : View.VISIBLE);

            // GONE rather than INVISIBLE, so the savings view takes no space when the retailer has
            // no deals.
            savingsView.setVisibility(retailerEntry.hasSavings() ? View.VISIBLE : View.GONE);
            favoriteIndicator.setVisibility(retailerEntry.isFavorite() ? View.VISIBLE : View.GONE);
            distanceTextView.setText(retailerEntry.getDistance());

            // The text is always set; showDistance alone decides whether it is seen.
            distanceTextView.setVisibility(showDistance ? View.VISIBLE : View.GONE);
        }

        @OnClick(R.id.retailerLayout)
        void onClickOpenCardButton() {
            if(listener != null) {
                int position = getAdapterPosition();
                // NO_POSITION is returned when the holder's item was removed or the adapter is
                // mid-update. Returning here avoids an out-of-range lookup.
                if(position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The entry is rebuilt from the database at tap time, so the listener gets current
                // data rather than what was last bound.
                listener.onClickRetailerEntry(getRetailerEntry(position));
            }
        }

        private List<ContentAdapter> getContentAdapters(@NonNull RetailerEntry retailerEntry) {
            // Uses the two-argument builder, so a retailer with no deals shows three empty,
            // invisible slots.
            return ContentAdapter.buildContentAdapters(retailerEntry.getCirculars(),
                    retailerEntry.getCoupons());
        }
    }

    /**
     * Applies a fit transformation and then a top-left crop to each deal image, both sized to the
     * savings content width and height.
     */
    private static class ImageLoader {
        private final Picasso picasso;
        private final Transformation fitTransform;
        private final Transformation topLeftCrop;


        public ImageLoader(Picasso picasso, int contentWidth, int contentHeight) {
            this.picasso = picasso;
            fitTransform = new FitSmallerDimensionTransformation(contentWidth, contentHeight);
            topLeftCrop = new TopLeftCrop(contentWidth, contentHeight);
        }

        public void load(String url, ImageView imageView) {
            // Picasso runs transformations in the order added: fitTransform first, then
            // topLeftCrop on its output.
            picasso.load(url).transform(fitTransform).transform(topLeftCrop).into(imageView);
        }
    }

}
