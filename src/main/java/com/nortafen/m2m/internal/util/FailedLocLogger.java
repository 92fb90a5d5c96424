/*
 * Holds one process-wide store of locations whose request failed. It is loaded from a serialized
 * cache file on first use and the file is rewritten after every change. addLocation appends and
 * saves, and getFailedLocationLocs returns everything held and saves an empty list, so each
 * location is handed out once.
 */
package com.nortafen.m2m.internal.util;

import android.content.Context;

import com.nortafen.m2m.internal.data.UserLocation;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the locations whose /location/loc request failed (in a cache file), so the next request
 * reports them ("failedLocationLocs"). Reading them hands them over and empties the store.
 */
public class FailedLocLogger {
    private static final String FILE_NAME = "FailedLocLogger.ser";
    private static final int MAX_LOCATIONS = 50;
    private static FailedLocLogger instance;

    private final File file;
    private ArrayList<UserLocation> locations;

    @SuppressWarnings("unchecked")
    private FailedLocLogger(Context context) {
        file = new File(context.getApplicationContext().getCacheDir(), FILE_NAME);
        Object saved = IoUtil.deserializeObject(file);
        // A missing or unreadable file, or one that does not hold a list, starts the store empty.
        locations = saved instanceof ArrayList ? (ArrayList<UserLocation>) saved : new ArrayList<>();
    }

    public static synchronized FailedLocLogger logger(Context context) {
        if (instance == null) {
            instance = new FailedLocLogger(context);
        }
        return instance;
    }

    public synchronized void addLocation(UserLocation location) {
        if (location == null) {
            return;
        }
        locations.add(location);
        // Caps the store at 50 by dropping the oldest entries from index 0, so adding a 51st
        // location removes the first one.
        while (locations.size() > MAX_LOCATIONS) {
            locations.remove(0);
        }
        IoUtil.serializeObject(file, locations);
    }

    public synchronized ArrayList<UserLocation> getFailedLocationLocs() {
        // The held list is returned and a new one takes its place, so later adds never change the
        // list the caller received.
        ArrayList<UserLocation> ret = locations;
        locations = new ArrayList<>();
        IoUtil.serializeObject(file, locations);
        return ret;
    }
}
