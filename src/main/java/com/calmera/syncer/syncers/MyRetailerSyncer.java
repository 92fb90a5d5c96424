/*
 * Records the client retailers in the user's list with their position from the server response. It
 * then syncs each full client retailer through ClientRetailerSyncer. The one-argument constructor
 * builds a ClientRetailerSyncer on the same database.
 */
package com.calmera.syncer.syncers;

import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.MyRetailers;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.MyRetailer;

public class MyRetailerSyncer {

    private final KeyRingDatabase keyRingDatabase;
    private final ClientRetailerSyncer clientRetailerSyncer;

    public MyRetailerSyncer(KeyRingDatabase keyRingDatabase) {
        this(keyRingDatabase, ClientRetailerSyncer.build(keyRingDatabase));
    }

    public MyRetailerSyncer(KeyRingDatabase keyRingDatabase, ClientRetailerSyncer clientRetailerSyncer) {
        this.keyRingDatabase = keyRingDatabase;
        this.clientRetailerSyncer = clientRetailerSyncer;
    }

    /**
     * The list index becomes the display order. For example, the third retailer in the response
     * gets displayOrder 2.
     */
    public void sync(MyRetailers myRetailers) {
        if (myRetailers == null) {
            return;
        }

        if (myRetailers.retailers != null) {
            for (int i = 0; i < myRetailers.retailers.size(); i++) {
                sync(myRetailers.retailers.get(i), i);
            }
        }
    }

    /**
     * The row id and clientRetailerId are both the client retailer's id, so the two rows share one
     * key. This row is saved before the client retailer itself.
     */
    public MyRetailer sync(ClientRetailer clientRetailer, int displayOrder) {
        MyRetailer myRetailer = new MyRetailer();
        myRetailer.setId(clientRetailer.id);
        myRetailer.setClientRetailerId(clientRetailer.id);
        myRetailer.setActive(clientRetailer.active);
        myRetailer.setDisplayOrder(displayOrder);
        keyRingDatabase.createOrUpdate(myRetailer);

        // An empty callback is passed because the saved client retailer is not needed here.
        clientRetailerSyncer.sync(clientRetailer, dbClientRetailer -> {});

        return myRetailer;
    }

}
