package com.calmera.location;

import android.location.Address;
import android.location.Location;

/**
 * The last stored fix and the address geocoded for it, as read from LocationPreferenceStore.
 * Either may be null.
 */
public class LocationData {
    private final Location mLocation;
    private final Address mAddress;

    public LocationData(Location location, Address address) {
        mLocation = location;
        mAddress = address;
    }

    public Address getAddress() {
        return mAddress;
    }

    public Location getLocation() {
        return mLocation;
    }
}
