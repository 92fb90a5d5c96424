/*
 * Turns API circulars into database circulars, links each one to a client retailer id and saves it
 * with createOrUpdate. The list overload calls the single-circular overload once per element.
 */
package com.calmera.syncer.syncers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Circular;
import com.calmera.syncer.converters.ApiCircularToDbCircular;

import java.util.List;

public class CircularSyncer {

    private final KeyRingDatabase keyRingDatabase;

    public CircularSyncer(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }

    /**
     * Returns null for a null circular without touching the database. Otherwise it returns the
     * entity it passed to createOrUpdate.
     */
    public Circular sync(com.calmera.api.models.Circular circular, long clientRetailerId) {
        if (circular == null) {
            return null;
        }

        Circular dbCircular = ApiCircularToDbCircular.convert(circular);
        dbCircular.setClientRetailerId(clientRetailerId);
        keyRingDatabase.createOrUpdate(dbCircular);

        return dbCircular;
    }

    /**
     * A null list is a no-op, and null entries inside it are skipped by the overload above.
     */
    public void sync(List<com.calmera.api.models.Circular> circulars, long clientRetailerId) {
        if (circulars == null) {
            return;
        }

        for (com.calmera.api.models.Circular circular : circulars) {
            sync(circular, clientRetailerId);
        }
    }
}
