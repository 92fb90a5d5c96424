/*
 * Feeds a grid with one cell per retailer from a circulars feed. Each cell shows the retailer's
 * logo, the front page of its first circular, a count of its other circulars and a favorite
 * marker. setCircularsFeed must run before the grid asks for items: it applies a default filter
 * the first time, and getFilteredRetailers then rebuilds the visible list, favorites first, on
 * every getCount, getItem and getView call. Front pages are fitted to the cell through
 * CircularsPageLoader. rotateImage cycles a cell through its retailer's circular pages and tells
 * the weakly held listener which circular is now showing.
 */
package com.calmera.circulars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calmera.api.CircularsApi;
import com.calmera.api.CircularsApi.CircularsFeed;
import com.calmera.api.CircularsApi.CircularsFeed.Circular;
import com.calmera.api.CircularsApi.CircularsFeed.Retailer;
import com.calmera.utilities.ImageLoader;
import com.calmera.utilities.TopLeftCrop;
import com.calmera.utilities.ui.Animation;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CircularsGridListAdapter extends BaseAdapter {
    /**
     * Null until setCircularsFeed runs; getCount reports zero while it is null, so the grid never
     * reaches the list methods that read it without a check.
     */
    CircularsApi.CircularsFeed mCircularsFeed;
    /**
     * Taken from the feed's filters list; while it is null, isRetailerPartOfFilter rejects every
     * retailer and the grid is empty.
     */
    CircularsFeed.Filter mFilter;
    CircularsFragment mCircularsFragment;

    Picasso mPicasso;
    Context mContext;
    private final CircularsPageLoader mLoader;

    public interface OnRotateCircularListener {
        void onRotateCircular(String circularId);
    }

    /**
     * Held weakly so the adapter does not keep the listener alive; once it has been collected,
     * rotation simply stops notifying.
     */
    WeakReference<OnRotateCircularListener> mRotateListener;

    public CircularsGridListAdapter(Context context, CircularsFragment circularsFragment, OnRotateCircularListener rotateListener) {
        mContext = context;
        mCircularsFragment = circularsFragment;
        // The same Picasso instance serves the logo loads in getView, the page loader and
        // rotateImage.
        mPicasso = ImageLoader.getInstance(context.getApplicationContext()).getPicasso();
        mRotateListener = new WeakReference<>(rotateListener);
        mLoader = new CircularsPageLoader(mPicasso);
    }

    @Override
    public int getCount() {
        return mCircularsFeed == null ? 0 : getFilteredRetailers().size();
    }

    @Override
    public Object getItem(int position) {
        return getFilteredRetailers().get(position);
    }

    Retailer getRetailer(int position) {
        return getFilteredRetailers().get(position);
    }

    /**
     * Builds a new list on each call from the retailers that pass the filter, favorites first and
     * each group in feed order. For example, feed A(favorite), B, C(favorite) gives A, C, B.
     * mCircularsFeed must be non-null here.
     */
    List<Retailer> getFilteredRetailers() {
        List<Retailer> retailers = new ArrayList<>();
        List<Retailer> unfavorited = new ArrayList<>();
        for (Retailer retailer : mCircularsFeed.retailers) {
            if (!isRetailerPartOfFilter(retailer, mFilter)) {
                continue;
            }

            if (retailer.favorite) {
                retailers.add(retailer);
            } else {
                unfavorited.add(retailer);
            }
        }

        // add unfavorited to retailers
        retailers.addAll(unfavorited);

        return retailers;
    }

    Retailer getRetailerForId(int id) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Holds one cell's views plus its rotation state: the retailer shown, that retailer's image
     * URLs and circular ids as parallel lists, and the index of the page now on screen.
     */
    class ViewHolder {
        @InjectView(R.id.retailer_logo)
        ImageView mRetailerLogo;

        @InjectView(R.id.front_page)
        ImageView mCircularFrontPage;

        @InjectView(R.id.more_weekly_ads)
        TextView mMoreCircularsBanner;

        @InjectView(R.id.open_circular)
        View mOpenCircularButton;

        @InjectView(R.id.header)
        View headerView;

        @InjectView(R.id.favorite_indicator)
        View mFavoriteIndicator;

        int mRetailerId;
        List<String> mImageUrls = new ArrayList<>();
        List<String> mCircularIds = new ArrayList<>();
        int mImageUrlPosition = 0;
        /**
         * Picasso keeps targets only weakly, so this strong reference keeps the rotation callback
         * alive until the load finishes.
         */
        Target mPageTarget;

        View mView;
        /**
         * These remember the last page and logo URLs requested, so getView can skip reloading when
         * a recycled view is rebound to the same images.
         */
        String mCurrentUrl = "";
        String mCurrentRetailerUrl = "";

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
            mView = v;
        }

        // delay is in ms
        void rotateImage(final Picasso picasso, int delay)
        {
            // Advances the index cyclically and, after delay milliseconds, loads that page. For
            // example, three URLs at index 2 wrap to 0. With a single URL the index stays 0,
            // equals the old value, and nothing is scheduled.
            if (mImageUrls.isEmpty()) return;

            // Captured so that a bitmap arriving after the holder was rebound to another retailer
            // is not drawn into the cell.
            final int originalRetailerId = mRetailerId;
            final int oldImageUrlPosition = mImageUrlPosition;
            mImageUrlPosition++;

            if (mImageUrlPosition >= mImageUrls.size()) {
                mImageUrlPosition = 0;
            }

            if (oldImageUrlPosition == mImageUrlPosition) {
                return;
            }

            final String nextPageUrl = mImageUrls.get(mImageUrlPosition);
            final String nextCircularId = mCircularIds.get(mImageUrlPosition);

            mView.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    // If the view has no size when the delay ends, nothing is loaded and the
                    // listener is not told, although the index has already moved on.
                    int displayWidth = mCircularFrontPage.getMeasuredWidth();
                    int displayHeight = mCircularFrontPage.getMeasuredHeight();

                    if (displayWidth > 0 && displayHeight > 0) {
                        // The current page serves as the placeholder, so it stays visible until
                        // the new bitmap fades in over 250 ms; a failed load shows the platform
                        // alert icon.
                        picasso.load(nextPageUrl)
                                .placeholder(mCircularFrontPage.getDrawable())
                                .error(android.R.drawable.ic_dialog_alert)
                                .transform(new TopLeftCrop(displayWidth, displayHeight))
                                .into(mPageTarget = new Target() {
                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        mCircularFrontPage.setImageDrawable(placeHolderDrawable);
                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        if (originalRetailerId == mRetailerId) {
                                            Animation.setImageBitmapWithFade(mCircularFrontPage, bitmap, 250);
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                        mCircularFrontPage.setImageDrawable(errorDrawable);
                                    }
                                });
                    } else {
                        return;
                    }
                    // The listener is told when the request is issued, not when the bitmap
                    // arrives.
                    OnRotateCircularListener listener = mRotateListener.get();
                    if (listener != null) {
                        listener.onRotateCircular(nextCircularId);
                    }
                }
            }, delay);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View view = convertView;

        // Only a new view is inflated and gets a holder; a recycled view carries its holder in its
        // tag.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.item_circulars_grid_view, parent, false);

            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Retailer retailer = getRetailer(position);
        // Rotation restarts at the first page only when the holder last showed a different
        // retailer; rebinding the same retailer keeps its place.
        if (holder.mRetailerId != retailer.id) {
            holder.mImageUrlPosition = 0;
        }
        holder.mRetailerId = retailer.id;
        holder.mImageUrls = getImageUrlsForRetailer(retailer);
        holder.mCircularIds = getCircularIdsForRetailer(retailer);

        String logoImageUrl = retailer.horizontal_url;
        String pageImageUrl = retailer.circulars.get(0).image;

        holder.mFavoriteIndicator.setVisibility(retailer.favorite ? View.VISIBLE : View.INVISIBLE);

        // The logo is fetched again only when the view is empty or the URL differs from the last
        // one requested for this holder.
        if (holder.mRetailerLogo.getDrawable() == null || !holder.mCurrentRetailerUrl.contentEquals(logoImageUrl)) {
            mPicasso.load(logoImageUrl).into(holder.mRetailerLogo);
            holder.mCurrentRetailerUrl = logoImageUrl;
        }

        // The first circular's image is the front page, so every retailer reaching this point
        // needs at least one circular.
        String url = retailer.circulars.get(0).image;

        // The front page goes through the loader so it is cropped to the measured cell size, and
        // the request is deferred if the cell is not measured yet.
        if (holder.mCircularFrontPage.getDrawable() == null || !holder.mCurrentUrl.contentEquals(url)) {
            mLoader.loadImage(holder, url);
            holder.mCurrentUrl = url;
        }

        int numberWAds = retailer.circulars.size();

        // The banner counts only the other circulars, so 3 circulars show "2 More Weekly Ads".
        if (numberWAds > 1) {
            holder.mMoreCircularsBanner.setText(getMoreText(numberWAds));
            holder.mMoreCircularsBanner.setVisibility(View.VISIBLE);
        } else {
            holder.mMoreCircularsBanner.setVisibility(View.GONE);
        }

        final View anchoredView = holder.headerView;
        // Set again on each bind so a tap opens the popup for the retailer now in this cell,
        // anchored on its header.
        holder.mOpenCircularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCircularsFragment.showRetailerPopup(anchoredView, retailer);
            }
        });

        return view;
    }

    LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The default index applies only while no filter has been chosen, so later feed updates keep
     * the current filter.
     */
    void setCircularsFeed(CircularsApi.CircularsFeed circularsFeed, int defaultFilterIndex) {
        mCircularsFeed = circularsFeed;

        if (mFilter == null) {
            setFilter(defaultFilterIndex);
        }

        notifyDataSetChanged();
    }

    /**
     * For example, 2 circulars give "1 More Weekly Ad" and 4 give "3 More Weekly Ads".
     */
    CharSequence getMoreText(int numberOfWAds) {
        // N-1 because 1st ad already displayed
        numberOfWAds = numberOfWAds - 1;

        String s = (1 == numberOfWAds) ? "" : "s";

        return Phrase.from("{number_of_other_circulars} More Weekly Ad{s}")
                .put("number_of_other_circulars", numberOfWAds)
                .put("s", s)
                .format();
    }

    /**
     * A retailer passes when its id is in retailer_ids and its hidden flag matches the kind of
     * filter: the hidden filter shows only hidden retailers, and any other filter shows only
     * visible ones. A null filter or a null id list excludes every retailer.
     */
    boolean isRetailerPartOfFilter(Retailer retailer, CircularsFeed.Filter filter) {

        if (filter == null) {
            return false;
        }

        if (filter.retailer_ids == null) {
            return false;
        }

        boolean retailerIsSeen = !retailer.hidden;
        if (CircularRetailerInterestsManager.isHiddenFilter(filter)) {
            retailerIsSeen = retailer.hidden;
        }

        if (!retailerIsSeen) {
            return false;
        }

        return filter.retailer_ids.contains(retailer.id);
    }

    public CircularsFeed.Filter getFilter() {
        return mFilter;
    }

    /**
     * Does nothing when there is no feed or filter list, or when the index is at or past the end
     * of the list, so mFilter keeps its previous value.
     */
    public void setFilter(int filterIndex) {
        if (mCircularsFeed == null
                || mCircularsFeed.filters == null
                || filterIndex >= mCircularsFeed.filters.size()) {
            return;
        }

        mFilter = mCircularsFeed.filters.get(filterIndex);
        notifyDataSetChanged();
    }

    /**
     * This list and the one from getCircularIdsForRetailer both follow the order of the retailer's
     * circulars, so rotateImage can use the same index in both.
     */
    List<String> getImageUrlsForRetailer(Retailer theRetailer)
    {
        ArrayList<String> imageUrls = new ArrayList<String>();

        for (Circular circular: theRetailer.circulars)
        {
            imageUrls.add(circular.image);
        }

        return imageUrls;
    }

    List<String> getCircularIdsForRetailer(Retailer theRetailer)
    {
        ArrayList<String> circularIds = new ArrayList<String>();

        for (Circular circular: theRetailer.circulars)
        {
            circularIds.add(circular.id);
        }

        return circularIds;
    }

}
