/*
 * Replaces the stored recommended retailers with those in a server response. All existing
 * recommendations are deleted first. Then each client retailer gets a recommendation row pointing
 * at its id and is synced in full through ClientRetailerSyncer.
 */
package com.calmera.syncer.syncers;

import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.RecommendedRetailers;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.RecommendedRetailer;

public class RecommendedRetailerSyncer {

    private final KeyRingDatabase keyRingDatabase;
    private final ClientRetailerSyncer clientRetailerSyncer;

    public RecommendedRetailerSyncer(KeyRingDatabase keyRingDatabase,
                                     ClientRetailerSyncer clientRetailerSyncer) {
        this.keyRingDatabase = keyRingDatabase;
        this.clientRetailerSyncer = clientRetailerSyncer;
    }

    public void sync(RecommendedRetailers recommendedRetailers) {
        if (recommendedRetailers == null) {
            return;
        }

        // Deletion happens even when the retailers list is null, so such a response clears every
        // recommendation. A null response keeps them.
        keyRingDatabase.deleteAllRecommendedRetailers();

        if (recommendedRetailers.retailers != null) {
            for (ClientRetailer recommendedRetailer : recommendedRetailers.retailers) {
                sync(recommendedRetailer);
            }
        }
    }

    /**
     * Null entries are skipped. Unlike the my and trending rows, this row's own id is not set
     * here; only clientRetailerId links it.
     */
    private RecommendedRetailer sync(ClientRetailer recommendedRetailer) {
        if (recommendedRetailer == null) {
            return null;
        }

        RecommendedRetailer dbRecommendedRetailer = new RecommendedRetailer();
        dbRecommendedRetailer.setClientRetailerId(recommendedRetailer.id);
        keyRingDatabase.createOrUpdate(dbRecommendedRetailer);

        // The client retailer is synced after its recommendation row is saved, and the empty
        // callback discards the result.
        clientRetailerSyncer.sync(recommendedRetailer, dbClientRetailer -> {});

        return dbRecommendedRetailer;
    }
}
