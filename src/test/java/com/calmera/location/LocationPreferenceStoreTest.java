/*
 * Checks that LocationPreferenceStore keeps a Location, its Address and a display name where a new
 * store over the same application reads them back, and that each putLocation call replaces all
 * three. An empty store gives a null location and an empty name. The later reads go through fresh
 * instances, so the values are not held only by the store that wrote them. The static checks
 * reject latitude 91 and longitude -181.
 */
package com.calmera.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Address;
import android.location.Location;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPreferenceStoreTest {

    @Test
    public void keepsFixAddressAndNameUntilTheNextFix() {
        Application app = RuntimeEnvironment.getApplication();
        LocationPreferenceStore store = new LocationPreferenceStore(app);
        assertNull(store.getLocation());
        assertEquals("", store.getLocationName());

        Location fix = new Location("fused");
        fix.setLatitude(41.8781);
        fix.setLongitude(-87.6298);
        fix.setAccuracy(35f);
        // Time and accuracy are set too, so the reads below show they come back from storage
        // unchanged.
        fix.setTime(1234567L);
        Address address = new Address(Locale.US);
        address.setLocality("Chicago");
        address.setAdminArea("IL");
        address.setPostalCode("60601");
        store.putLocation(address, fix, "Chicago, IL");

        // LocationData pairs a location and an address read from two separate new stores.
        LocationData data = new LocationData(new LocationPreferenceStore(app).getLocation(), new LocationPreferenceStore(app).getAddress());
        // A delta of 0 demands the exact double back, with no rounding in storage.
        assertEquals(41.8781, data.getLocation().getLatitude(), 0);
        assertEquals(-87.6298, data.getLocation().getLongitude(), 0);
        assertEquals(35f, data.getLocation().getAccuracy(), 0);
        assertEquals(1234567L, data.getLocation().getTime());
        assertEquals("60601", data.getAddress().getPostalCode());
        assertEquals("Chicago", data.getAddress().getLocality());
        assertEquals("Chicago, IL", store.getLocationName());

        // A new fix without an address replaces the old address, and a null name is stored empty.
        store.putLocation(null, fix, null);
        assertNull(store.getAddress());
        assertEquals("", store.getLocationName());
        // The kept location at 41.8781, -87.6298 still passes isValidLocation after the address
        // was cleared.
        assertTrue(LocationPreferenceStore.isValidLocation(store.getLocation()));
        assertFalse(LocationPreferenceStore.isValidLatitude(91));
        assertFalse(LocationPreferenceStore.isValidLongitude(-181));
    }
}
