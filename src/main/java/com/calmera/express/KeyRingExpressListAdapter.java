/*
 * Feeds a list view with rows built from the action groups of an express session, picking one of
 * five row layouts, or a fallback, by each group's runtime type. getView inflates a row only when
 * none is recycled, attaches the matching holder as its tag and, for retailer rows, adds a map
 * fragment into a container given a unique id; updateListItemView then fills the row and stores
 * its position in the holder. Holder click methods call back with that position, and the adapter
 * re-reads the group, records the click through the activity and dispatches the action. Collapsing
 * flips the group's own collapsed flag, and MapUpdater positions each retailer map once its
 * fragment and map exist.
 */
package com.calmera.express;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calmera.api.CircularsApi.CircularsFeed;
import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.models.ActionGroup;
import com.calmera.api.models.ActionGroup.ImageActionGroup;
import com.calmera.api.models.ActionGroup.LocalCouponsActionGroup;
import com.calmera.api.models.ActionGroup.LocalCouponsActionGroup.LocalCoupon;
import com.calmera.api.models.ActionGroup.RetailerActionGroup;
import com.calmera.api.models.ActionGroup.RetailerActionGroup.CircularsAction;
import com.calmera.api.models.ActionGroup.RetailerActionGroup.CircularsAction.Circular;
import com.calmera.api.models.ActionGroup.RetailerActionGroup.CouponsAction;
import com.calmera.api.models.ActionGroup.RetailerActionGroup.CouponsAction.Coupon;
import com.calmera.api.models.ActionGroup.RetailerActionGroup.Retailer;
import com.calmera.api.models.ActionGroup.ShoppingListActionGroup;
import com.calmera.api.models.ActionGroup.TextActionGroup;
import com.calmera.api.models.ExpressRetailer;
import com.calmera.api.models.ExpressSession;
import com.calmera.circulars.CircularActivity;
import com.calmera.circulars.SelectCircularsDialogFragment;
import com.calmera.db.ShoppingListDataSource;
import com.calmera.db.ShoppingListItemDataSource;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FitSmallerDimensionTransformation;
import com.calmera.utilities.TopLeftCrop;
import com.squareup.phrase.Phrase;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The activity passed in is the context for inflation, resources, fragments, database sources,
 * Picasso and click tracking.
 */
public class KeyRingExpressListAdapter extends BaseAdapter {
    /**
     * Rows whose group is null or of no recognised subtype get this type, the fallback layout and
     * a plain ViewHolder.
     */
    public final static int VIEW_TYPE_UNKNOWN = 0;

    public final static int VIEW_TYPE_RETAILER = 1;
    public final static int VIEW_TYPE_SHOPPING_LIST = 2;
    public final static int VIEW_TYPE_TEXT = 3;
    public final static int VIEW_TYPE_IMAGE = 4;
    public final static int VIEW_TYPE_LOCAL_COUPONS = 5;

    /**
     * Must equal the number of distinct VIEW_TYPE values (0 to 5), because the list recycles views
     * per type and expects every type to be below this count.
     */
    public final static int VIEW_TYPE_COUNT = 6;

    private KeyRingExpressActivity mKeyRingExpressActivity;
    /**
     * This is the session's own list, not a copy, so the collapsed flags and retailer interest
     * that the adapter writes change the session's groups.
     */
    private List<ActionGroup> mActionGroups;

    /**
     * Source of ids for retailer map containers; it starts at 10000 and only grows, so each
     * container inflated during the adapter's life gets a distinct id, and so does the fragment
     * tag derived from it.
     */
    private int mViewIdCounter = 10000;
    
    public KeyRingExpressListAdapter(KeyRingExpressActivity activity) {
        super();
        this.mKeyRingExpressActivity = activity;
    }

    /**
     * A null session keeps the current groups but still refreshes the list.
     */
    public void setExpressSession(ExpressSession expressSession) {
        if (expressSession != null) {
            mActionGroups = expressSession.action_groups;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list has zero rows until a non-null session has been set.
        return (mActionGroups != null) ? mActionGroups.size() : 0;
    }

    public ActionGroup getActionGroup(int position) {
        // Returns null when no session is set or position is past the end; getItemViewType maps
        // that null to VIEW_TYPE_UNKNOWN and updateListItemView then leaves the row alone.
        return ((mActionGroups != null) && (position < mActionGroups.size())) ? mActionGroups.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getActionGroup(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is used as belonging to this type, since the list only hands back
        // views of the type reported for this position.
        int viewType = getItemViewType(position);
        ActionGroup actionGroup = getActionGroup(position);

        // Only new rows get a holder and, for retailers, a map fragment; recycled rows keep both
        // and are just refilled below.
        if (convertView == null) {
            int layout = getLayoutForViewType(viewType);
            LayoutInflater inflater = LayoutInflater.from(getKeyRingExpressActivity());
            convertView = inflater.inflate(layout, parent, false);
            ViewHolder holder = createViewHolder(convertView, viewType);
            convertView.setTag(holder);

            // For a new retailer row the map fragment is created here, once per inflated row, with
            // its initial camera taken from the group at this position.
            if (KeyRingExpressListAdapter.VIEW_TYPE_RETAILER == viewType
                && holder instanceof RetailerViewHolder) {
                RetailerViewHolder retailerHolder = (RetailerViewHolder) holder;
                FrameLayout mapContainer = retailerHolder.mapContainer;

                // Each new retailer row takes the next counter value, e.g. 10000 for the first and
                // 10001 for the second.
                int currentViewId = getNewViewId();
                Log.d("KR-DEV", "new view id: " + currentViewId);

                // FragmentTransaction.add places the fragment in the container with this id, so
                // each retailer row needs its own id for its map to appear inside it.
                mapContainer.setId(currentViewId);
                RetailerActionGroup ag = (RetailerActionGroup) actionGroup;
                Retailer r = ag.retailer;

                GoogleMapOptions options = new GoogleMapOptions();
                // Scroll and zoom gestures and the zoom buttons are off on the embedded map;
                // MapUpdater turns the gestures and zoom buttons off again on the live map.
                options.scrollGesturesEnabled(false).zoomGesturesEnabled(false).zoomControlsEnabled(false);
                // With both coordinates the map starts centred on the retailer at zoom 13.6;
                // without them it starts at the map's default camera.
                if ((r != null) && (r.latitude != null) && (r.longitude != null)) {
                    LatLng latLng = new LatLng(r.latitude.floatValue(), r.longitude.floatValue());
                    CameraPosition camera = new CameraPosition.Builder().target(latLng).zoom(13.6f).build();
                    options.camera(camera);
                }
                SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);

                FragmentManager fragmentManager = getKeyRingExpressActivity().getSupportFragmentManager();
                // The container id also serves as the fragment tag, e.g. "10000", which is how
                // MapUpdater finds this fragment later; commit is asynchronous, so the fragment
                // may not be found at once and MapUpdater retries.
                fragmentManager.beginTransaction().add(mapContainer.getId(), mapFragment, String.valueOf(mapContainer.getId())).commit();
            }
        }

        // Runs for new and recycled rows alike and rewrites the row from the group at this
        // position.
        updateListItemView(actionGroup, viewType, convertView, position);

        return convertView;
    }

    private int getNewViewId() {
        // Post-increment returns the current value and then advances the counter.
        return mViewIdCounter++;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        // Checks run in this order and the first matching subtype wins; a null group matches none
        // and yields VIEW_TYPE_UNKNOWN.
        return (actionGroup instanceof RetailerActionGroup) ? VIEW_TYPE_RETAILER
            : (actionGroup instanceof ShoppingListActionGroup) ? VIEW_TYPE_SHOPPING_LIST
            : (actionGroup instanceof TextActionGroup) ? VIEW_TYPE_TEXT
            : (actionGroup instanceof ImageActionGroup) ? VIEW_TYPE_IMAGE
            : (actionGroup instanceof LocalCouponsActionGroup) ? VIEW_TYPE_LOCAL_COUPONS
            : VIEW_TYPE_UNKNOWN;
    }

    public KeyRingExpressActivity getKeyRingExpressActivity() {
        return this.mKeyRingExpressActivity;
    }

    /**
     * Each known view type has its own layout resource; VIEW_TYPE_UNKNOWN and any other value fall
     * to the default layout.
     */
    private int getLayoutForViewType(int viewType) {
        switch (viewType) {
            case VIEW_TYPE_RETAILER:
                return 2130903162;
            case VIEW_TYPE_SHOPPING_LIST:
                return 2130903164;
            case VIEW_TYPE_TEXT:
                return 2130903165;
            case VIEW_TYPE_IMAGE:
                return 2130903159;
            case VIEW_TYPE_LOCAL_COUPONS:
                return 2130903161;

            default:
                return 2130903166;
        }
    }

    /**
     * @param actionGroup the action group providing the update data for the 
     * specified view
     * @param position the position of the action group in the adapter
     * @param view the view to update with data from the action group
     */
    private void updateListItemView(ActionGroup actionGroup, View view, int position) {
        // Recomputes the view type from the position, so the group passed in must be the one at
        // that position.
        int viewType = getItemViewType(position);
        updateListItemView(actionGroup, viewType, view, position);
    }

    /**
     * @param actionGroup the action group providing the update data for the 
     * specified view
     * @param viewType the view type of the provided action group and view
     * @param position the position of the action group in the adapter
     * @param view the view to update with data from the action group
     */
    private void updateListItemView(ActionGroup actionGroup, int viewType, View view, int position) {
        // A null group leaves the row untouched; for each known type the group is cast to the
        // subtype that getItemViewType matched, so the cast holds when viewType came from this
        // same group.
        if (actionGroup != null) {

            switch (viewType) {

                case VIEW_TYPE_RETAILER:
                    updateListItemView((RetailerActionGroup) actionGroup, view, position);
                    break;

                case VIEW_TYPE_SHOPPING_LIST:
                    updateListItemView((ShoppingListActionGroup) actionGroup, view, position);
                    break;

                case VIEW_TYPE_TEXT:
                    updateListItemView((TextActionGroup) actionGroup, view, position);
                    break;

                case VIEW_TYPE_IMAGE:
                    updateListItemView((ImageActionGroup) actionGroup, view, position);
                    break;

                case VIEW_TYPE_LOCAL_COUPONS:
                    updateListItemView((LocalCouponsActionGroup) actionGroup, view, position);
                    break;

                case VIEW_TYPE_UNKNOWN:
                default:
                    break;
            }
        }

    }

    /**
     * Called from a holder's header or footer click. Only collapsible groups flip their flag and
     * get tracked, but the row is refreshed either way. For example, a collapsible retailer group
     * with collapsed false becomes true, trackCollapsed reports true, and the refresh hides the
     * body and shows the item count.
     */
    void toggleCollapsed(View view, int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup != null) {

            if (actionGroup.collapsible) {
                actionGroup.collapsed = !actionGroup.collapsed;

                trackCollapsed(actionGroup.id, actionGroup.collapsed);
            }

            updateListItemView(actionGroup, view, position);
        }
    }

    /**
     * Fills a retailer row in sections: collapse state, header, distance, icons, address and map
     * only when a retailer is present, then the card, circulars and coupons from the group's
     * flags, and finally the row position. Each flag-driven section writes both its shown and
     * hidden case, so a recycled row does not keep the previous group's state there.
     */
    private void updateListItemView(RetailerActionGroup actionGroup, View view, int position) {
        RetailerViewHolder holder = (RetailerViewHolder) view.getTag();

        Retailer retailer = actionGroup.retailer;
        Picasso picasso = Picasso.with(getKeyRingExpressActivity());

        // When retailer is null, the collapse controls, images, distance, icons, address and
        // holder location keep whatever the recycled row last showed.
        if (retailer != null) {

            // Collapsed shows the count, e.g. "6 items" for a card, two coupons and three
            // circulars, and uses the collapsed icon; expanded hides and empties the count.
            if (actionGroup.collapsible && actionGroup.collapsed) {
                holder.retailerActionGroupBody.setVisibility(View.GONE);
                holder.numberOfItemsView.setVisibility(View.VISIBLE);
                holder.expandCollapseButton.setImageResource(2130837595);
                String numberOfItems = getNumberOfItemsText(actionGroup);
                holder.numberOfItemsView.setText(numberOfItems);
            } else {
                holder.retailerActionGroupBody.setVisibility(View.VISIBLE);
                holder.numberOfItemsView.setVisibility(View.GONE);
                holder.numberOfItemsView.setText("");
                holder.expandCollapseButton.setImageResource(2130837596);
            }

            // Picasso cancels any earlier request into the same target view when a new one is
            // made, so a recycled row does not end up showing the previous retailer's images.
            picasso.load(retailer.header_url).into(holder.headerImageView);

            picasso.load(retailer.logo_url).into(holder.logoImageView);

            // Computed once and used for both the notification icon and the distance text colour.
            boolean retailerHasBackground = hasBackground(retailer);

            // A null or non-positive distance clears the label; 2.34 shows as "2 mi" through
            // formatDistance.
            if ((retailer.distance != null) && (0D < retailer.distance)) {
                String distance = formatDistance(retailer.distance);
                holder.retailerDistance.setText(distance);
            } else {
                holder.retailerDistance.setText("");
            }

            // Picks one of four icons from the interest flag and the background flag; see
            // getNotificationDrawableId.
            int notificationDrawableId = getNotificationDrawableId(retailer.interested,
                retailerHasBackground);
            holder.notificationButton.setImageResource(notificationDrawableId);

            int distanceTextColorFormatId = (retailerHasBackground) ? 2131296348
                : 2131296260;

            int distanceTextColor = this.getKeyRingExpressActivity().getResources()
                .getColor(distanceTextColorFormatId);
            holder.retailerDistance.setTextColor(distanceTextColor);

            // An empty or null address shows the fixed text "Map it", which is still clickable
            // through onClickMap.
            if (TextUtils.isEmpty(retailer.address)) {
                holder.retailerAddress.setText("Map it");
            } else {
                holder.retailerAddress.setText(retailer.address);
            }

            // The holder's location is set before MapUpdater runs, because MapUpdater only
            // proceeds while the holder's location equals its own; a later bind of this row to
            // another retailer changes it and stops pending retries.
            if ((retailer.latitude != null) && (retailer.longitude != null)) {
                LatLng latLng = new LatLng(retailer.latitude.floatValue(), retailer.longitude.floatValue());
                holder.setLocation(latLng);

                View outerView = holder.mapContainer;
                String fragmentTag = String.valueOf(outerView.getId());
                MapUpdater updater = new MapUpdater(view, fragmentTag, latLng);
                // The first attempt runs right here on this call; later attempts are posted to the
                // row view.
                updater.run();
            } else {

                // Without coordinates, the null location makes any MapUpdater still pending for
                // this row stop, since mLocation.equals(null) is false.
                holder.setLocation(null);
            }
        }

        if (actionGroup.has_card) {
            holder.cardActionView.setVisibility(View.VISIBLE);
        } else {
            holder.cardActionView.setVisibility(View.GONE);
        }

        // When has_circulars is true, circulars_action is read without a null check, so the flag
        // requires it to be set.
        if (actionGroup.has_circulars) {
            holder.circularsActionView.setVisibility(View.VISIBLE);

            CircularsAction circularsAction = actionGroup.circulars_action;

            holder.circularsActionDescription.setText(circularsAction.description);

            // Only the first two circulars get image slots; getCircular returns null for a missing
            // index, so a single circular leaves slot two empty.
            Circular circular1 = getCircular(circularsAction, 0);
            Circular circular2 = getCircular(circularsAction, 1);

            // A slot needs both a circular and an image URL. Otherwise its image is cleared and
            // made INVISIBLE, keeping its space, while the expiration label is made GONE and
            // emptied.
            if ((circular1 != null) && (circular1.image_url != null)) {
                loadImageIntoView(picasso, circular1.image_url, holder.circularImage1);
                holder.circularImage1.setVisibility(View.VISIBLE);
                holder.circularExpriration1.setVisibility(View.VISIBLE);
                // getCircularExpirationText returns an empty string for expiries more than seven
                // days away, which leaves a visible but empty label.
                holder.circularExpriration1.setText(getCircularExpirationText(circular1.expires));
            } else {
                holder.circularImage1.setImageDrawable(null);
                holder.circularImage1.setVisibility(View.INVISIBLE);

                holder.circularExpriration1.setVisibility(View.GONE);
                holder.circularExpriration1.setText("");
            }

            if ((circular2 != null) && (circular2.image_url != null)) {
                loadImageIntoView(picasso, circular2.image_url, holder.circularImage2);
                holder.circularImage2.setVisibility(View.VISIBLE);
                holder.circularExpriration2.setVisibility(View.VISIBLE);
                holder.circularExpriration2.setText(getCircularExpirationText(circular2.expires));
            } else {
                holder.circularImage2.setImageDrawable(null);
                holder.circularImage2.setVisibility(View.INVISIBLE);
                holder.circularExpriration2.setVisibility(View.GONE);
                holder.circularExpriration2.setText("");
            }
        } else {
            holder.circularsActionView.setVisibility(View.GONE);
        }

        // Coupons are rebuilt on every bind: old child views are removed and one inflated view per
        // coupon is added, each with its own CouponViewHolder; has_coupons requires coupons_action
        // to be set.
        if (actionGroup.has_coupons) {
            holder.couponsActionView.setVisibility(View.VISIBLE);

            CouponsAction couponsAction = actionGroup.coupons_action;

            holder.couponsView.removeAllViews();

            int numberOfCoupons = (couponsAction.coupons == null) ? 0
                : couponsAction.coupons.size();
            for (int couponPosition = 0; couponPosition < numberOfCoupons; couponPosition++) {
                Coupon coupon = couponsAction.coupons.get(couponPosition);

                LayoutInflater inflater = LayoutInflater.from(getKeyRingExpressActivity());
                View couponView = inflater.inflate(2130903163, holder.couponsView,
                    false);

                // The coupon holder binds the child's title and image and sends their clicks to
                // onClickCoupon.
                CouponViewHolder couponHolder = new CouponViewHolder(couponView, this);
                couponView.setTag(couponHolder);

                couponHolder.titleTextView.setText(coupon.title);
                loadImageIntoView(Picasso.with(mKeyRingExpressActivity), coupon.image_url,
                    couponHolder.couponImageView);

                // onClickCoupon later uses these two indexes to find this coupon again in the
                // group at that position.
                couponHolder.actionGroupPosition = position;
                couponHolder.couponPosition = couponPosition;

                holder.couponsView.addView(couponView);
            }

        } else {
            holder.couponsActionView.setVisibility(View.GONE);
        }

        // save the position in the holder
        holder.position = position;
    }

    /**
     * For example null, "" or a URL containing "blank.png" mean no background; any other header
     * URL counts as one.
     */
    private boolean hasBackground(Retailer retailer) {
        boolean hasBackground = ((retailer.header_url != null) && (!retailer.header_url.isEmpty()) && (!retailer.header_url.contains("blank.png")));
        return hasBackground;
    }

    /**
     * Returns the circular at position, or null when the action, its list or that index is
     * missing.
     */
    Circular getCircular(CircularsAction action, int position) {
        Circular circular = null;

        if ((action != null) && (action.circulars != null)) {
            int numberOfCirculars = action.circulars.size();

            if (numberOfCirculars > position) {
                circular = action.circulars.get(position);
            }
        }

        return circular;
    }

    /**
     * Same lookup as getCircular, applied to the coupons list.
     */
    Coupon getCoupon(CouponsAction action, int position) {
        Coupon coupon = null;

        if ((action != null) && (action.coupons != null)) {
            int numberOfCirculars = action.coupons.size();

            if (numberOfCirculars > position) {
                coupon = action.coupons.get(position);
            }
        }

        return coupon;
    }

    /**
     * Fills a shopping list row by matching each list in the group to a locally stored list
     * through its action_id, counting the unfinished items and showing up to four of their
     * thumbnails. The position is stored first, before any database access.
     */
    private void updateListItemView(ShoppingListActionGroup actionGroup, View view, int position) {
        ShoppingListViewHolder holder = (ShoppingListViewHolder) view.getTag();

        // save the position in the holder
        holder.position = position;

        holder.sectionTextView.setText(actionGroup.title);

        Picasso picasso = Picasso.with(getKeyRingExpressActivity());
        picasso.load(actionGroup.header_url).into(holder.headerImage);

        // The collapsed count is the number of shopping lists in the group, not of items: two
        // lists give "2 items".
        if (actionGroup.collapsible && actionGroup.collapsed) {
            holder.shoppingListActionGroupBody.setVisibility(View.GONE);
            holder.numberOfItemsView.setVisibility(View.VISIBLE);
            holder.expandCollapseButton.setImageResource(2130837595);
            String numberOfItems = getNumberOfItemsText(actionGroup);
            holder.numberOfItemsView.setText(numberOfItems);
        } else {
            holder.shoppingListActionGroupBody.setVisibility(View.VISIBLE);
            holder.numberOfItemsView.setVisibility(View.GONE);
            holder.numberOfItemsView.setText("");
            holder.expandCollapseButton.setImageResource(2130837596);
        }

        List<ShoppingListActionGroup.ShoppingList> shoppingLists = actionGroup.shopping_lists;

        // Text and images are cleared before the lookup, so a list that is not found locally
        // leaves the row blank instead of showing the previous row's list.
        holder.listTitleTextView.setText("");
        holder.numberOfItemsLeftTextView.setText("");
        holder.resetImages();

        if (shoppingLists != null) {
            ShoppingListDataSource slds = new ShoppingListDataSource(getKeyRingExpressActivity());

            try {
                // Each pass overwrites shoppingListPosition and, when the list is found locally,
                // the title, count and thumbnails, so with several lists the row shows the last
                // one found and a click uses the last index.
                for (int i = 0; i < shoppingLists.size(); i++) {
                    com.calmera.api.models.ActionGroup.ShoppingListActionGroup.ShoppingList shoppingListApiModel = shoppingLists
                        .get(i);

                    holder.shoppingListPosition = i;

                    Long shoppingListLocalId = shoppingListApiModel.action_id;

                    holder.resetImages();

                    // findByServerId is given the list's action_id; a null result means no
                    // matching local list, and that pass changes nothing more.
                    ShoppingList shoppingList = slds.findByServerId(shoppingListLocalId);

                    if (shoppingList != null) {
                        String listName = shoppingList.getName();

                        holder.listTitleTextView.setText(listName);

                        ShoppingListItemDataSource slids = new ShoppingListItemDataSource(
                            getKeyRingExpressActivity());

                        List<ShoppingListItem> items = slids.getActiveItems(shoppingList);

                        // The item source is closed right after its query; the list source stays
                        // open for the whole loop and is closed in finally.
                        slids.close();

                        List<File> itemImageFiles = new ArrayList<File>();
                        int numberOfItems = 0;

                        // Only items whose isCompleted is false are counted and may add a
                        // thumbnail, e.g. five items with two completed show "3".
                        for (ShoppingListItem item : items) {
                            if (item.isCompleted() == false) {
                                numberOfItems++;

                                String thumbnailFilename = ShoppingListItem.getImageFilename(item
                                    .getId());
                                // The thumbnail name is the item's image file name with "thumb"
                                // appended, looked up in AppConstants.imgPath; an item without
                                // that file still counts but adds no image.
                                thumbnailFilename += "thumb";

                                File thumbnailFile = new File(AppConstants.imgPath,
                                    thumbnailFilename);

                                if (thumbnailFile.exists()) {
                                    itemImageFiles.add(thumbnailFile);
                                }
                            }
                        }

                        // make sure that we have four image files in the list so that
                        // the previous image is not shown when a thumbnail file does not exist
                        while (4 > itemImageFiles.size()) {
                            itemImageFiles.add(null);
                        }

                        String numberOfItemsLeftText = String.valueOf(numberOfItems);

                        holder.numberOfItemsLeftTextView.setText(numberOfItemsLeftText);

                        // Only the first four thumbnails found are shown, in item order; extra
                        // ones are ignored, and the null padding clears the remaining slots.
                        loadThumbnail(picasso, itemImageFiles.get(0), holder.shoppingListItemImage1);
                        loadThumbnail(picasso, itemImageFiles.get(1), holder.shoppingListItemImage2);
                        loadThumbnail(picasso, itemImageFiles.get(2), holder.shoppingListItemImage3);
                        loadThumbnail(picasso, itemImageFiles.get(3), holder.shoppingListItemImage4);
                    }
                }

            } finally {
                slds.close();
            }
        }
    }

    /**
     * Text rows have no collapse state; only the three texts and the position are written.
     */
    private void updateListItemView(TextActionGroup actionGroup, View view, int position) {
        TextViewHolder holder = (TextViewHolder) view.getTag();

        // save the position in the holder
        holder.position = position;

        holder.titleTextView.setText(actionGroup.title);

        holder.textTextView.setText(actionGroup.text);

        holder.linkTextView.setText(actionGroup.link_text);
    }

    /**
     * The image is loaded with Picasso, and tapping it follows link_url through
     * onClickOpenImageLink.
     */
    private void updateListItemView(ImageActionGroup actionGroup, View view, int position) {
        ImageViewHolder holder = (ImageViewHolder) view.getTag();

        // save the position in the holder
        holder.position = position;

        Picasso.with(mKeyRingExpressActivity).load(actionGroup.image_url).into(holder.imageView);
    }

    /**
     * Fills a local coupons section much like the retailer coupon area: collapse state and header
     * first, then one freshly inflated child per coupon.
     */
    private void updateListItemView(LocalCouponsActionGroup actionGroup, View view, int position) {
        LocalCouponsViewHolder holder = (LocalCouponsViewHolder) view.getTag();

        // save the position in the holder
        holder.position = position;

        holder.titleTextView.setText(actionGroup.title);

        Picasso picasso = Picasso.with(getKeyRingExpressActivity());
        picasso.load(actionGroup.header_url).into(holder.headerImage);

        if (actionGroup.collapsible && actionGroup.collapsed) {
            holder.localCoupons.setVisibility(View.GONE);
            holder.numberOfItemsView.setVisibility(View.VISIBLE);
            holder.expandCollapseButton.setImageResource(2130837595);
            // The collapsed count is the number of local coupons, e.g. one coupon gives "1 item".
            String numberOfItems = getNumberOfItemsText(actionGroup);
            holder.numberOfItemsView.setText(numberOfItems);
        } else {
            holder.localCoupons.setVisibility(View.VISIBLE);
            holder.numberOfItemsView.setVisibility(View.GONE);
            holder.numberOfItemsView.setText("");
            holder.expandCollapseButton.setImageResource(2130837596);
        }

        // Children are removed on every bind, so a recycled row never keeps coupons from another
        // group.
        holder.localCoupons.removeAllViews();

        List<LocalCoupon> coupons = actionGroup.local_coupons;
        int couponsCount = (coupons == null) ? 0 : coupons.size();

        for (int i = 0; i < couponsCount; i++) {
            LocalCoupon coupon = coupons.get(i);

            LayoutInflater inflater = LayoutInflater.from(getKeyRingExpressActivity());
            View child = inflater.inflate(2130903160,
                holder.localCoupons, false);
            LocalCouponViewHolder viewHolder = new LocalCouponViewHolder(child, this);
            child.setTag(viewHolder);

            viewHolder.titleTextView.setText(coupon.title);
            viewHolder.businessNameTextView.setText(coupon.business_name);

            // distance is read without a null check, so each local coupon needs one; 0.46 becomes
            // "0.5 mi".
            viewHolder.distanceTextView.setText(formatDistance(coupon.distance.floatValue()));

            loadImageIntoView(Picasso.with(mKeyRingExpressActivity), coupon.image_url,
                viewHolder.couponImageView);

            // A missing expiry hides the label; otherwise it reads "Exp: " followed by the short
            // month name and day from getExpirationText.
            if (coupon.expires == null) {
                viewHolder.expirationTextView.setText("");
                viewHolder.expirationTextView.setVisibility(View.GONE);
            } else {
                viewHolder.expirationTextView
                    .setText(getExpirationText(coupon.expires));
                viewHolder.expirationTextView.setVisibility(View.VISIBLE);
            }

            // Stored on the child holder so onClickLocalCoupon can find this coupon again by group
            // position and index.
            viewHolder.actionGroupPosition = position;
            viewHolder.couponPosition = i;

            holder.localCoupons.addView(child);
        }
    }

    /**
     * The holder class follows the view type. Unknown types get a bare ViewHolder with no bound
     * views, and no update method reads it because updateListItemView does nothing for
     * VIEW_TYPE_UNKNOWN.
     */
    private ViewHolder createViewHolder(View view, int viewType) {
        ViewHolder holder;

        switch (viewType) {
            case VIEW_TYPE_RETAILER:
                holder = new RetailerViewHolder(view, this);
                break;

            case VIEW_TYPE_SHOPPING_LIST:
                holder = new ShoppingListViewHolder(view, this);
                break;

            case VIEW_TYPE_TEXT:
                holder = new TextViewHolder(view, this);
                break;

            case VIEW_TYPE_IMAGE:
                holder = new ImageViewHolder(view, this);
                break;

            case VIEW_TYPE_LOCAL_COUPONS:
                holder = new LocalCouponsViewHolder(view, this);
                break;

            case VIEW_TYPE_UNKNOWN:
            default:
                holder = new ViewHolder();
                break;
        }

        return holder;
    }

    /**
     * Flips the retailer's interested flag locally first, then sends the new state through
     * KeyRingExpressApi.Client: a post when now interested and a delete when not. The row is then
     * re-rendered so the icon changes at once.
     */
    void onClickNotificationButton(int position, View view) {
        ActionGroup actionGroup = getActionGroup(position);

        if ((actionGroup != null) && (actionGroup instanceof RetailerActionGroup)) {
            RetailerActionGroup ag = (RetailerActionGroup) actionGroup;
            Retailer retailer = ag.retailer;

            if (retailer != null) {
                retailer.interested = !retailer.interested;

                ExpressRetailer expressRetailer = new ExpressRetailer();
                expressRetailer.id = retailer.id;
                expressRetailer.interested = retailer.interested;

                KeyRingExpressApi.Client client = new KeyRingExpressApi.Client(
                    getKeyRingExpressActivity());
                if (expressRetailer.interested) {
                    client.postRetailerInterest(expressRetailer);
                } else {
                    client.deleteRetailerInterest(expressRetailer);
                }

                updateListItemView(ag, view, position);
            }
        }
    }

    /**
     * Reads card_action's action and action_id, records the click and hands both to
     * DeepLinks.handleAction with an empty meta string; the group must carry a card_action.
     */
    void onClickOpenCard(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if ((actionGroup != null) && (actionGroup instanceof RetailerActionGroup)) {
            RetailerActionGroup retailerActionGroup = (RetailerActionGroup) actionGroup;
            String action = retailerActionGroup.card_action.action;
            Long actionId = retailerActionGroup.card_action.action_id;

            trackClick(retailerActionGroup.id, action, actionId, "");
            DeepLinks.handleAction(mKeyRingExpressActivity, action, actionId, "");
        }
    }

    /**
     * Opens the circular at circularPosition, 0 or 1 from the two image slots, in CircularActivity
     * using its data_source and default_view. The circular's action_id is a String, so the String
     * overload of trackClick is used.
     */
    void onClickOpenCircular(int position, int circularPosition) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof RetailerActionGroup) {
            RetailerActionGroup retailerActionGroup = (RetailerActionGroup) actionGroup;

            CircularsAction circularsAction = retailerActionGroup.circulars_action;

            Circular circular = getCircular(circularsAction, circularPosition);
            String action = circular.action;
            String actionId = circular.action_id;

            trackClick(retailerActionGroup.id, action, actionId, null);

            Intent circularIntent = CircularActivity.makeLaunchableIntent(
                mKeyRingExpressActivity,
                circular.data_source,
                circular.default_view);

            mKeyRingExpressActivity.startActivity(circularIntent);
        }
    }

    /**
     * The dialog lists every circular in the group, not just the two shown in image slots.
     */
    void onClickShowMoreCirculars(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof RetailerActionGroup) {
            RetailerActionGroup retailerActionGroup = (RetailerActionGroup) actionGroup;

            CircularsAction circularsAction = retailerActionGroup.circulars_action;

            List<Circular> circulars = circularsAction.circulars;
            showSelectCircularsDialog(circulars);
        }
    }

    void onClickOpenTextLink(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof TextActionGroup) {
            TextActionGroup textActionGroup = (TextActionGroup) actionGroup;

            String linkUrl = textActionGroup.link_url;

            // Passing null for actionId selects the String overload of trackClick; the link URL
            // then goes to DeepLinks.handleUrl.
            trackClick(textActionGroup.id, null, null, null);

            DeepLinks.handleUrl(mKeyRingExpressActivity, linkUrl);
        }
    }

    void onClickOpenImageLink(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof ImageActionGroup) {
            ImageActionGroup imageActionGroup = (ImageActionGroup) actionGroup;

            String linkUrl = imageActionGroup.link_url;

            // Same flow as the text link: track with null action details, then hand link_url to
            // DeepLinks.handleUrl.
            trackClick(imageActionGroup.id, null, null, null);

            DeepLinks.handleUrl(mKeyRingExpressActivity, linkUrl);
        }
    }

    /**
     * The index comes from the holder's shoppingListPosition.
     */
    void onClickShoppingList(int position, int shoppingListPosition) {
        ShoppingListActionGroup shoppingListActionGroup = (ShoppingListActionGroup) getActionGroup(position);

        List<ShoppingListActionGroup.ShoppingList> shoppingLists = shoppingListActionGroup.shopping_lists;

        // Only an index inside shopping_lists is acted on; the chosen list's action, id and meta
        // are tracked and then passed to DeepLinks.handleAction.
        if ((shoppingLists != null) && (shoppingListPosition < shoppingLists.size())) {
            ShoppingListActionGroup.ShoppingList shoppingList = shoppingLists.get(shoppingListPosition);
            String action = shoppingList.action;
            Long actionId = shoppingList.action_id;
            String actionMeta = shoppingList.action_meta;

            trackClick(shoppingListActionGroup.id, action, actionId, actionMeta);

            DeepLinks.handleAction(mKeyRingExpressActivity, action, actionId, actionMeta);
        }
    }

    /**
     * Looks the coupon up again by index through getCoupon, so it uses the group's current coupons
     * list, then tracks and dispatches the coupon's action.
     */
    void onClickCoupon(int position, int couponPosition) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof RetailerActionGroup) {
            RetailerActionGroup retailerActionGroup = (RetailerActionGroup) actionGroup;

            CouponsAction couponsAction = retailerActionGroup.coupons_action;

            Coupon coupon = getCoupon(couponsAction, couponPosition);
            String action = coupon.action;
            Long actionId = coupon.action_id;
            String actionMeta = coupon.action_meta;

            trackClick(retailerActionGroup.id, action, actionId, actionMeta);

            DeepLinks.handleAction(mKeyRingExpressActivity, action, actionId, actionMeta);
        }
    }

    /**
     * Like onClickCoupon, but for local coupons, indexing local_coupons directly.
     */
    void onClickLocalCoupon(int position, int couponPosition) {
        ActionGroup actionGroup = getActionGroup(position);

        if (actionGroup instanceof LocalCouponsActionGroup) {
            LocalCouponsActionGroup localCouponsActionGroup = (LocalCouponsActionGroup) actionGroup;

            if (localCouponsActionGroup.local_coupons != null) {
                LocalCoupon localCoupon = localCouponsActionGroup.local_coupons.get(couponPosition);
                String action = localCoupon.action;
                Long actionId = localCoupon.action_id;
                String actionMeta = localCoupon.action_meta;

                trackClick(localCouponsActionGroup.id, action, actionId, actionMeta);

                DeepLinks.handleAction(mKeyRingExpressActivity, action, actionId, actionMeta);
            }
        }
    }

    /**
     * Both bounds are pixel sizes read from dimension resources. The image is first scaled by
     * FitSmallerDimensionTransformation and then cut by TopLeftCrop to the same width and height,
     * in that order, since Picasso applies transformations in the order they are added.
     */
    private void loadImageIntoView(Picasso picasso, String url, ImageView imageView) {
        int maxHeight = mKeyRingExpressActivity.getResources().getDimensionPixelSize(2131361822);
        int maxWidth = mKeyRingExpressActivity.getResources().getDimensionPixelSize(2131361823);

        FitSmallerDimensionTransformation fitTransformation = new FitSmallerDimensionTransformation(maxWidth, maxHeight);
        TopLeftCrop topLeftCropTransformation = new TopLeftCrop(maxWidth, maxHeight);
        picasso.load(url).transform(fitTransformation).transform(topLeftCropTransformation).into(imageView);
    }

    void onClickMap(int position) {
        ActionGroup actionGroup = getActionGroup(position);

        if ((actionGroup != null) && (actionGroup instanceof RetailerActionGroup)) {
            RetailerActionGroup ag = (RetailerActionGroup) actionGroup;
            Retailer retailer = ag.retailer;

            // Nothing happens unless the retailer and both of its coordinates are present.
            if ((retailer != null) && (retailer.latitude != null) && (retailer.longitude != null)) {
                // For example, latitude 40.5, longitude -74.25 and title "Shop" give
                // "geo:0,0?q=40.500000,-74.250000(Shop)", with '.' for decimals whatever the
                // device locale. %f always writes six decimals.
                String url = String.format(Locale.US, "geo:0,0?q=%f,%f(%s)", retailer.latitude, retailer.longitude, retailer.title);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // Verify the intent will resolve to an activity
                if (intent.resolveActivity(getKeyRingExpressActivity().getPackageManager()) != null) {
                    getKeyRingExpressActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * A null file cancels any pending Picasso load for the view and clears it, so a late load
     * meant for an earlier list cannot fill a slot that should be empty. Otherwise the file is
     * scaled to fit inside 100 by 100 pixels, with the current drawable kept as the placeholder
     * while it loads.
     */
    private void loadThumbnail(Picasso picasso, File thumbnailFile, ImageView imageView) {
        if (thumbnailFile == null) {
            picasso.cancelRequest(imageView);
            imageView.setImageDrawable(null);
        } else {

            int maxHeight = 100;
            int maxWidth = 100;

            picasso
                .load(thumbnailFile)
                .placeholder(imageView.getDrawable())
                .resize(maxWidth, maxHeight)
                .centerInside()
                .into(imageView);
        }

    }

    /**
     * Four cases, each with its own drawable: interested with background, interested without, not
     * interested with, and not interested without.
     */
    int getNotificationDrawableId(boolean interested, boolean hasBackground) {
        int drawableId;
        if (interested) {
            if (hasBackground) {
                drawableId = 2130837811;
            } else {
                drawableId = 2130837810;
            }
        } else {
            if (hasBackground) {
                drawableId = 2130837808;
            } else {
                drawableId = 2130837807;
            }

        }

        return drawableId;
    }

    /**
     * The retailer's collapsed label counts the card, coupons and circulars; see getNumberOfItems.
     */
    String getNumberOfItemsText(RetailerActionGroup ag) {
        int numberOfItems = getNumberOfItems(ag);
        return getNumberOfItemsText(numberOfItems);
    }

    /**
     * Returns an empty string when the group or its lists are null; otherwise it counts the lists.
     */
    String getNumberOfItemsText(ShoppingListActionGroup ag) {
        String text = "";

        if ((ag != null) && (ag.shopping_lists != null)) {
            int numberOfItems = ag.shopping_lists.size();
            text = getNumberOfItemsText(numberOfItems);
        }
        return text;
    }

    /**
     * Returns an empty string when the group or its coupons are null; otherwise it counts the
     * local coupons.
     */
    String getNumberOfItemsText(LocalCouponsActionGroup ag) {
        String text = "";

        if ((ag != null) && (ag.local_coupons != null)) {
            int numberOfItems = ag.local_coupons.size();
            text = getNumberOfItemsText(numberOfItems);
        }
        return text;
    }

    /**
     * Plural by exact count: 1 gives "1 item", 0 gives "0 items" and 12 gives "12 items". The
     * default locale only affects how the digits are written.
     */
    String getNumberOfItemsText(int numberOfItems) {
        String numberOfItemsFormat = "%d item%s";
        String s = (1 == numberOfItems) ? "" : "s";
        String numberOfItemsString = String.format(Locale.getDefault(), numberOfItemsFormat, numberOfItems, s);

        return numberOfItemsString;
    }

    /**
     * The card adds one and each coupon and circular adds one, but only when its has_ flag is set;
     * e.g. has_card with two coupons and no circulars flag gives 3. A set has_coupons or
     * has_circulars requires the matching action object.
     */
    int getNumberOfItems(RetailerActionGroup ag) {
        int numberOfItems = 0;

        if (ag.has_card) {
            numberOfItems++;
        }

        if (ag.has_coupons) {
            List<Coupon> coupons = ag.coupons_action.coupons;
            if (coupons != null) {
                numberOfItems += coupons.size();
            }
        }

        if (ag.has_circulars) {
            List<Circular> circulars = ag.circulars_action.circulars;
            if (circulars != null) {
                numberOfItems += circulars.size();
            }
        }

        return numberOfItems;
    }

    /**
     * An existing fragment tagged "dialog" is removed in the same transaction, the transaction is
     * added to the back stack, and show commits it with the new dialog under the same tag.
     */
    void showSelectCircularsDialog(List<Circular> circulars) {
        List<CircularsFeed.Circular> converted = getConvertedCirculars(circulars);

        FragmentActivity fragmentActivity = getKeyRingExpressActivity();
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment prev = fragmentActivity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        SelectCircularsDialogFragment scdf = SelectCircularsDialogFragment.newInstance(converted);
        scdf.show(ft, "dialog");
    }

    /**
     * Keeps the order and size of the input; a null list gives an empty list.
     */
    List<CircularsFeed.Circular> getConvertedCirculars(List<Circular> circulars) {
        List<CircularsFeed.Circular> converted = new ArrayList<CircularsFeed.Circular>();

        if (circulars != null) {

            for (Circular circular : circulars) {
                CircularsFeed.Circular converted_circular = getConvertedCircular(circular);

                converted.add(converted_circular);
            }
        }

        return converted;
    }

    /**
     * Copies the image URL, data source, default view and expiry into the feed model; the title is
     * set to an empty string.
     */
    CircularsFeed.Circular getConvertedCircular(Circular circular) {
        CircularsFeed.Circular converted_circular = new CircularsFeed.Circular();
        converted_circular.image = circular.image_url;
        converted_circular.data_source = circular.data_source;
        converted_circular.default_view = circular.default_view;
        converted_circular.title = "";
        converted_circular.expires = circular.expires;
        return converted_circular;
    }

    /**
     * The "@" pattern keeps exactly one significant digit, so 2.34 gives "2 mi" and 0.46 gives
     * "0.5 mi".
     */
    public static String formatDistance(float distance) {
        DecimalFormat formatter = new DecimalFormat("@");

        String formattedDistance = formatter.format(distance) + " mi";
        return formattedDistance;
    }

    /**
     * Only the short month name and the day are printed, with no year, prefixed by "Exp: ".
     */
    public static String getExpirationText(DateTime dt) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM d");
        String formattedDate = formatter.print(dt);

        String expirationText = "Exp: " + formattedDate;
        return expirationText;
    }

    String getCircularExpirationText(DateTime expires) {
        DateTime today = DateTime.now();
        // Days.daysBetween counts whole days from now to expires. So 30 hours ahead gives 1, 20
        // hours ahead gives 0, and a time passed by less than a day also gives 0.
        int daysDifference = Days.daysBetween(today, expires).getDays();

        String expirationText;

        // Below zero reads "Has ended", 0 reads "Ends today", 1 reads "Ends in 1 day", 3 reads
        // "Ends in 3 days", and 8 or more gives an empty string.
        if (daysDifference < 0) {
            expirationText = "Has ended";
        } else if (0 == daysDifference) {
            expirationText = "Ends today";
        } else if (7 >= daysDifference) {
            String s = (1 == daysDifference) ? "" : "s";
            expirationText = Phrase.from("Ends in {days} day{s}")
                .put("days", daysDifference)
                .put("s", s)
                .format()
                .toString();
        } else {
            expirationText = "";
        }

        return expirationText;
    }

    void trackCollapsed(long actionGroupId, boolean collapsed) {
        getKeyRingExpressActivity().trackCollapsed(actionGroupId, collapsed);
    }

    /**
     * Both trackClick overloads forward to the activity; which one runs depends on whether
     * actionId is a long or a String.
     */
    void trackClick(long actionGroupId, String action, long actionId, String actionMeta) {
        getKeyRingExpressActivity().trackClickEvent(actionGroupId, action, actionId, actionMeta);
    }

    void trackClick(long actionGroupId, String action, String actionId, String actionMeta) {
        getKeyRingExpressActivity().trackClickEvent(actionGroupId, action, actionId, actionMeta);
    }

    /**
     * Base holder. Its toggleCollapsed uses ViewCompat.setHasTransientState to flag the row as
     * holding transient state while the adapter rewrites it, which keeps the list from recycling
     * it mid-update, and clears the flag afterwards.
     */
    private static class ViewHolder {
        void toggleCollapsed(KeyRingExpressListAdapter adapter, View view, int position) {
            ViewCompat.setHasTransientState(view, true);

            adapter.toggleCollapsed(view, position);

            ViewCompat.setHasTransientState(view, false);
        }
    }

    /**
     * Holds the retailer row's bound views plus the row position, the row view and the location
     * its map should show; click methods forward to the adapter with the stored position.
     */
    public static class RetailerViewHolder extends ViewHolder {
        ImageView headerImageView;

        ImageView logoImageView;

        FrameLayout mapContainer;

        TextView retailerDistance;

        TextView retailerAddress;

        ImageButton notificationButton;

        View cardActionView;

        View circularsActionView;

        TextView circularsActionDescription;

        ImageView circularImage1;

        ImageView circularImage2;

        TextView circularExpriration1;

        TextView circularExpriration2;

        ViewGroup couponsActionView;

        ViewGroup couponsView;

        View retailerActionGroupBody;

        TextView numberOfItemsView;

        ImageView expandCollapseButton;

        /**
         * Written by the retailer updateListItemView on each bind; all click forwarding relies on
         * it naming the group currently shown.
         */
        int position;
        private View view;

        /**
         * Set on each bind to the retailer's coordinates or to null; MapUpdater compares against
         * it to know whether its work still applies.
         */
        private LatLng mLocation;
        private KeyRingExpressListAdapter mAdapter;

        public LatLng getLocation() {
            return mLocation;
        }

        public void setLocation(LatLng location) {
            this.mLocation = location;
        }

        /**
         * ButterKnife.inject runs the binding for this class, assigning the view fields and click
         * listeners from view, before the row view and adapter are saved.
         */
        public RetailerViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.view = view;
            this.mAdapter = adapter;
        }

        void onClickHeader() {
            toggleCollapsed();
        }

        void onClickFooter() {
            toggleCollapsed();
        }

        void toggleCollapsed() {
            toggleCollapsed(mAdapter, view, position);
        }

        void onClickOpenCardButton() {
            this.mAdapter.onClickOpenCard(position);
        }

        /**
         * The two circular slots pass the fixed indexes 0 and 1.
         */
        void OnClickCircular1() {
            this.mAdapter.onClickOpenCircular(position, 0);
        }

        void OnClickCircular2() {
            this.mAdapter.onClickOpenCircular(position, 1);
        }

        void onClickShowMoreCirculars() {
            this.mAdapter.onClickShowMoreCirculars(position);
        }

        void onClickMap() {
            this.mAdapter.onClickMap(position);
        }

        /**
         * Passes the row view so the adapter can refresh this row after toggling interest.
         */
        void onClickNotificationButton() {
            this.mAdapter.onClickNotificationButton(position, view);
        }
    }

    /**
     * Holder for one coupon child inside a retailer row; title and image clicks both lead to the
     * same coupon.
     */
    public static class CouponViewHolder extends ViewHolder {
        TextView titleTextView;

        ImageView couponImageView;

        /**
         * Index of the retailer group in the adapter and of the coupon within its coupons list,
         * both set when the child is built.
         */
        int actionGroupPosition;
        int couponPosition;

        private KeyRingExpressListAdapter mAdapter;

        public CouponViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
        }

        void onClickCouponTitle() {
            onClickCoupon();
        }

        void onClickCouponImage() {
            onClickCoupon();
        }

        void onClickCoupon() {
            this.mAdapter.onClickCoupon(actionGroupPosition, couponPosition);
        }
    }

    /**
     * Holder for shopping list rows; a body click sends shoppingListPosition to the adapter.
     */
    public static class ShoppingListViewHolder extends ViewHolder {
        TextView sectionTextView;

        ImageView headerImage;

        View shoppingListActionGroupBody;

        TextView listTitleTextView;

        TextView numberOfItemsLeftTextView;

        ImageView shoppingListItemImage1;

        ImageView shoppingListItemImage2;

        ImageView shoppingListItemImage3;

        ImageView shoppingListItemImage4;

        TextView numberOfItemsView;

        ImageView expandCollapseButton;

        int position;
        /**
         * Index in shopping_lists last processed by updateListItemView; a new holder starts at 0.
         */
        int shoppingListPosition;

        private View mView;

        private KeyRingExpressListAdapter mAdapter;

        public ShoppingListViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
            this.mView = view;
        }

        void onClickHeader() {
            toggleCollapsed();
        }

        void onClickFooter() {
            toggleCollapsed();
        }

        void toggleCollapsed() {
            toggleCollapsed(mAdapter, mView, position);
        }

        void onClickShoppingList() {
            KeyRingExpressListAdapter adapter = this.mAdapter;
            adapter.onClickShoppingList(position, shoppingListPosition);
        }

        /**
         * Clears all four thumbnail slots; it is called before the lookup and again before each
         * list is processed.
         */
        void resetImages() {
            shoppingListItemImage1.setImageDrawable(null);
            shoppingListItemImage2.setImageDrawable(null);
            shoppingListItemImage3.setImageDrawable(null);
            shoppingListItemImage4.setImageDrawable(null);
        }
    }

    /**
     * Holder for text rows; only the link click is handled.
     */
    public static class TextViewHolder extends ViewHolder {
        TextView titleTextView;

        TextView textTextView;

        TextView linkTextView;

        int position;

        private KeyRingExpressListAdapter mAdapter;

        public TextViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
        }

        void onClickTextLink() {
            this.mAdapter.onClickOpenTextLink(position);
        }
    }

    /**
     * Holder for image rows; a click on the image follows the group's link.
     */
    public static class ImageViewHolder extends ViewHolder {
        ImageView imageView;

        int position;

        private KeyRingExpressListAdapter mAdapter;

        public ImageViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
        }

        void onClickImage() {
            this.mAdapter.onClickOpenImageLink(position);
        }
    }

    /**
     * Holder for local coupons sections; header and footer clicks toggle collapse for the stored
     * position.
     */
    public static class LocalCouponsViewHolder extends ViewHolder {
        TextView titleTextView;

        ImageView headerImage;

        ViewGroup localCoupons;

        TextView numberOfItemsView;

        ImageView expandCollapseButton;

        int position;

        private View mView;

        private KeyRingExpressListAdapter mAdapter;

        public LocalCouponsViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
            this.mView = view;
        }

        void onClickHeader() {
            toggleCollapsed();
        }

        void onClickFooter() {
            toggleCollapsed();
        }

        void toggleCollapsed() {
            toggleCollapsed(mAdapter, mView, position);
        }
    }

    /**
     * Holder for one local coupon child; title and image clicks find the same coupon through the
     * two stored indexes.
     */
    public static class LocalCouponViewHolder extends ViewHolder {
        TextView titleTextView;

        TextView businessNameTextView;

        TextView distanceTextView;

        ImageView couponImageView;

        TextView expirationTextView;

        int actionGroupPosition;

        int couponPosition;

        private KeyRingExpressListAdapter mAdapter;

        public LocalCouponViewHolder(View view, KeyRingExpressListAdapter adapter) {
            ButterKnife.inject(this, view);

            this.mAdapter = adapter;
        }

        void onClickCouponTitle() {
            onClickCoupon();
        }

        void onClickCouponImage() {
            onClickCoupon();
        }

        void onClickCoupon() {
            this.mAdapter.onClickLocalCoupon(actionGroupPosition, couponPosition);
        }
    }

    // Updates the map of a retailer row, retrying with increasing delays until the map is ready
    class MapUpdater implements Runnable {
        /**
         * Each attempt is a separate instance holding the row view, the fragment tag, the target
         * location and its index into mRetryIntervals.
         */
        private View mView;
        private String mFragmentTag;
        private LatLng mLocation;
        /**
         * Delays in milliseconds for attempts 1 to 3; index 0 is the immediate first call from
         * updateListItemView, and its delay is never posted.
         */
        private final int[] mRetryIntervals = new int[] { 0, 100, 500, 2000 };
        private int mRetryIndex;

        MapUpdater(View view, String fragmentTag, LatLng location) {
            init(view, fragmentTag, location, 0);
        }

        private MapUpdater(View view, String fragmentTag, LatLng location, int retryIndex) {
            init(view, fragmentTag, location, retryIndex);
        }

        private void init(View view, String fragmentTag, LatLng location, int retryIndex) {
            this.mView = view;
            this.mFragmentTag = fragmentTag;
            this.mLocation = location;
            this.mRetryIndex = retryIndex;
        }

        /**
         * From attempt 0 a retry is posted after 100 ms, then 500 ms, then 2000 ms; after attempt
         * 3 no retry is scheduled, so at most four attempts run.
         */
        private void scheduleRetry() {
            int retryIndex = mRetryIndex + 1;

            if (retryIndex < mRetryIntervals.length) {
                MapUpdater updater = new MapUpdater(mView, mFragmentTag, mLocation, retryIndex);
                // Posted on the row view, so the retry runs on the UI thread once the delay has
                // passed.
                mView.postDelayed(updater, mRetryIntervals[retryIndex]);
            }
        }

        @Override
        public void run() {
            RetailerViewHolder holder = (RetailerViewHolder) mView.getTag();

            // Stops without action when the row has no holder or has since been bound to a
            // different or missing location, e.g. after recycling to another retailer.
            if ((holder != null) && (mLocation.equals(holder.getLocation()))) {
                SupportMapFragment mapFragment = (SupportMapFragment) KeyRingExpressListAdapter.this.getKeyRingExpressActivity().getSupportFragmentManager()
                    .findFragmentByTag(mFragmentTag);

                // The fragment may not be added yet because the transaction in getView commits
                // asynchronously, and the map may not be ready either; both cases retry.
                if (mapFragment == null) {
                    scheduleRetry();
                } else {
                    GoogleMap map = mapFragment.getMap();

                    if (map == null) {
                        scheduleRetry();
                    } else {
                        // Clearing removes the marker of the retailer shown before in this
                        // recycled row, before the new one is added.
                        map.clear();

                        UiSettings uiSettings = map.getUiSettings();
                        uiSettings.setScrollGesturesEnabled(false);
                        uiSettings.setZoomControlsEnabled(false);
                        uiSettings.setMyLocationButtonEnabled(false);

                        // Turns on the device location layer, which lets getMyLocation return a
                        // position once one is known.
                        map.setMyLocationEnabled(true);

                        MarkerOptions marker = new MarkerOptions()
                            .position(mLocation)
                            .icon(BitmapDescriptorFactory.fromResource(2130837773));
                        map.addMarker(marker);

                        // The bounds hold the retailer and, when known, the user's position, so
                        // the camera can fit both.
                        LatLngBounds.Builder llbBuilder = new LatLngBounds.Builder();
                        llbBuilder.include(mLocation);

                        Location myLocation = map.getMyLocation();
                        if (myLocation != null) {
                            llbBuilder.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                        }

                        try {
                            // 30 dp converted to pixels with the display density, e.g. 60 px at a
                            // density of 2.
                            int minPadding = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                30.0f,
                                KeyRingExpressListAdapter.this.mKeyRingExpressActivity.getResources().getDisplayMetrics());
                            // newLatLngBounds needs the map view to be laid out and throws
                            // IllegalStateException otherwise; the catch turns that into a retry.
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(llbBuilder.build(), minPadding));
                            // Without a user position the camera still moves to the retailer, and
                            // a retry is scheduled so a later attempt can include the user once
                            // known.
                            if (myLocation == null) {
                                scheduleRetry();
                            }
                        } catch (IllegalStateException ex) {
                            scheduleRetry();
                        }
                    }
                }
            }
        }
    }
}
