/*
 * Gives the rest of the app one object for reading and writing the locally stored retailers,
 * cards, coupons, circulars, shopping lists and retailer sale data. Each public method forwards to
 * a per-entity data source that a private getter creates from the stored Context on first use and
 * then caches in a field, so every caller of one KeyRingDatabase shares those instances. Several
 * wrappers catch SQLException and turn it into a default result (an empty list, 0 or false),
 * usually after logging it and reporting it to Crashlytics. Some read methods reload each entity
 * through the matching refresh method before returning it. close() closes whichever data sources
 * have been created so far.
 */
package com.calmera.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Circular;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Coupon;
import com.calmera.db.entities.FollowableRetailer;
import com.calmera.db.entities.MyRetailer;
import com.calmera.db.entities.RecommendedRetailer;
import com.calmera.db.entities.Retailer;
import com.calmera.db.entities.RetailerSale;
import com.calmera.db.entities.RetailerSaleIndexPage;
import com.calmera.db.entities.RetailerSaleMetaData;
import com.calmera.db.entities.RetailerSalePage;
import com.calmera.db.entities.RetailerSalePin;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListAlias;
import com.calmera.db.entities.ShoppingListCategory;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.db.entities.ShoppingListProduct;
import com.calmera.db.entities.TrendingRetailer;
import com.calmera.utilities.ListUtils;
import com.calmera.utilities.LogTag;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * One instance holds at most one object per data-source field; the fields stay null until a method
 * of that entity group runs.
 */
public class KeyRingDatabase {
    /**
     * Tag for the Log.e and Log.d calls in the failure paths below.
     */
    private static final String TAG = LogTag.LOG_TAG(KeyRingDatabase.class);

    /**
     * Handed to every data source constructor except ListDataSource and ItemDataSource, which are
     * built from other data sources instead.
     */
    private final Context context;

    /**
     * Each field below starts as null and is assigned only by its own lazy getter, which is why
     * close() and closeDataSources have to allow nulls.
     */
    private ClientRetailerDataSource clientRetailerDataSource;
    private MyRetailerDataSource myRetailerDataSource;
    private FollowableRetailerDataSource followableRetailerDataSource;
    private TrendingRetailersDataSource trendingRetailersDataSource;
    private CardDataSource cardDataSource;
    private RetailerEntityDataSource retailerDataSource;
    private CouponDataSource couponDataSource;
    private CircularEntityDataSource circularDataSource;
    /**
     * Built from shoppingListDataSource rather than from the context, so creating it also creates
     * the shopping list data source.
     */
    private ListDataSource listDataSource;
    private ShoppingListCategoryDataSource shoppingListCategoryDataSource;
    private ShoppingListItemDataSource shoppingListItemDataSource;
    private ShoppingListProductDataSource shoppingListProductDataSource;
    private ShoppingListAliasDataSource shoppingListAliasDataSource;
    private RecommendedRetailerDataSource recommendedRetailerDataSource;
    private RetailerSaleDataSource retailerSaleDataSource;
    private RetailerSaleIndexPageDataSource retailerSaleIndexPageDataSource;
    private RetailerSaleMetaDataDataSource retailerSaleMetaDataDataSource;
    private RetailerSalePageDataSource retailerSalePageDataSource;
    private RetailerSalePinDataSource retailerSalePinDataSource;
    private ShoppingListDataSource shoppingListDataSource;
    /**
     * Built from shoppingListItemDataSource; reached through getShoppingListItemsDataSource, whose
     * name differs only by one letter from the getter of the underlying source.
     */
    private ItemDataSource itemDataSource;

    /**
     * Only stores the context; no data source is created and no database work happens until the
     * first public method is called.
     */
    public KeyRingDatabase(Context context) {
        this.context = context;
    }

    /**
     * Fields that were never used are still null and are skipped by closeDataSources. The fields
     * keep their references afterwards, and each getter builds a new data source only when its
     * field is null.
     */
    public void close() {
        closeDataSources(
                clientRetailerDataSource,
                myRetailerDataSource,
                followableRetailerDataSource,
                trendingRetailersDataSource,
                cardDataSource,
                retailerDataSource,
                couponDataSource,
                circularDataSource,
                recommendedRetailerDataSource,
                retailerSaleDataSource,
                retailerSaleIndexPageDataSource,
                retailerSaleMetaDataDataSource,
                retailerSalePageDataSource,
                retailerSalePinDataSource,
                shoppingListDataSource,
                shoppingListCategoryDataSource,
                shoppingListProductDataSource,
                shoppingListAliasDataSource,
                shoppingListDataSource,
                shoppingListItemDataSource);
    }

    /**
     * Takes the data sources as varargs so close() can pass them all in one call; the null check
     * covers the groups that were never touched.
     */
    private void closeDataSources(OrmLiteDataSource... dataSources) {
        for (OrmLiteDataSource ds : dataSources) {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * Lets every lazy getter read the context in the same way.
     */
    private Context getContext() {
        return context;
    }

    /**
     * Client Retailers
     */

    private ClientRetailerDataSource getClientRetailerDataSource() {
        // Lazy creation: the first call constructs the data source from the context, and later
        // calls return the cached instance.
        if (clientRetailerDataSource == null) {
            clientRetailerDataSource = new ClientRetailerDataSource(getContext());
        }
        return clientRetailerDataSource;
    }

    public List<Long> getAllClientRetailerIds() {
        // Returns only ids, so callers that need a membership check do not have to load full
        // ClientRetailer objects.
        return getClientRetailerDataSource().getAllClientRetailerIds();
    }

    public List<ClientRetailer> getAllClientRetailers() {
        return getClientRetailerDataSource().getAll();
    }

    public ClientRetailer findClientRetailerById(long id) {
        return getClientRetailerDataSource().findById(id);
    }

    /**
     * Whether this call inserts or updates is decided inside the data source; this wrapper adds
     * nothing.
     */
    public void createOrUpdate(ClientRetailer clientRetailer) {
        getClientRetailerDataSource().createOrUpdate(clientRetailer);
    }

    public void update(ClientRetailer clientRetailer) {
        getClientRetailerDataSource().update(clientRetailer);
    }

    /**
     * Reloads the passed object in place through the data source; it returns nothing, unlike the
     * refresh for ShoppingListProduct further down.
     */
    public void refresh(ClientRetailer clientRetailer) {
        getClientRetailerDataSource().refresh(clientRetailer);
    }

    public void deleteAllClientRetailers() {
        getClientRetailerDataSource().deleteAll();
    }

    /**
     * Followable Retailers
     */

    private FollowableRetailerDataSource getFollowableRetailerDataSource() {
        // Same lazy pattern as the client retailer getter: created on first use, then cached.
        if (followableRetailerDataSource == null) {
            followableRetailerDataSource = new FollowableRetailerDataSource(getContext());
        }
        return followableRetailerDataSource;
    }

    public List<FollowableRetailer> getAllFollowableRetailers() {
        // Each retailer returned by getAll is passed through refresh(FollowableRetailer) before
        // the list is returned, so 10 stored retailers cost 1 query call plus 10 refresh calls.
        List<FollowableRetailer> retailers = getFollowableRetailerDataSource().getAll();
        for (FollowableRetailer followableRetailer : retailers) {
            refresh(followableRetailer);
        }
        return retailers;
    }

    public long getCountOfFollowableRetailers() {
        return getFollowableRetailerDataSource().getCount();
    }

    public FollowableRetailer findFollowableRetailerById(long id) {
        // The result of findById goes straight into refresh without a null check, so the outcome
        // for an unknown id depends on how the data source's refresh treats null.
        FollowableRetailer retailer = getFollowableRetailerDataSource().findById(id);
        refresh(retailer);
        return retailer;
    }

    /**
     * Returns the same instance it was given, so a caller can chain the call after saving.
     */
    public FollowableRetailer createOrUpdate(FollowableRetailer followableRetailer) {
        getFollowableRetailerDataSource().createOrUpdate(followableRetailer);
        return followableRetailer;
    }

    /**
     * Passes on the int result of the data source update unchanged.
     */
    public int update(FollowableRetailer followableRetailer) {
        return getFollowableRetailerDataSource().update(followableRetailer);
    }

    public void refresh(FollowableRetailer followableRetailer) {
        getFollowableRetailerDataSource().refresh(followableRetailer);
    }

    public void deleteAllFollowableRetailers() {
        getFollowableRetailerDataSource().deleteAll();
    }

    /**
     * My Retailers
     */

    private MyRetailerDataSource getMyRetailerDataSource() {
        // Created lazily like the other data sources.
        if (myRetailerDataSource == null) {
            myRetailerDataSource = new MyRetailerDataSource(getContext());
        }
        return myRetailerDataSource;
    }

    public MyRetailer findMyRetailerById(long id) {
        return getMyRetailerDataSource().findById(id);
    }

    public List<MyRetailer> getActiveMyRetailers() {
        // As with followable retailers, every active MyRetailer is refreshed one by one before the
        // list is returned.
        List<MyRetailer> myRetailers = getMyRetailerDataSource().findAllByActive();
        for (MyRetailer myRetailer : myRetailers) {
            refresh(myRetailer);
        }
        return myRetailers;
    }

    public List<Long> getActiveMyRetailerClientRetailerIds() {
        // On SQLException the error is reported to Crashlytics and logged, and the method falls
        // through to a new empty list, so callers get the same result for a failed query and for
        // no active retailers.
        try {
            return getMyRetailerDataSource().getActiveClientRetailerIds();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "getAllMyRetailerClientRetailerIds failed", e);
        }
        return new ArrayList<>();
    }

    public void createOrUpdate(MyRetailer myRetailer) {
        getMyRetailerDataSource().createOrUpdate(myRetailer);
    }

    public int update(MyRetailer myRetailer) {
        return getMyRetailerDataSource().update(myRetailer);
    }

    public void refresh(MyRetailer myRetailer) {
        getMyRetailerDataSource().refresh(myRetailer);
    }

    public void deleteAllMyRetailers() {
        getMyRetailerDataSource().deleteAll();
    }

    /**
     * Trending Retailers
     */

    private TrendingRetailersDataSource getTrendingRetailersDataSource() {
        // Created lazily like the other data sources.
        if (trendingRetailersDataSource == null) {
            trendingRetailersDataSource = new TrendingRetailersDataSource(getContext());
        }
        return trendingRetailersDataSource;
    }

    /**
     * Takes a boxed Long, unlike the long ids used by the other find methods, and passes it on
     * unchanged.
     */
    public TrendingRetailer findTrendingRetailerById(Long id) {
        return getTrendingRetailersDataSource().findById(id);
    }

    public List<Long> getAllTrendingRetailerIds() {
        List<Long> retailerIds;
        try {
            // Asks for the non-deleted ids only; on SQLException the failure is reported and
            // logged, and an empty list is returned.
            retailerIds = getTrendingRetailersDataSource().getAllNonDeletedIds();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "getAllIds failed to close results", e);
            retailerIds = new ArrayList<>();
        }
        return retailerIds;
    }

    public int getMaxPageForTrendingRetailers() {
        // Starts at 0 and stays 0 when getMaxPage throws; that failure is neither logged nor
        // reported, so a failed lookup looks the same as a real maximum page of 0.
        int maxPage = 0;
        try {
            maxPage = getTrendingRetailersDataSource().getMaxPage();
        } catch (SQLException e) {
            //leave max page at zero
        }
        return maxPage;
    }

    public void createOrUpdate(TrendingRetailer trendingRetailer) {
        getTrendingRetailersDataSource().createOrUpdate(trendingRetailer);
    }

    public int update(TrendingRetailer trendingRetailer) {
        return getTrendingRetailersDataSource().update(trendingRetailer);
    }

    public boolean markAllTrendingRetailersAsDeleted() {
        // Returns true unless markAllAsDeleted throws; a failure is only logged here, not reported
        // to Crashlytics as other failures in this class are.
        boolean success = true;
        try {
            getTrendingRetailersDataSource().markAllAsDeleted();
        } catch (SQLException e) {
            Log.e(TAG, "TrendingRetailersDataSource.markAllAsDeleted failed", e);
            success = false;
        }
        return success;
    }

    /**
     * Cards
     */

    private CardDataSource getCardDataSource() {
        // Created lazily like the other data sources.
        if (cardDataSource == null) {
            cardDataSource = new CardDataSource(getContext());
        }
        return cardDataSource;
    }

    public List<Card> getAllCards() {
        return getCardDataSource().getAll();
    }

    public List<Card> getAllActiveCards() {
        // A null result from the data source is replaced by a new empty list, so callers can
        // iterate the result without a null check.
        List<Card> activeCards = getCardDataSource().getAllActiveCards();
        if (activeCards == null) {
            activeCards = new ArrayList<>();
        }
        return activeCards;
    }

    public long getNumberOfCards() {
        // Counts through getCount, so which rows are counted is decided by the data source, not by
        // an active filter here.
        return getCardDataSource().getCount();
    }

    public List<Long> getAllActiveCardIds() {
        return getCardDataSource().getAllActiveCardIds();
    }

    public Card findCardById(long id) {
        return getCardDataSource().findById(id);
    }

    public Card findCardByBarcodeAndProgramId(String barcode, long clientRetailerId) {
        // A null barcode is reported to Crashlytics as a non-fatal exception, but the lookup still
        // runs with the null barcode.
        if (barcode == null) {
            FirebaseCrashlytics.getInstance().recordException(
                    new Exception("Calling findCardByBarcodeAndProgramId with null barcode."));
        }
        return getCardDataSource().findByBarcodeAndProgramId(barcode, clientRetailerId);
    }

    public List<Card> findAllActiveCardsByClientRetailerId(long clientRetailerId) {
        // Passes true for the active flag, so only active cards of this client retailer come back;
        // null becomes an empty list.
        List<Card> activeCards = getCardDataSource().findAllByActiveAndClientRetailerId(true, clientRetailerId);
        if (activeCards == null) {
            activeCards = new ArrayList<>();
        }
        return activeCards;
    }

    public void createOrUpdate(Card card) {
        getCardDataSource().createOrUpdate(card);
    }

    public int update(Card card) {
        return getCardDataSource().update(card);
    }

    public void delete(Card card) {
        getCardDataSource().delete(card);
    }

    public void deleteAllCards() {
        getCardDataSource().deleteAll();
    }

    public boolean deleteInactiveCards() {
        // Returns true once deleteInactive completes; on SQLException it reports the error, prints
        // the stack trace and returns false.
        try {
            getCardDataSource().deleteInactive();
            return true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Retailers
     */

    public Retailer findRetailerById(long id) {
        // The getter for this group sits below its first use; it still creates the data source on
        // the first call.
        return getRetailerDataSource().findById(id);
    }

    private RetailerEntityDataSource getRetailerDataSource() {
        // Created lazily like the other data sources.
        if (retailerDataSource == null) {
            retailerDataSource = new RetailerEntityDataSource(getContext());
        }
        return retailerDataSource;
    }

    public void createOrUpdate(Retailer retailer) {
        getRetailerDataSource().createOrUpdate(retailer);
    }

    public void refresh(Retailer retailer) {
        getRetailerDataSource().refresh(retailer);
    }

    /**
     * Coupons
     */

    public List<Coupon> getAllCoupons() {
        // Returns the data source result unchanged, so this method does not replace null with an
        // empty list.
        return getCouponDataSource().getAll();
    }

    private CouponDataSource getCouponDataSource() {
        // Created lazily like the other data sources.
        if (couponDataSource == null) {
            couponDataSource = new CouponDataSource(getContext());
        }
        return couponDataSource;
    }

    public List<Coupon> findAllCouponsByClientRetailerId(long clientRetailerId) {
        return getCouponDataSource().findAllByClientRetailerId(clientRetailerId);
    }

    public void createOrUpdate(Coupon coupon) {
        getCouponDataSource().createOrUpdate(coupon);
    }

    public int deleteExpiredCoupons(DateTime expirationDate) {
        try {
            // Returns the number the data source reports for coupons expiring before the given
            // date; 0 is returned both when nothing was removed and after a reported SQLException.
            return getCouponDataSource().deleteExpiredBeforeDate(expirationDate);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Retailer Circulars
     */

    private CircularEntityDataSource getCircularDataSource() {
        // Created lazily like the other data sources.
        if (circularDataSource == null) {
            circularDataSource = new CircularEntityDataSource(getContext());
        }
        return circularDataSource;
    }

    public List<Circular> getAllCirculars() {
        return getCircularDataSource().getAll();
    }

    public Circular findCircularById(long circularId) {
        return getCircularDataSource().findById(circularId);
    }

    public List<Circular> findAllCircularsByClientRetailerId(long clientRetailerId) {
        return getCircularDataSource().findAllByClientRetailerId(clientRetailerId);
    }

    public void createOrUpdate(Circular circular) {
        getCircularDataSource().createOrUpdate(circular);
    }

    public int deleteExpiredCirculars(DateTime expirationDate) {
        try {
            // Same pattern as deleteExpiredCoupons: the count from the data source, or 0 after the
            // exception is reported and printed.
            return getCircularDataSource().deleteExpiredBeforeDate(expirationDate);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shopping Lists
     */

    private ShoppingListDataSource getShoppingListDataSource() {
        // Created lazily like the other data sources.
        if (shoppingListDataSource == null) {
            shoppingListDataSource = new ShoppingListDataSource(getContext());
        }
        return shoppingListDataSource;
    }

    private ListDataSource getListDataSource() {
        if (listDataSource == null) {
            // Passing the getter result here means the first call to any ListDataSource method
            // also creates the shopping list data source.
            listDataSource = new ListDataSource(getShoppingListDataSource());
        }
        return listDataSource;
    }

    public List<ShoppingList> getAllActiveLists() {
        // The result goes through ListUtils.nonNullList, the same helper the failure paths below
        // call with null.
        return ListUtils.nonNullList(getShoppingListDataSource().getAllActive());
    }

    public long getNumberOfLists() {
        return getShoppingListDataSource().getCount();
    }

    public List<Long> getAllActiveShoppingListServerIds() {
        List<Long> shoppingListIds;
        try {
            // On SQLException the error is logged and reported, and the result is
            // ListUtils.nonNullList(null) instead of a thrown exception.
            shoppingListIds = getShoppingListDataSource().getAllActiveServerIds();
        } catch (SQLException e) {
            Log.e(TAG, "getAllActiveShoppingListServerIds() failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            shoppingListIds = ListUtils.nonNullList(null);
        }
        return shoppingListIds;
    }

    public List<ShoppingList> getAllDirtyShoppingLists() {
        // The field name string is passed to findAllBy, so it has to match the ShoppingList column
        // the data source queries.
        return ListUtils.nonNullList(getShoppingListDataSource().findAllBy("dirty", true));
    }

    public ShoppingList findShoppingListByLocalId(long listId) {
        // Looks up by the local database id, unlike findShoppingListByServerId, which matches the
        // serverId field.
        return getShoppingListDataSource().findById(listId);
    }

    public ShoppingList findShoppingListByServerId(long listServerId) {
        return getShoppingListDataSource().findBy("serverId", listServerId);
    }

    public List<ShoppingList> findAllShoppingListsWithMissingGuids() {
        List<ShoppingList> shoppingLists = null;
        try {
            // shoppingLists stays null if the query throws, and the nonNullList call below handles
            // both that case and a null query result.
            shoppingLists = getShoppingListDataSource().findAllWithMissingGuids();
        } catch (SQLException e) {
            Log.e(TAG, "findAllShoppingListsWithMissingGuids() failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return ListUtils.nonNullList(shoppingLists);
    }

    public void createOrUpdate(ShoppingList shoppingList) {
        getShoppingListDataSource().createOrUpdate(shoppingList);
    }

    public void update(ShoppingList shoppingList) {
        getShoppingListDataSource().update(shoppingList);
    }

    public void updateShoppingListTimestamp(long listId, Date timestamp) {
        try {
            // Updates by local list id; on failure the ids and timestamp are logged and reported,
            // and the caller gets no signal.
            getShoppingListDataSource().updateShoppingListTimestamp(listId, timestamp);
        } catch (SQLException e) {
            Log.e(TAG, "updateShoppingListTimestamp(" + listId + ", " + timestamp + ") failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void refresh(ShoppingList shoppingList) {
        getShoppingListDataSource().refresh(shoppingList);
    }

    public void delete(ShoppingList list) {
        // Deletion goes through the ListDataSource wrapper and hands it the ItemDataSource, so one
        // call here creates both wrappers and their underlying data sources if needed.
        getListDataSource().deleteList(list, getShoppingListItemsDataSource());
    }

    public void deleteShoppingListsWithServerIds(Set<Long> deletedShoppingListServerIds) {
        try {
            // On failure the log message lists the ids with TextUtils.join; for a set holding 4
            // and 9 it reads deleteShoppingListsWithServerIds(4, 9) failed, in the set's iteration
            // order.
            getShoppingListDataSource().deleteByServerId(deletedShoppingListServerIds);
        } catch (SQLException e) {
            Log.e(TAG, "deleteShoppingListsWithServerIds(" +
                    TextUtils.join(", ", deletedShoppingListServerIds) + ") failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteAllShoppingLists() {
        // Clears the shopping lists by calling logout on the ListDataSource wrapper rather than a
        // deleteAll on the data source.
        getListDataSource().logout();
    }

    /**
     * Shopping List Items
     */

    private ShoppingListItemDataSource getShoppingListItemDataSource() {
        // Created lazily like the other data sources.
        if (shoppingListItemDataSource == null) {
            shoppingListItemDataSource = new ShoppingListItemDataSource(getContext());
        }
        return shoppingListItemDataSource;
    }

    private ItemDataSource getShoppingListItemsDataSource() {
        if (itemDataSource == null) {
            // Builds the ItemDataSource wrapper around the shared item data source, so both work
            // on the same instance.
            itemDataSource = new ItemDataSource(getShoppingListItemDataSource());
        }
        return itemDataSource;
    }

    public void createOrUpdate(ShoppingListItem shoppingListItem) {
        getShoppingListItemDataSource().createOrUpdate(shoppingListItem);
    }

    public void createOrUpdateByServerId(ShoppingListItem shoppingListItem) {
        // Forwards to a separate data source method from createOrUpdate above; neither wrapper
        // adds any logic.
        getShoppingListItemDataSource().createOrUpdateByServerId(shoppingListItem);
    }

    public ShoppingListItem createNewShoppingListItem(String itemText, ShoppingListProduct product, ShoppingList shoppingList, String label) {
        // Returns the item the data source builds from the text, product, list and label.
        return getShoppingListItemDataSource().createNewShoppingListItem(itemText, product, shoppingList, label);
    }

    public int getNewItemPosition(ShoppingList list) {
        // The position for a new item in the given list is worked out entirely by the data source.
        return getShoppingListItemDataSource().getNewPosition(list);
    }

    public void delete(ShoppingListItem item) {
        Log.d("DELETE","keyRindDatabase delete");
        // Goes through the ItemDataSource wrapper, not the item data source that update and
        // createOrUpdate use.
        getShoppingListItemsDataSource().deleteItem(item);
    }

    public void deleteShoppingListItemsWithServerIds(List<Long> shoppingListItemServerIds) {
        try {
            // Failure is logged with the ids joined by commas and then reported; the exception is
            // not passed to the caller.
            getShoppingListItemDataSource().deleteByServerId(shoppingListItemServerIds);
        } catch (SQLException e) {
            Log.e(TAG, "deleteShoppingListItemsWithServerIds(" +
                    TextUtils.join(", ", shoppingListItemServerIds) + ") failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void update(ShoppingListItem shoppingListItem) {
        getShoppingListItemDataSource().update(shoppingListItem);
    }

    public void updateShoppingListItemCompletedStatus(long itemId, boolean completed) {
        try {
            // Changes only the completed flag of the item with this local id; failures are logged
            // with both arguments and reported.
            getShoppingListItemDataSource().updateShoppingListItemCompletedStatus(itemId, completed);
        } catch (SQLException e) {
            Log.e(TAG, "updateShoppingListItemCompletedStatus(" + itemId + ", " + completed + ") failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void deleteAllShoppingListItems() {
        // Clears items through the ItemDataSource wrapper's logout, the same approach
        // deleteAllShoppingLists uses for lists.
        getShoppingListItemsDataSource().logout();
    }

    public long getNumberOfIncompleteActiveShoppingListItems() {
        // Counted by the ItemDataSource wrapper, whereas getNumberOfAllShoppingListItems counts
        // through the underlying data source.
        return getShoppingListItemsDataSource().getNumberOfIncompleteActiveItems();
    }

    public List<ShoppingListItem> findAllShoppingListItemsWherePhotoNeedsUpload() {
        // Both conditions go to findAllBy in one map; the keys have to match the item's column
        // names.
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("photoNeedsUpload", true);
        fieldValues.put("active", true);
        return ListUtils.nonNullList(getShoppingListItemDataSource().findAllBy(fieldValues));
    }

    public List<ShoppingListItem> findAllShoppingListItemsWithMissingGuids() {
        List<ShoppingListItem> shoppingListItems = null;
        try {
            // shoppingListItems stays null after a failed query, and nonNullList below turns that
            // into the returned list.
            shoppingListItems = getShoppingListItemDataSource().findAllWithMissingGuids();
        } catch (SQLException e) {
            Log.e(TAG, "findAllShoppingListItemsWithMissingGuids() failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return ListUtils.nonNullList(shoppingListItems);
    }

    public ShoppingListItem findShoppingListItemByLocalId(long shoppingListItemLocalId) {
        return getShoppingListItemDataSource().findById(shoppingListItemLocalId);
    }

    public ShoppingListItem findShoppingListItemByGuid(String guid) {
        // Looks up a single item by its guid column.
        return getShoppingListItemDataSource().findBy("guid", guid);
    }

    public List<ShoppingListItem> getAllDirtyShoppingListItems() {
        // The dirty column name is passed as a string, like the dirty-list query above.
        return ListUtils.nonNullList(getShoppingListItemDataSource().findAllBy("dirty", true));
    }

    public void refresh(ShoppingListItem shoppingListItem) {
        getShoppingListItemDataSource().refresh(shoppingListItem);
    }

    public List<Long> getActiveShoppingListItemServerIds(long shoppingListId) {
        List<Long> shoppingListItemIds;
        try {
            // Takes the list's local id; on SQLException the failure is logged and reported, and
            // ListUtils.nonNullList(null) is returned instead.
            shoppingListItemIds = getShoppingListItemDataSource().getAllActiveServerIds(shoppingListId);
        } catch (SQLException e) {
            Log.e(TAG, "getActiveShoppingListItemServerIds(" + shoppingListId + ") failed", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            shoppingListItemIds = ListUtils.nonNullList(null);
        }
        return shoppingListItemIds;
    }

    public List<ShoppingListItem> getActiveShoppingListItems(ShoppingList shoppingList) {
        // A null list returns at once, without creating or querying the item data source.
        if (shoppingList == null) {
            return ListUtils.nonNullList(null);
        } else {
            return ListUtils.nonNullList(getShoppingListItemDataSource().getActiveItems(shoppingList));
        }
    }

    public List<ShoppingListItem> getCompletedShoppingListItems(ShoppingList shoppingList) {
        // Same null short-circuit as getActiveShoppingListItems, so a null list never reaches the
        // data source.
        if (shoppingList == null) {
            return ListUtils.nonNullList(null);
        } else {
            return ListUtils.nonNullList(getShoppingListItemDataSource().getCompletedItems(shoppingList));
        }
    }

    public long getNumberOfAllShoppingListItems() {
        // Counts through the underlying data source's getCount, with no active or completed filter
        // added here.
        return getShoppingListItemDataSource().getCount();
    }

    public void markAllCleanShoppingListItemsInactive() {
        try {
            // A failure is only logged; unlike most wrappers here it is not reported to
            // Crashlytics.
            getShoppingListItemDataSource().markAllCleanShoppingListItemsInactive();
        } catch (SQLException e) {
            Log.e(TAG, "markAllCleanShoppingListItemsInactive failed", e);
        }
    }

    public void markAllCleanShoppingListItemsInactive(ShoppingList shoppingList) {
        // getId is read before the try, so a null list throws NullPointerException here instead of
        // being caught with the SQLException below.
        long shoppingListId = shoppingList.getId();
        try {
            getShoppingListItemDataSource().markAllCleanShoppingListItemsInactive(shoppingListId);
        } catch (SQLException e) {
            Log.e(TAG, "markAllCleanShoppingListItemsInactive(" + shoppingListId + ") failed", e);
        }
    }

    /**
     * Shopping List Categories
     */

    private ShoppingListCategoryDataSource getShoppingListCategoryDataSource() {
        // Created lazily like the other data sources.
        if (shoppingListCategoryDataSource == null) {
            shoppingListCategoryDataSource = new ShoppingListCategoryDataSource(getContext());
        }
        return shoppingListCategoryDataSource;
    }

    public void createOrUpdate(ShoppingListCategory shoppingListCategory) {
        getShoppingListCategoryDataSource().createOrUpdate(shoppingListCategory);
    }

    public void deleteShoppingListCategoryById(long categoryId) {
        // Deletes by category id only; no exception handling is added here.
        getShoppingListCategoryDataSource().deleteById(categoryId);
    }

    /**
     * Shopping List Products
     */

    private ShoppingListProductDataSource getShoppingListProductDataSource() {
        // Created lazily like the other data sources.
        if (shoppingListProductDataSource == null) {
            shoppingListProductDataSource = new ShoppingListProductDataSource(getContext());
        }
        return shoppingListProductDataSource;
    }

    public void createOrUpdate(ShoppingListProduct shoppingListProduct) {
        getShoppingListProductDataSource().createOrUpdate(shoppingListProduct);
    }

    public int refresh(ShoppingListProduct data) {
        // Unlike the other refresh wrappers, this one passes back the data source's int result.
        return getShoppingListProductDataSource().refresh(data);
    }

    public void deleteClientProducts() {
        // Hands the alias data source to the product data source, creating it first if needed, so
        // both take part in removing client products.
        getShoppingListProductDataSource().deleteClientProducts(getShoppingListAliasDataSource());
    }

    /**
     * Shopping List Aliases
     */

    private ShoppingListAliasDataSource getShoppingListAliasDataSource() {
        // Created lazily like the other data sources.
        if (shoppingListAliasDataSource == null) {
            shoppingListAliasDataSource = new ShoppingListAliasDataSource(getContext());
        }
        return shoppingListAliasDataSource;
    }

    public void createOrUpdate(ShoppingListAlias shoppingListAlias) {
        getShoppingListAliasDataSource().createOrUpdate(shoppingListAlias);
    }

    public void deleteAliasesForShoppingListProduct(long shoppingListProductId) {
        try {
            // A failure is logged at debug level and not reported, so it shows up only in debug
            // logs.
            getShoppingListAliasDataSource().deleteAllWithShoppingListProductId(shoppingListProductId);
        } catch (SQLException e) {
            Log.d(TAG, "deleteAliasesForShoppingListProduct(" + shoppingListProductId + ") failed", e);
        }
    }

    public List<ShoppingListAlias> findAllByMatchingText(String lowerCase) {
        // The parameter is passed on as given; nothing here converts it to lower case, so callers
        // have to do that first.
        return ListUtils.nonNullList(getShoppingListAliasDataSource().findAllByMatchingText(lowerCase));
    }

    /**
     * Recommended Retailers
     */

    private RecommendedRetailerDataSource getRecommendedRetailerDataSource() {
        // Created lazily like the other data sources.
        if (recommendedRetailerDataSource == null) {
            recommendedRetailerDataSource = new RecommendedRetailerDataSource(getContext());
        }
        return recommendedRetailerDataSource;
    }

    public List<RecommendedRetailer> getAllRecommendedRetailers() {
        return getRecommendedRetailerDataSource().getAll();
    }

    public void createOrUpdate(RecommendedRetailer recommendedRetailer) {
        getRecommendedRetailerDataSource().createOrUpdate(recommendedRetailer);
    }

    public void deleteAllRecommendedRetailers() {
        getRecommendedRetailerDataSource().deleteAll();
    }

    /**
     * Retailer Sales
     */

    private RetailerSaleDataSource getRetailerSaleDataSource() {
        // Created lazily like the other data sources.
        if (retailerSaleDataSource == null) {
            retailerSaleDataSource = new RetailerSaleDataSource(getContext());
        }
        return retailerSaleDataSource;
    }

    public List<RetailerSale> getAllRetailerSales() {
        // Asks for sales whose deleted field is false, with displayOrder and true passed as the
        // ordering arguments; a null result becomes a new empty list.
        List<RetailerSale> retailerSales = getRetailerSaleDataSource().findAllBy("deleted", false, "displayOrder", true);
        if (retailerSales == null) {
            retailerSales = new ArrayList<>();
        }
        return retailerSales;
    }

    public RetailerSale findRetailerSaleById(long retailerSaleId) {
        return getRetailerSaleDataSource().findById(retailerSaleId);
    }

    public void createOrUpdate(RetailerSale retailerSale) {
        getRetailerSaleDataSource().createOrUpdate(retailerSale);
    }

    public boolean markAllRetailerSalesAsDeleted() {
        // Returns true unless the data source throws; a failure is logged but not reported to
        // Crashlytics.
        boolean success = true;
        try {
            getRetailerSaleDataSource().markAllAsDeleted();
        } catch (SQLException e) {
            Log.e(TAG, "RetailerSaleDataSource.markAllAsDeleted failed", e);
            success = false;
        }
        return success;
    }

    /**
     * Retailer Sale Pages
     */

    private RetailerSalePageDataSource getRetailerSalePageDataSource() {
        // Created lazily like the other data sources.
        if (retailerSalePageDataSource == null) {
            retailerSalePageDataSource = new RetailerSalePageDataSource(getContext());
        }
        return retailerSalePageDataSource;
    }

    public List<RetailerSalePage> getRetailerSalePages(long retailerId) {
        return getRetailerSalePageDataSource().getRetailerSalePages(retailerId);
    }

    public void createOrUpdate(RetailerSalePage retailerSalePage) {
        getRetailerSalePageDataSource().createOrUpdate(retailerSalePage);
    }

    public boolean markRetailerSalePagesAsDeleted(long retailerId) {
        // Passes the retailer id so only that retailer's pages are marked; returns false after a
        // logged failure.
        boolean success = true;
        try {
            getRetailerSalePageDataSource().markAsDeleted(retailerId);
        } catch (SQLException e) {
            Log.e(TAG, "RetailerSalePageDataSource.markAsDeleted failed", e);
            success = false;
        }
        return success;
    }

    public RetailerSalePage findRetailerSalePageByGuid(String retailerSalePageGuid) {
        // findById is called with a String guid, so this data source's id type is a string, unlike
        // the long ids used elsewhere.
        return getRetailerSalePageDataSource().findById(retailerSalePageGuid);
    }

    /**
     * Retailer Sale Index Pages
     */

    private RetailerSaleIndexPageDataSource getRetailerSaleIndexPageDataSource() {
        // Created lazily like the other data sources.
        if (retailerSaleIndexPageDataSource == null) {
            retailerSaleIndexPageDataSource = new RetailerSaleIndexPageDataSource(getContext());
        }
        return retailerSaleIndexPageDataSource;
    }

    public List<RetailerSaleIndexPage> getRetailerSaleIndexPages(long retailerId) {
        // Returns the data source result without a null check, unlike
        // getRetailerSalePinsForRetailerId.
        return getRetailerSaleIndexPageDataSource().getRetailerSaleIndexPages(retailerId);
    }

    public void createOrUpdate(RetailerSaleIndexPage retailerSaleIndexPage) {
        getRetailerSaleIndexPageDataSource().createOrUpdate(retailerSaleIndexPage);
    }

    public boolean markRetailerSaleIndexPagesAsDeleted(long retailerId) {
        // Same success pattern as markRetailerSalePagesAsDeleted: true unless the data source
        // throws.
        boolean success = true;
        try {
            getRetailerSaleIndexPageDataSource().markAsDeleted(retailerId);
        } catch (SQLException e) {
            Log.e(TAG, "RetailerSaleIndexPageDataSource.markAsDeleted failed", e);
            success = false;
        }
        return success;
    }

    public long getNumberOfRetailerSaleIndexPages(long retailerId, String metaTag) {
        // Counts the index pages of one retailer for the given meta tag.
        return getRetailerSaleIndexPageDataSource().getNumberOfType(retailerId, metaTag);
    }

	/* Retailer Sale Meta Data */

    RetailerSaleMetaDataDataSource getRetailerSaleMetaDataDataSource() {
        // Unlike the other getters this one is package-private, so other classes in com.calmera.db
        // can reach the same cached instance.
        if (retailerSaleMetaDataDataSource == null) {
            retailerSaleMetaDataDataSource = new RetailerSaleMetaDataDataSource(getContext());
        }
        return retailerSaleMetaDataDataSource;
    }

    public void createOrUpdate(RetailerSaleMetaData retailerSaleMetaData) {
        getRetailerSaleMetaDataDataSource().createOrUpdate(retailerSaleMetaData);
    }

    public void deleteAllRetailerSalesMetaData() {
        getRetailerSaleMetaDataDataSource().deleteAll();
    }

    public RetailerSaleMetaData findRetailerSaleMetaDataByRetailerId(long retailerId) {
        // The retailer id is used as the primary key of the metadata, so at most one record exists
        // per retailer.
        return getRetailerSaleMetaDataDataSource().findById(retailerId);
    }

    public List<RetailerSaleMetaData> getAllRetailerSaleMetaData() {
        // The result goes through ListUtils.nonNullList before it reaches callers.
        return ListUtils.nonNullList(getRetailerSaleMetaDataDataSource().getAll());
    }

    /**
     * Retailer Sale Pins
     */

    private RetailerSalePinDataSource getRetailerSalePinDataSource() {
        // Created lazily like the other data sources.
        if (retailerSalePinDataSource == null) {
            retailerSalePinDataSource = new RetailerSalePinDataSource(getContext());
        }
        return retailerSalePinDataSource;
    }

    public RetailerSalePin getRetailerSalePin(long pinId) {
        return getRetailerSalePinDataSource().findById(pinId);
    }

    public List<RetailerSalePin> getRetailerSalePinsForRetailerId(long retailerId) {
        // Filters on the retailer id and on deleted being false, passed together in one map to
        // findAllBy.
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("retailerId", retailerId);
        fieldValues.put("deleted", false);
        return ListUtils.nonNullList(getRetailerSalePinDataSource().findAllBy(fieldValues));
    }

    public List<RetailerSalePin> getRetailerSalePinsForTargetGuid(String targetGuid) {
        // Has no deleted filter, so pins marked deleted that share the guid are returned as well;
        // null becomes a new empty list.
        List<RetailerSalePin> retailerSalePins = getRetailerSalePinDataSource().findAllBy("targetGuid", targetGuid);
        if (retailerSalePins == null) {
            retailerSalePins = new ArrayList<>();
        }
        return retailerSalePins;
    }

    public void createOrUpdate(RetailerSalePin retailerSalePin) {
        getRetailerSalePinDataSource().createOrUpdate(retailerSalePin);
    }

    public void deleteRetailerSalePin(long retailerSalePinId) {
        // Deletes a single pin by its id, with no exception handling added here.
        getRetailerSalePinDataSource().deleteById(retailerSalePinId);
    }

    public void deleteRetailerSalePinsForRetailer(long retailerId) {
        // A retailer id of 0 returns at once, so the pin data source is neither created nor
        // queried for it.
        if (0L == retailerId) {
            return;
        }
        try {
            // Any SQLException is reported to Crashlytics and logged; the caller gets no
            // indication of the failure.
            getRetailerSalePinDataSource().deleteAllWithRetailerId(retailerId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "deleteRetailerSalePinsForRetailer failed", e);
        }
    }
}
