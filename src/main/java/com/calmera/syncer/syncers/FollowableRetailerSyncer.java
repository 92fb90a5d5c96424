/*
 * Writes the retailers nested in followable client retailers through a RetailerEntityDataSource
 * opened per call. It then hands the response's version back to the caller. The static entry point
 * returns SYNC_FAILED when the payload is null. Each client retailer contributes only its nested
 * retailer's id, name, logo url and view url.
 */
package com.calmera.syncer.syncers;

import android.content.Context;

import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.FollowableRetailers;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.RetailerEntityDataSource;

import java.util.List;

public class FollowableRetailerSyncer {

    /**
     * Sentinel returned by syncFollowableRetailerData in place of a version when the payload is
     * null.
     */
    public static final long SYNC_FAILED = -1;

    private final KeyRingDatabase keyRingDatabase;
    private final ClientRetailerSyncer clientRetailerSyncer;

    public FollowableRetailerSyncer(KeyRingDatabase keyRingDatabase, ClientRetailerSyncer clientRetailerSyncer) {
        this.keyRingDatabase = keyRingDatabase;
        this.clientRetailerSyncer = clientRetailerSyncer;
    }

    public static long syncFollowableRetailerData(Context context, FollowableRetailers followableRetailers) {
        if (followableRetailers == null) {
            return SYNC_FAILED;
        }

        // A null retailers list still returns the version, because only a null payload counts as
        // failure.
        syncFollowableRetailers(context, followableRetailers.retailers);

        return followableRetailers.version;
    }

    private static void syncFollowableRetailers(Context context, List<ClientRetailer> clientRetailers) {
        if (clientRetailers == null) {
            return;
        }

        // One data source serves the whole list. It is closed in finally, so an exception on one
        // retailer still releases it.
        RetailerEntityDataSource retailerEntityDataSource = new RetailerEntityDataSource(context);

        try {
            for (ClientRetailer clientRetailer : clientRetailers) {
                syncClientRetailer(retailerEntityDataSource, clientRetailer);
            }
        } finally {
            retailerEntityDataSource.close();
        }
    }

    private static void syncClientRetailer(RetailerEntityDataSource retailerEntityDataSource, ClientRetailer clientRetailer) {
        retailerEntityDataSource.createOrUpdate(convert(clientRetailer.retailer));
    }

    /**
     * Copies four fields into a new entity, keeping the server's retailer id as the entity id.
     */
    private static com.calmera.db.entities.Retailer convert(com.calmera.api.models.Retailer apiRetailer) {
        com.calmera.db.entities.Retailer dbRetailer = new com.calmera.db.entities.Retailer();
        dbRetailer.setId(apiRetailer.id);
        dbRetailer.setName(apiRetailer.name);
        dbRetailer.setLogoUrl(apiRetailer.logo_url);
        dbRetailer.setViewUrl(apiRetailer.view_url);
        return dbRetailer;
    }
}
