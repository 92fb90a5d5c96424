/*
 * Fills a RecyclerView with retailer rows from a list of RetailerEntry values. Each row uses
 * either a full layout with up to three content images or a compact swipeable layout with delete,
 * share and unfollow buttons, and an optional footer row can follow them. setRetailerEntries
 * replaces the list, and setCompact switches every row between the two layouts. onCreateViewHolder
 * picks a holder from getItemViewType, and onBindViewHolder hands the entry at that position to
 * the holder's bind. Row clicks go out through Listener, but the favorite star is handled here:
 * the row flips at once, and the server response keeps or restores the change.
 */
package com.calmera.home.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.common.base.Strings;
import com.nortafen.util.permissions.PermissionsHelper;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.RetailersApi;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Circular;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Coupon;
import com.calmera.db.entities.Retailer;
import com.calmera.home.HomeActivity;
import com.calmera.location_reminders.LocationReminder;
import com.calmera.location_reminders.LocationReminderManager;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.FitSmallerDimensionTransformation;
import com.calmera.utilities.TopLeftCrop;
import com.calmera.vmdk.KRMetrics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetailerListAdapter extends RecyclerSwipeAdapter<RetailerListAdapter.MainViewHolder> {
    /**
     * NO_FOOTER is compared against footerLayoutRes, a layout resource id, and is unrelated to the
     * view-type constant that shares its value.
     */
    public static final int NO_FOOTER = 0;
    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_SEARCH_FOOTER = 1;
    public static final int VIEW_TYPE_COMPACT = 2;
    /**
     * The context is held weakly, so getContext() can return null once the context has been
     * collected.
     */
    private final WeakReference<Context> contextWeakReference;
    private final Listener listener;

    /**
     * When true, every non-footer row uses the compact layout.
     */
    private boolean compact = false;
    /**
     * Makes getPinIcon raise onLocationReminderError at most once per adapter instance.
     */
    private boolean errorShown = false;

    private final boolean showDistance;
    private final int footerLayoutRes;
    private final boolean hasFooter;
    private Activity activity;
    /**
     * Tracks which swipe rows are open; the compact holders call closeAllItems after each button
     * action.
     */
    SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);
    private List<RetailerEntry> retailerEntries = new ArrayList<>();
    private RetailersApi.Client retailersApiClient;
    KeyRingDatabase keyRingDatabase;
    /**
     * Overwritten on every hasLocationReminder call.
     */
    private ArrayList<LocationReminder> locationReminders;
    KeyRingSettings keyRingSettings;

    /**
     * Passing NO_FOOTER leaves hasFooter false, so getItemCount adds no extra row.
     */
    public RetailerListAdapter(Context context, boolean showDistance, int footerLayoutRes, Listener listener, KeyRingDatabase keyRingDatabase) {
        this.contextWeakReference = new WeakReference<>(context);
        this.retailersApiClient = new RetailersApi.Client(getContext());
        this.listener = listener;
        this.showDistance = showDistance;
        this.footerLayoutRes = footerLayoutRes;
        hasFooter = footerLayoutRes != NO_FOOTER;
        this.keyRingDatabase = keyRingDatabase;
    }

    public RetailerListAdapter(Context context, Listener listener, KeyRingDatabase keyRingDatabase) {
        this(context, false, NO_FOOTER, listener, keyRingDatabase);
    }

    /**
     * Only this constructor sets activity and keyRingSettings, so pin-icon permission checks, the
     * login prompt and the analytics events run only for adapters built here.
     */
    public RetailerListAdapter(Activity activity, Listener listener, KeyRingDatabase keyRingDatabase, KeyRingSettings keyRingSettings) {
        this(activity, false, NO_FOOTER, listener, keyRingDatabase);
        this.activity = activity;
        this.keyRingSettings = keyRingSettings;
    }

    public Context getContext() {
        return contextWeakReference.get();
    }

    /**
     * The entries are copied into the adapter's own list, so a caller changing its list afterwards
     * does not change the rows until this is called again.
     */
    public void setRetailerEntries(List<RetailerEntry> newRetailerEntries) {
        retailerEntries.clear();
        retailerEntries.addAll(newRetailerEntries);
        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Footer and compact rows use their own layouts; any other type, including
        // VIEW_TYPE_DEFAULT, gets the full retailer layout.
        if (VIEW_TYPE_SEARCH_FOOTER == viewType) {
            View footerView = inflater.inflate(footerLayoutRes, parent, false);
            return new SearchFooterViewHolder(footerView);
        } else if (VIEW_TYPE_COMPACT == viewType) {
            View retailerView = inflater.inflate(R.layout.home_compact_retailer_item, parent, false);
            return new CompactRetailerViewHolder(retailerView);
        } else {
            ViewGroup retailerView = (ViewGroup) inflater.inflate(R.layout.home_retailer_item, parent, false);
            return new RetailerViewHolder(retailerView);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // The footer row has no entry, so it is skipped; otherwise getRetailerEntry would index
        // past the end of the list.
        if (!isFooterPosition(position)) {
            RetailerEntry retailerEntry = getRetailerEntry(position);
            holder.bind(retailerEntry, getContext());
            // Only layouts that contain the swipe container are registered with the swipe manager.
            if (holder.itemView.findViewById(R.id.swipe) != null) {
                mItemManger.bindView(holder.itemView, position);
            }

            // The position is read when the star is clicked rather than when the row is bound, so
            // the click acts on the row's current place after items move.
            holder.itemView.findViewById(R.id.favorite_indicator).setOnClickListener(view -> {
                onClickFavoriteStoreButton(retailerEntry.clientRetailer, holder.getAdapterPosition(), keyRingDatabase);
            });
        }
    }

    @Override
    public int getItemCount() {
        // With the footer, three entries give a count of 4 and the footer sits at position 3.
        int size = retailerEntries.size();
        if (hasFooter) {
            return size + 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is empty, the footer sits at position 0 and still gets the footer type.
        if (hasFooter && isFooterPosition(position)) {
            return VIEW_TYPE_SEARCH_FOOTER;
        } else if (isCompact()) {
            return VIEW_TYPE_COMPACT;
        } else {
            return VIEW_TYPE_DEFAULT;
        }
    }

    /**
     * The footer is always the last position; with two entries and a footer, only position 2
     * matches.
     */
    private boolean isFooterPosition(int position) {
        return hasFooter && getItemCount() - 1 == position;
    }

    public boolean isCompact() {
        return compact;
    }

    /**
     * Rebinds every row, because getItemViewType reads compact and the holders must be recreated
     * with the other layout.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
        notifyDataSetChanged();
    }

    private RetailerEntry getRetailerEntry(int position) {
        return retailerEntries.get(position);
    }

    /**
     * Compares by identity, so only the very ClientRetailer instance held in an entry is found; an
     * equal copy returns NO_POSITION.
     */
    private int indexOfClientRetailer(ClientRetailer clientRetailer) {
        for (int i = 0; i < retailerEntries.size(); i++) {
            if (retailerEntries.get(i).clientRetailer == clientRetailer) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Reloads the reminders from LocationReminderManager on each call and returns true on the
     * first reminder whose retailer id matches.
     */
    private boolean hasLocationReminder(Long retailerId) {
        locationReminders = LocationReminderManager.Companion.getLocationReminders(getContext());
        for (LocationReminder locationReminder : locationReminders) {
            if (locationReminder.getRetailer_id() == retailerId.longValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every row uses the same swipe container id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Returns the gray pin when there is no activity or location is off, and the normal pin when
     * location is enabled.
     */
    private Drawable getPinIcon() {
        if (activity == null) {
            Log.d("LOC_REMINDER", "activity null.");
            return ContextCompat.getDrawable(getContext(), R.drawable.pin_icon_gray);
        }

        if (PermissionsHelper.Companion.isLocationEnabled(activity)) {
            return ContextCompat.getDrawable(getContext(), R.drawable.pin_icon);
        }

        // When location is off and the settings still ask to remind, the listener is told once;
        // errorShown keeps later rebinds from repeating it.
        if (keyRingSettings.shouldRemindAgain() && !errorShown) {
            errorShown = true;
            listener.onLocationReminderError();
        }

        return ContextCompat.getDrawable(getContext(), R.drawable.pin_icon_gray);
    }

    /**
     * Flips the favorite state in the list right away, then sends it to the server. A successful
     * response keeps the new state; an error status or a failure puts the old one back.
     */
    private void onClickFavoriteStoreButton(ClientRetailer clientRetailer, int position, KeyRingDatabase keyRingDatabase) {
        // The old value is kept so that the callbacks can restore it when the request fails.
        boolean isFavorite = clientRetailer.isFavorite();
        boolean requestedFavorite = !isFavorite;

        // A holder no longer in the adapter reports NO_POSITION; nothing is flipped or sent in
        // that case.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The row flips before the request is sent, so the star changes at once.
        retailerEntries.get(position).clientRetailer.setFavorite(requestedFavorite);
        notifyItemChanged(position);

        // The callbacks look the row up again, since the list may change while the request runs.
        retailersApiClient
                .favoriteRetailer(clientRetailer.getId(), requestedFavorite)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        Log.d("FAVORITES", "Response: " + response.code());
                        // A 401 shows the login prompt, and any unsuccessful status keeps the
                        // previous state below.
                        if (response.code() == 401) {
                            if (activity != null) {
                                MainApplication.getMainApplication(activity).showLoginPrompt(activity);
                            }
                        }

                        // The database is written only after a successful response.
                        boolean storedFavorite = response.isSuccessful() ? requestedFavorite : isFavorite;
                        // For example, with isFavorite false the request asks for true: a 200
                        // stores true and writes the database, while a 500 or 401 restores false
                        // without a write.
                        clientRetailer.setFavorite(storedFavorite);
                        if (response.isSuccessful()) {
                            keyRingDatabase.update(clientRetailer);
                        }

                        // The row is found by identity again, because rows may have moved or been
                        // removed while the request ran; a missing row is skipped.
                        int current = indexOfClientRetailer(clientRetailer);
                        if (current != RecyclerView.NO_POSITION) {
                            retailerEntries.get(current).clientRetailer.setFavorite(storedFavorite);
                            notifyItemChanged(current);
                        }
                        // The listener is asked to refresh after every response, successful or
                        // not.
                        listener.refreshList();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("FAVORITES", "ERROR: " + t.getLocalizedMessage());

                        // On a network failure the old value is restored and the database is left
                        // as it was.
                        clientRetailer.setFavorite(isFavorite);

                        FirebaseCrashlytics.getInstance().recordException(t);

                        int current = indexOfClientRetailer(clientRetailer);
                        if (current != RecyclerView.NO_POSITION) {
                            retailerEntries.get(current).clientRetailer.setFavorite(isFavorite);
                            notifyItemChanged(current);
                        }
                        listener.refreshList();
                    }

                });

        // This reads the passed-in object right after the optimistic flip, before any callback, to
        // choose which metric to send.
        if (clientRetailer.isFavorite()) {
            // Generic retailers are reported as "Other" with id 0; others use their custom title
            // and retailer id.
            String merchant = "Other";
            Long merchantId = 0L;
            if (clientRetailer != null) {
                if (!clientRetailer.isGeneric()) {
                    merchant = clientRetailer.getCustomTitle();
                    merchantId = clientRetailer.getRetailerId();
                }
            }

            if (activity != null) {
                MainApplication.getMainApplication(activity)
                        .getMixPanelService()
                        .event(activity,
                                MixPanelEvent.Companion.cardFavorited(
                                        merchantId,
                                        merchant,
                                        Strings.nullToEmpty(clientRetailer.getDescription()),
                                        clientRetailer != null ? clientRetailer.isGeneric() ? "true" : "false" : "false"));
            }

            KRMetrics.send("FavoriteCard");

        } else {
            KRMetrics.send("UnFavoriteCard");
        }
    }

    /**
     * Each row holder fills its views from one entry in bind; the footer holder ignores its
     * arguments.
     */
    public abstract class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RetailerEntry entry, Context context);
    }

    /**
     * Shows one retailer as a compact row with a favorite star, a reminder pin and swipe buttons
     * that call the adapter's Listener.
     */
    public class CompactRetailerViewHolder extends MainViewHolder {
        @BindView(R.id.retailer_logo)
        ImageView retailerLogoImageView;

        @BindView(R.id.retailer_name)
        TextView retailerNameTextView;

        @BindView(R.id.retailer_description)
        TextView retailerDescriptionTextView;

        @BindView(R.id.favorite_indicator)
        ImageView favoriteIndicator;

        @BindView(R.id.swipeToDelete)
        Button deleteButton;
        @BindView(R.id.swipeToUnfollow)
        Button unfollowButton;

        @BindView(R.id.swipeToShare)
        Button shareButton;

        private ClientRetailer clientRetailer;

        @BindView(R.id.reminder_indicator)
        ImageView reminderIndicator;

        public CompactRetailerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Drawables here come from the adapter's getContext(), and the context argument is used
         * only for the HomeActivity card lookup.
         */
        public void bind(RetailerEntry entry, Context context) {
            if (entry == null) {
                return;
            }

            ClientRetailer clientRetailer = entry.getClientRetailer();
            this.clientRetailer = clientRetailer;
            Retailer retailer = entry.getRetailer();
            // The title falls back from the custom title to the retailer name. If the result is
            // "Generic" and a description exists, the description is used instead; for example, an
            // empty custom title, the name "Generic" and the description "Gym" show "Gym".
            String title = clientRetailer.getCustomTitle();
            if (title.isEmpty()) {
                title = retailer.getName();
            }

            if (title.equals("Generic") && !clientRetailer.getDescription().isEmpty()) {
                title = clientRetailer.getDescription();
            }

            retailerNameTextView.setText(title);

            String description = entry.getRetailerDescription();
            retailerDescriptionTextView.setText(description);
            // INVISIBLE rather than GONE keeps the description's space, so the rows keep the same
            // height.
            int descriptionVisibility = TextUtils.isEmpty(description) ? View.INVISIBLE : View.VISIBLE;
            retailerDescriptionTextView.setVisibility(descriptionVisibility);

            boolean isFavorite = clientRetailer.isFavorite();
            if (isFavorite) {
                favoriteIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_star_36));
            } else {
                favoriteIndicator.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_star_36_disabled));
            }

            // Only the custom logo is used here, and generic_logo shows while it loads and when it
            // fails.
            String logoUrl = clientRetailer.getCustomLogoUrl();
            if (TextUtils.isEmpty(logoUrl)) {
                Picasso.get().load(R.drawable.generic_logo).into(retailerLogoImageView);
            } else {
                Picasso.get().load(logoUrl).placeholder(R.drawable.generic_logo).error(R.drawable.generic_logo).into(retailerLogoImageView);
            }

            // The pin is shown only for retailers with a stored location reminder, and getPinIcon
            // chooses its color.
            if (hasLocationReminder(clientRetailer.getRetailerId())) {
                reminderIndicator.setVisibility(View.VISIBLE);
                reminderIndicator.setImageDrawable(getPinIcon());
            } else {
                reminderIndicator.setVisibility(View.GONE);
            }

            // Cards are counted only when the context is a HomeActivity. A retailer with no cards
            // offers only unfollow, and one with cards offers delete and share. For any other
            // context, button visibility is left untouched.
            if (context instanceof HomeActivity) {
                if (((HomeActivity) context).getCardsByClientRetailerId(clientRetailer.getId()).size() == 0) {
                    deleteButton.setVisibility(View.GONE);
                    shareButton.setVisibility(View.GONE);
                    unfollowButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.VISIBLE);
                    unfollowButton.setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.retailerLayout)
        void onClickOpenCardButton() {
            RetailerEntry retailerEntry = checkRetailerEntry();
            if (retailerEntry != null) {
                listener.onClickRetailerEntry(retailerEntry);
            }

            // Open swipe rows are closed even when no entry was found.
            mItemManger.closeAllItems();
        }

        /**
         * Calls the listener, closes open rows and sends the metric; the analytics event is sent
         * only when there is an activity and an entry.
         */
        @OnClick(R.id.swipeToDelete)
        void onClickDeleteCardButton() {
            RetailerEntry retailerEntry = checkRetailerEntry();
            if (retailerEntry != null) {
                listener.onDeleteRetailerEntry(retailerEntry);
            }

            mItemManger.closeAllItems();
            KRMetrics.send("swipeDeleteCard");
            if (activity != null && retailerEntry != null) {
                MainApplication.getMainApplication(activity)
                        .getMixPanelService()
                        .event(activity,
                                MixPanelEvent.Companion.cardDeleted(
                                        retailerEntry.clientRetailer.getRetailerId(),
                                        retailerEntry.retailerName,
                                        Strings.nullToEmpty(retailerEntry.retailerDescription),
                                        retailerEntry.clientRetailer.isGeneric() ? "true" : "false"
                                ));
            }
        }

        /**
         * Runs the whole delete path, so an unfollow sends swipeDeleteCard and the delete event,
         * and then swipeUnfollowCard.
         */
        @OnClick(R.id.swipeToUnfollow)
        void onClickUnfollowCardButton() {

            onClickDeleteCardButton();
            KRMetrics.send("swipeUnfollowCard");
        }

        @OnClick(R.id.swipeToShare)
        void onClickShareCardButton() {
            RetailerEntry retailerEntry = checkRetailerEntry();
            if (retailerEntry != null) {
                listener.onShareRetailerEntry(retailerEntry);
            }

            mItemManger.closeAllItems();
            KRMetrics.send("swipeShareCard");
        }

        /**
         * Returns null when there is no listener or the holder has no adapter position, so the
         * handlers do not call the listener on a stale row.
         */
        final RetailerEntry checkRetailerEntry() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (RecyclerView.NO_POSITION != position) {
                    return retailerEntries.get(position);
                }
            }
            return null;
        }
    }

    /**
     * Shows one retailer in the full layout with its name, logo, three content images and an
     * optional distance.
     */
    public class RetailerViewHolder extends MainViewHolder {

        @BindView(R.id.retailer_name)
        TextView retailerNameTextView;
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
        @BindView(R.id.distance_text_view)
        TextView distanceTextView;

        public RetailerViewHolder(ViewGroup itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(RetailerEntry entry, Context context) {
            if (entry == null) {
                return;
            }
            ClientRetailer clientRetailer = entry.getClientRetailer();
            Retailer retailer = entry.getRetailer();
            String title = clientRetailer.getCustomTitle();
            // The title falls back to the retailer's name when the custom title is empty.
            if (TextUtils.isEmpty(title)) title = retailer.getName();
            retailerNameTextView.setText(title);

            String logoUrl = clientRetailer.getCustomLogoUrl();
            // If there is no custom logo, we apply the logo from the retailer object
            if (TextUtils.isEmpty(logoUrl)) logoUrl = retailer.getLogoUrl();
            if (TextUtils.isEmpty(logoUrl)) {
                // Show a generic logo if there is no logo
                Picasso.get().load(R.drawable.generic_logo).into(retailerLogoImageView);
            } else {
                Picasso
                        .get()
                        .load(logoUrl)
                        .error(R.drawable.generic_logo)
                        .into(retailerLogoImageView);
            }

            // bind then reads indexes 0 to 2, so the returned list must hold at least three
            // adapters.
            final List<ContentAdapter> contentAdapters = getContentAdapters(entry);

            Resources res = getContext().getResources();
            int contentAdapterHeight = res.getDimensionPixelSize(R.dimen.savings_content_height);
            int contentAdapterWidth = res.getDimensionPixelSize(R.dimen.savings_content_width);
            // Each slot's URL drives both the image load and whether its container is shown.
            String content1Url = contentAdapters.get(0).getImageUrl();
            String content2Url = contentAdapters.get(1).getImageUrl();
            String content3Url = contentAdapters.get(2).getImageUrl();
            ImageLoader imageLoader = new ImageLoader(Picasso.get(), contentAdapterWidth, contentAdapterHeight);
            imageLoader.load(content1Url, content1ImageView);
            imageLoader.load(content2Url, content2ImageView);
            imageLoader.load(content3Url, content3ImageView);
            // Empty slots are INVISIBLE rather than GONE, so the three image positions stay fixed.
            content1Container.setVisibility(TextUtils.isEmpty(content1Url) ? View.INVISIBLE : View.VISIBLE);
            content2Container.setVisibility(TextUtils.isEmpty(content2Url) ? View.INVISIBLE : View.VISIBLE);
            content3Container.setVisibility(TextUtils.isEmpty(content3Url) ? View.INVISIBLE : View.VISIBLE);
            entry.showPhotos();

            distanceTextView.setText(clientRetailer.getDistance());
            // The distance text is always set, but it is shown only when the adapter was built
            // with showDistance.
            distanceTextView.setVisibility(showDistance ? View.VISIBLE : View.GONE);
        }

        /**
         * Unlike the compact holder, this handler closes no swipe rows, since this layout is not
         * registered with the swipe manager.
         */
        @OnClick(R.id.retailerLayout)
        void onClickOpenCardButton() {
            if (listener != null) {
                int position = getAdapterPosition();
                if (RecyclerView.NO_POSITION != position) {
                    RetailerEntry retailerEntry = getRetailerEntry(position);
                    listener.onClickRetailerEntry(retailerEntry);
                }
            }
        }

        /**
         * Builds the image slots from the entry's circulars, coupons and front and back photo
         * URLs.
         */
        private List<ContentAdapter> getContentAdapters(RetailerEntry entry) {
            return ContentAdapter.buildContentAdapters(
                    entry.getCirculars(),
                    entry.getCoupons(),
                    entry.getFrontPhotoUrl(),
                    entry.getBackPhotoUrl());
        }
    }

    /**
     * Footer row built from footerLayoutRes; onBindViewHolder never calls its bind.
     */
    public class SearchFooterViewHolder extends MainViewHolder {

        public SearchFooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(RetailerEntry entry, Context context) {
            // nothing to bind for a simple footer view
        }
    }

    /**
     * Bundles one row's data; the fields are final, so the references are fixed once built.
     */
    public static class RetailerEntry {
        private final ClientRetailer clientRetailer;
        private final Retailer retailer;
        private final List<Circular> circulars;
        private final List<Coupon> coupons;
        private final String retailerName;
        private final String frontPhotoUrl;
        private final String backPhotoUrl;
        private final String retailerDescription;

        public RetailerEntry(ClientRetailer clientRetailer, Retailer retailer,
                             List<Circular> circulars, List<Coupon> coupons, String retailerDescription, String frontPhotoUrl, String backPhotoUrl) {
            this.clientRetailer = clientRetailer;
            this.retailer = retailer;
            this.circulars = circulars;
            this.coupons = coupons;
            // The name is read once from retailer here, so retailer must not be null, and a later
            // rename of that retailer is not reflected.
            this.retailerName = retailer.getName();
            this.retailerDescription = retailerDescription;
            this.frontPhotoUrl = frontPhotoUrl;
            this.backPhotoUrl = backPhotoUrl;
        }

        public ClientRetailer getClientRetailer() {
            return clientRetailer;
        }

        public Retailer getRetailer() {
            return retailer;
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
         * True when any circular, coupon, front photo or back photo is present.
         */
        public boolean showPhotos() {
            return !circulars.isEmpty() || !coupons.isEmpty() || !TextUtils.isEmpty(frontPhotoUrl) || !TextUtils.isEmpty(backPhotoUrl);
        }

        public String getFrontPhotoUrl() {
            return frontPhotoUrl;
        }

        public String getBackPhotoUrl() {
            return backPhotoUrl;
        }

        public String getRetailerDescription() {
            return retailerDescription;
        }
    }

    /**
     * Receives row clicks, delete and share requests, list refreshes after favorite changes, and
     * the one-time location-reminder prompt.
     */
    public interface Listener {
        void onClickRetailerEntry(RetailerEntry entry);

        void onDeleteRetailerEntry(RetailerEntry entry);

        void onShareRetailerEntry(RetailerEntry entry);

        void refreshList();

        void onLocationReminderError();
    }

    /**
     * Loads content images at the size of the savings content slot.
     */
    private static class ImageLoader {
        private final Picasso picasso;
        private final Transformation fitTransform;
        private final Transformation topLeftCrop;

        /**
         * Both transformations are created once per bind with the same width and height.
         */
        public ImageLoader(Picasso picasso, int width, int height) {
            this.picasso = picasso;
            this.fitTransform = new FitSmallerDimensionTransformation(width, height);
            this.topLeftCrop = new TopLeftCrop(width, height);
        }

        /**
         * fitTransform is applied first and topLeftCrop second, so the crop works on the already
         * fitted bitmap.
         */
        public void load(String imageUrl, ImageView contentAdapterImageView) {
            this.picasso
                    .load(imageUrl)
                    .transform(fitTransform)
                    .transform(topLeftCrop)
                    .into(contentAdapterImageView);
        }
    }
}
