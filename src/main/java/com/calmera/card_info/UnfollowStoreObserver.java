package com.calmera.card_info;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.MyRetailer;

/**
 * Marks a client retailer unfollowed in the local database as soon as it is created, before the
 * caller sends the unfollow to the server, so screens reloading from the database show the store
 * as not followed and the Cards tab (active my retailers) no longer lists it. Callers keep no
 * reference to it.
 */
public class UnfollowStoreObserver {

    public UnfollowStoreObserver(KeyRingDatabase keyRingDatabase, long clientRetailerId) {
        final ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        if (clientRetailer == null) {
            return;
        }
        clientRetailer.setFollowed(false);
        clientRetailer.setCanFollow(true);
        clientRetailer.setCanUnfollow(false);
        keyRingDatabase.update(clientRetailer);
        // The row's id is its client retailer's id (MyRetailerSyncer).
        final MyRetailer myRetailer = keyRingDatabase.findMyRetailerById(clientRetailerId);
        if (myRetailer != null) {
            myRetailer.setActive(false);
            keyRingDatabase.update(myRetailer);
        }
    }
}
