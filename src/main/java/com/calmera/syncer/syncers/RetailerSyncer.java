/*
 * Converts API retailers into database retailers stamped with a client retailer id and saves each
 * one with createOrUpdate. The list overload forwards each element to the single-retailer
 * overload.
 */
package com.calmera.syncer.syncers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Retailer;
import com.calmera.syncer.converters.ApiRetailerToDbRetailer;

import java.util.List;

public class RetailerSyncer {

    private final KeyRingDatabase keyRingDatabase;

    public RetailerSyncer(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * Returns null for a null retailer, which is how ClientRetailerSyncer's missing-retailer case
     * ends up saving nothing.
     */
    public Retailer sync(com.calmera.api.models.Retailer retailer, long clientRetailerId) {
        if (retailer == null) {
            return null;
        }

        Retailer dbRetailer = ApiRetailerToDbRetailer.convert(retailer);
        dbRetailer.setClientRetailerId(clientRetailerId);
        keyRingDatabase.createOrUpdate(dbRetailer);

        return dbRetailer;
    }

    /**
     * A null list does nothing, and each null element is skipped by the overload above.
     */
    public void sync(List<com.calmera.api.models.Retailer> retailers, long clientRetailerId) {
        if (retailers == null) {
            return;
        }

        for (com.calmera.api.models.Retailer retailer : retailers) {
            sync(retailer, clientRetailerId);
        }
    }

}
