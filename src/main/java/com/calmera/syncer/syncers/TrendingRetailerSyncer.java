/*
 * Saves one page of trending retailers. Each client retailer in the page gets a trending row with
 * the page number, next page url, response version and its position, and is then synced in full
 * through ClientRetailerSyncer. The one-argument constructor builds a ClientRetailerSyncer on the
 * same database.
 */
package com.calmera.syncer.syncers;

import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.TrendingRetailers;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.TrendingRetailer;

public class TrendingRetailerSyncer {

    public static final int SYNC_POLICY_KEEP = 0;
    public static final int SYNC_POLICY_DELETE = 1;

    private final KeyRingDatabase keyRingDatabase;
    private final ClientRetailerSyncer clientRetailerSyncer;

    public TrendingRetailerSyncer(KeyRingDatabase keyRingDatabase) {
        this(keyRingDatabase, ClientRetailerSyncer.build(keyRingDatabase));
    }

    public TrendingRetailerSyncer(KeyRingDatabase keyRingDatabase,
                                  ClientRetailerSyncer clientRetailerSyncer) {
        this.keyRingDatabase = keyRingDatabase;
        this.clientRetailerSyncer = clientRetailerSyncer;
    }

    public void sync(TrendingRetailers trendingRetailers) {
        if (trendingRetailers == null) {
            return;
        }

        // Page-level values are read once and copied onto every row, so each row records which
        // page it came from and where the next one is.
        int page = trendingRetailers.current_page;
        long version = trendingRetailers.version;
        String nextPageUrl = trendingRetailers.next_page_url;

        if (trendingRetailers.retailers != null) {
            for (int i = 0; i < trendingRetailers.retailers.size(); i++) {
                sync(trendingRetailers.retailers.get(i), version, page, nextPageUrl, i);
            }
        }
    }

    /**
     * The row id equals the client retailer id. deleted is reset to false on each sync, and
     * displayOrder restarts at 0 on every page. For example, the first retailer of page 2 gets
     * page 2 and displayOrder 0.
     */
    public TrendingRetailer sync(ClientRetailer clientRetailer, long version,
                                 int page, String nextPageUrl, int displayOrder) {
        TrendingRetailer trendingRetailer = new TrendingRetailer();
        trendingRetailer.setId(clientRetailer.id);
        trendingRetailer.setClientRetailerId(clientRetailer.id);
        trendingRetailer.setVersion(version);
        trendingRetailer.setPage(page);
        trendingRetailer.setNextPageUrl(nextPageUrl);
        trendingRetailer.setDisplayOrder(displayOrder);
        trendingRetailer.setDeleted(false);
        trendingRetailer.setActive(clientRetailer.active);
        keyRingDatabase.createOrUpdate(trendingRetailer);

        // Runs after the trending row is saved, with a callback that does nothing.
        clientRetailerSyncer.sync(clientRetailer, dbClientRetailer -> {});

        return trendingRetailer;
    }

}
