/*
 * Feeds a list view with one row per card selector item for a single client retailer id. load
 * starts an asynchronous CardSelectorItemLoader, which calls back onLoadCardSelectorItems on the
 * main thread; the adapter then swaps in the whole new list and tells the view to redraw. getView
 * recycles row views, keeping a ViewHolder in each view's tag, and binds text and Picasso images
 * through it. Photo sizes and corner values are read from resources once and shared by all
 * holders.
 */
package com.calmera.home.card_selector;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.KeyRingDatabase;
import com.calmera.utilities.transformations.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CardSelectorAdapter extends BaseAdapter implements CardSelectorItemLoader.Listener {

    private final Context context;
    private final KeyRingDatabase keyRingDatabase;
    private final long clientRetailerId;

    private final int cardPhotoWidth;
    private final int cardPhotoHeight;
    private final int cardPhotoCornerRadius;
    private final int cardPhotoCornerMargin;

    /**
     * Empty until the first load completes, so no rows show before then; each load replaces the
     * list rather than merging into it.
     */
    private List<CardSelectorItem> cardSelectorItems = new ArrayList<>();

    public CardSelectorAdapter(Context context, KeyRingDatabase keyRingDatabase, long clientRetailerId) {
        this.context = context;
        this.keyRingDatabase = keyRingDatabase;
        this.clientRetailerId = clientRetailerId;

        // Pre-calculate all resource dimens.
        final Resources resources = context.getResources();
        // Pixel sizes are fetched once here so getView does not query resources for every row.
        cardPhotoWidth = resources.getDimensionPixelSize(R.dimen.card_selector_photo_width);
        cardPhotoHeight = resources.getDimensionPixelSize(R.dimen.card_selector_photo_height);
        cardPhotoCornerRadius = resources.getDimensionPixelSize(R.dimen.card_selector_photo_corner_radius);
        cardPhotoCornerMargin = resources.getDimensionPixelSize(R.dimen.card_selector_photo_corner_margin);
    }

    @Override
    public int getCount() {
        return cardSelectorItems.size();
    }

    @Override
    public CardSelectorItem getItem(int position) {
        return cardSelectorItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means no row can be reused, so a new one is inflated with its holder stored
        // as the tag; a recycled view already carries its holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.card_selector_item, viewGroup, false);
            view.setTag(new ViewHolder(view, cardPhotoWidth, cardPhotoHeight, cardPhotoCornerRadius, cardPhotoCornerMargin));
        }
        ((ViewHolder)view.getTag()).bind(Picasso.get(), getItem(position));
        return view;
    }

    /**
     * Each call builds a fresh loader and query, so calling twice can deliver two results and
     * whichever arrives last replaces the list.
     */
    public void load() {
        new CardSelectorItemLoader(keyRingDatabase, this).load(clientRetailerId);
    }

    @Override
    public void onLoadCardSelectorItems(List<CardSelectorItem> cardSelectorItems) {
        // The list is taken as passed, so the listener contract of never passing null keeps
        // getCount and getItem working.
        this.cardSelectorItems = cardSelectorItems;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.title_text_view) TextView titleTextView;
        @BindView(R.id.barcode_text_view) TextView barcodeTextView;
        @BindView(R.id.description_text_view) TextView descriptionTextView;
        @BindView(R.id.logo_image_view) ImageView logoImageView;
        @BindView(R.id.front_photo_image_view) ImageView frontPhotoImageView;
        @BindView(R.id.back_photo_image_view) ImageView backPhotoImageView;

        private final int cardPhotoWidth;
        private final int cardPhotoHeight;
        private final int cardPhotoCornerRadius;
        private final int cardPhotoCornerMargin;

        ViewHolder(View view, int cardPhotoWidth, int cardPhotoHeight, int cardPhotoCornerRadius, int cardPhotoCornerMargin) {
            ButterKnife.bind(this, view);
            this.cardPhotoWidth = cardPhotoWidth;
            this.cardPhotoHeight = cardPhotoHeight;
            this.cardPhotoCornerRadius = cardPhotoCornerRadius;
            this.cardPhotoCornerMargin = cardPhotoCornerMargin;
        }

        /**
         * Every field is set on each bind, because a recycled row still shows the previous item's
         * text and images.
         */
        public void bind(Picasso picasso, CardSelectorItem cardSelectorItem) {
            titleTextView.setText(cardSelectorItem.title);
            barcodeTextView.setText(cardSelectorItem.barcode);
            descriptionTextView.setText(cardSelectorItem.description);
            loadCardLogo(picasso, cardSelectorItem.logoUrl, logoImageView);
            loadCardPhoto(picasso, cardSelectorItem.frontPhotoUrl, frontPhotoImageView);
            loadCardPhoto(picasso, cardSelectorItem.backPhotoUrl, backPhotoImageView);
        }

        private void loadCardLogo(Picasso picasso, String logoUrl, ImageView imageView) {
            // Empty or null logo URLs fall back to the bundled generic logo, so the row does not
            // keep an older card's logo.
            if (TextUtils.isEmpty(logoUrl)) {
                picasso.load(R.drawable.generic_logo).into(imageView);
            } else {
                picasso.load(logoUrl).into(imageView);
            }
        }

        private void loadCardPhoto(Picasso picasso, String photoUrl, ImageView imageView) {
            // A missing photo hides its view without loading anything; a present one is resized to
            // the configured width and height, rounded, and the view is made visible again in case
            // a previous item hid it.
            if (!TextUtils.isEmpty(photoUrl)) {
                picasso
                        .load(photoUrl)
                        .resize(cardPhotoWidth, cardPhotoHeight)
                        .transform(new RoundedTransformation(cardPhotoCornerRadius, cardPhotoCornerMargin))
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
