/*
 * Saves one API client retailer, then its cards, retailer, circulars and coupons. Each child row
 * is linked to the client retailer by the id read back from the saved entity. build wires all four
 * child syncers to the same database. The constructor lets callers supply their own syncers.
 */
package com.calmera.syncer.syncers;

import com.calmera.add_card.AddCardActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.syncer.converters.ApiClientRetailerToDbClientRetailer;

public class ClientRetailerSyncer {
    
    private final KeyRingDatabase keyRingDatabase;
    private final RetailerSyncer retailerSyncer;
    private final CardSyncer cardSyncer;
    private final CircularSyncer circularSyncer;
    private final CouponSyncer couponSyncer;

    /**
     * Factory that gives the parent and every child syncer the same KeyRingDatabase.
     */
    public static ClientRetailerSyncer build(KeyRingDatabase keyRingDatabase) {
        return new ClientRetailerSyncer(
            keyRingDatabase,
            new RetailerSyncer(keyRingDatabase),
            new CardSyncer(keyRingDatabase),
            new CircularSyncer(keyRingDatabase),
            new CouponSyncer(keyRingDatabase)
        );
    }

    public ClientRetailerSyncer(KeyRingDatabase keyRingDatabase, RetailerSyncer retailerSyncer,
                                CardSyncer cardSyncer, CircularSyncer circularSyncer,
                                CouponSyncer couponSyncer) {
        this.keyRingDatabase = keyRingDatabase;
        this.retailerSyncer = retailerSyncer;
        this.cardSyncer = cardSyncer;
        this.circularSyncer = circularSyncer;
        this.couponSyncer = couponSyncer;
    }

    public ClientRetailer sync(com.calmera.api.models.ClientRetailer clientRetailer,
                               AddCardActivity.ClientRetailerSyncerCallback callback) {
        if (clientRetailer == null) {
            return null;
        }

        // A missing retailer yields retailer id 0. For example, a client retailer with retailer ==
        // null is stored with retailerId 0, and retailerSyncer below skips the null retailer.
        long retailerId = clientRetailer.retailer == null ? 0 : clientRetailer.retailer.id;
        ClientRetailer dbClientRetailer = ApiClientRetailerToDbClientRetailer.convert(clientRetailer);
        dbClientRetailer.setRetailerId(retailerId);
        keyRingDatabase.createOrUpdate(dbClientRetailer);

        // Read only after createOrUpdate, so the children get whatever id the save left on the
        // entity. Moving the child syncs above the save would link them to a stale id.
        long clientRetailerId = dbClientRetailer.getId();

        cardSyncer.sync(clientRetailer.cards, clientRetailerId);
        retailerSyncer.sync(clientRetailer.retailer, clientRetailerId);
        circularSyncer.sync(clientRetailer.circulars, clientRetailerId);
        couponSyncer.sync(clientRetailer.coupons, clientRetailerId);

        // The callback may be null. When given, it runs only after every child syncer has
        // returned, and it receives the saved entity.
        if (callback != null) {
            callback.onSync(dbClientRetailer);
        }

        return dbClientRetailer;
    }
}
