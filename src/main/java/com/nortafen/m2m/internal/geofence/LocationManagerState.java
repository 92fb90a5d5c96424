/*
 * Keeps one process-wide instance of the location manager's persistent state, saved to and
 * reloaded from a serialized file in the app's cache directory. singleton creates the instance and
 * restores it from the file on first use. commit writes the whole object out, and restore copies
 * fields from a freshly deserialized copy into the live instance. restore skips the read when the
 * file's modified time equals the last one loaded. Setters change memory only, so changes survive
 * a restart only after commit. Setters are synchronized and return the instance for chaining.
 */
package com.nortafen.m2m.internal.geofence;

import android.content.Context;

import com.nortafen.m2m.internal.data.StoreLocation;
import com.nortafen.m2m.internal.data.UserLocation;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.IoUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocationManagerState implements Serializable {
    private static String LOG_TAG = "inmarket.LocationManagerState";
    private static LocationManagerState instance;
    private static String STATE_FILE = "LocationManagerState.State.ser";

    /**
     * Must stay the same for files already written to deserialize into this class; Java
     * serialization rejects a mismatched value.
     */
    private static final long serialVersionUID = -1456498832982377124L;

    /**
     * Transient, so neither the context nor the last loaded modified time is written to the file.
     * In a deserialized copy they start as null and 0.
     */
    private transient Context context = null;
    private transient long lastFileMTime = 0;

    // The last boundary region that fetched the layers of boundaries around it
    private StoreLocation lastBoundaryRegion = null;

    /**
     * 300 is only the initial capacity; the list can grow past it.
     */
    private ArrayList<StoreLocation> lastNetworkRequestedBatch = new ArrayList<>(300);

    private UserLocation lastUserLocation = null;
    private Double lastUserSpeed = null;
    private UserLocation lastSuccessfulLocationsRequestedAt = null;
    private Long lastSuccessfulLocationsRequestTime = 0L;
    private Integer locationUpdatesFailingToTriggerFetch = 0;
    private Integer locationRefreshRetryCount = 0;

    /**
     * Not transient, so the lock is written out with the state. restore copies only data fields
     * from a loaded copy, so the live instance keeps its own lock.
     */
    private ReadWriteLock readWriteLock;

    /**
     * restore holds this lock's write side while it replaces fields, so other users of the lock
     * wait until the replacement is done.
     */
    public ReadWriteLock getReadWriteLock() {
        return readWriteLock;
    }

    private LocationManagerState (Context passedContext) {
        this.context = passedContext;
        this.readWriteLock = new ReentrantReadWriteLock();
    }

    /**
     * Each call replaces the stored context with the one passed in, so commit and restore resolve
     * the cache directory through the latest caller's context. The file is read only when the
     * instance is first created.
     */
    public static synchronized LocationManagerState singleton(Context passedContext) {
        if (null == instance) {
            instance = new LocationManagerState(passedContext);
            instance.restore();
        }
        instance.context = passedContext;
        return instance;
    }

    /**
     * Holds only the object monitor, not the read/write lock, while serializing the whole
     * instance.
     */
    synchronized public void commit() {
        File file = new File(context.getCacheDir(), STATE_FILE);
        IoUtil.serializeObject(file, this);
    }

    synchronized public void restore() {
        readWriteLock.writeLock().lock();
        try {
            File file = new File(context.getCacheDir(), STATE_FILE);
            // A missing file leaves the in-memory values untouched.
            if (!file.exists()) {
                Log.GEO.v(LOG_TAG, "restore() - state file does not exist, so returning");
                return;
            }

            // For example, after a load at modified time 1000, a file still at 1000 is skipped,
            // while a file at 2000 is loaded and 2000 is recorded.
            if (file.lastModified() != lastFileMTime) {
                LocationManagerState state = (LocationManagerState) IoUtil.deserializeObject(file);
                // A null result leaves both the current values and the recorded modified time
                // unchanged, so the next restore tries the file again.
                if (null != state) {
                    Log.GEO.v(LOG_TAG, "restore() - successfully loaded last state; copying to current");
                    lastFileMTime = file.lastModified();
                    lastBoundaryRegion = state.lastBoundaryRegion;
                    // The loaded list is adopted as it is, not copied.
                    lastNetworkRequestedBatch = state.lastNetworkRequestedBatch;
                    lastUserLocation = state.lastUserLocation;
                    lastUserSpeed = state.lastUserSpeed;
                    lastSuccessfulLocationsRequestedAt = state.lastSuccessfulLocationsRequestedAt;
                    lastSuccessfulLocationsRequestTime = state.lastSuccessfulLocationsRequestTime;
                    locationUpdatesFailingToTriggerFetch = state.locationUpdatesFailingToTriggerFetch;
                    locationRefreshRetryCount = state.locationRefreshRetryCount;
                }
            } else {
                Log.GEO.v(LOG_TAG, "restore() - file modified time has not changed, so will not reload");
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }


    /**
     * Returns a copy, so callers can change it without affecting the stored batch. The setter, by
     * contrast, keeps the caller's own list.
     */
    synchronized public ArrayList<StoreLocation> getLastNetworkRequestedBatch() {
        return new ArrayList<>(lastNetworkRequestedBatch);
    }

    synchronized public LocationManagerState setLastNetworkRequestedBatch(ArrayList<StoreLocation> lastNetworkRequestedBatch) {

        this.lastNetworkRequestedBatch = lastNetworkRequestedBatch;
        return this;
    }

    public long getLastSuccessfulLocationsRequestTime() {
        return lastSuccessfulLocationsRequestTime;
    }

    synchronized public LocationManagerState setLastSuccessfulLocationsRequestTime(long lastSuccessfulLocationsRequestTime) {
        this.lastSuccessfulLocationsRequestTime = lastSuccessfulLocationsRequestTime;
        return this;
    }

    public UserLocation getLastUserLocation() {
        return lastUserLocation;
    }

    synchronized public LocationManagerState setLastUserLocation(UserLocation lastUserLocation) {
        this.lastUserLocation = lastUserLocation;
        return this;
    }

    public Double getLastUserSpeed() {
        return lastUserSpeed;
    }

    synchronized public LocationManagerState setLastUserSpeed(Double lastUserSpeed) {
        this.lastUserSpeed = lastUserSpeed;
        return this;
    }

    public UserLocation getLastSuccessfulLocationsRequestedAt() {
        return lastSuccessfulLocationsRequestedAt;
    }

    synchronized public LocationManagerState setLastSuccessfulLocationsRequestedAt(UserLocation lastSuccessfulLocationsRequestedAt) {
        this.lastSuccessfulLocationsRequestedAt = lastSuccessfulLocationsRequestedAt;
        return this;
    }

    public Integer getLocationRefreshRetryCount() {
        return locationRefreshRetryCount;
    }

    synchronized public LocationManagerState setLocationRefreshRetryCount(Integer locationRefreshRetryCount) {
        this.locationRefreshRetryCount = locationRefreshRetryCount;
        return this;
    }

    public StoreLocation getLastBoundaryRegion() {
        return lastBoundaryRegion;
    }

    synchronized public LocationManagerState setLastBoundaryRegion(StoreLocation lastBoundaryRegion) {
        this.lastBoundaryRegion = lastBoundaryRegion;
        return this;
    }

    public Integer getLocationUpdatesFailingToTriggerFetch() {
        return locationUpdatesFailingToTriggerFetch;
    }

    synchronized public LocationManagerState setLocationUpdatesFailingToTriggerFetch(Integer locationUpdatesFailingToTriggerFetch) {
        this.locationUpdatesFailingToTriggerFetch = locationUpdatesFailingToTriggerFetch;
        return this;
    }

}
