// Stand-in for Airship's AirshipLocationClient (com.urbanairship.android:urbanairship-location, not
// served): the type of UAirship.getLocationClient(), which is null without the location module.
package com.urbanairship.location;

public interface AirshipLocationClient {

    boolean isLocationUpdatesEnabled();

    void setLocationUpdatesEnabled(boolean enabled);

    boolean isBackgroundLocationAllowed();

    void setBackgroundLocationAllowed(boolean allowed);
}
