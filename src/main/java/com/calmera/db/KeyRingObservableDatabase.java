package com.calmera.db;

/**
 * Wraps the KeyRingDatabase singleton for reactive callers (provided by ApplicationModule).
 */
public class KeyRingObservableDatabase {
    private final KeyRingDatabase keyRingDatabase;

    public KeyRingObservableDatabase(KeyRingDatabase keyRingDatabase) {
        this.keyRingDatabase = keyRingDatabase;
    }
}
