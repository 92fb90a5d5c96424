package com.calmera.location_reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.calmera.account.Account;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DalsavikApiTest;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nortafen.util.geofence.GeofenceManager;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** The location reminder jobs through their screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationServices.class)
public class LocationRemindersTest {
    private MainApplication app;
    private String token;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = (MainApplication) RuntimeEnvironment.getApplication();
        ShadowLocationServices.geofences.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7480); fix.setLongitude(-73.9860); fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() throws Exception {
        // GeofenceManager is a process singleton; the next test's application makes its own.
        java.lang.reflect.Field instance = GeofenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void signIn(String email) throws Exception {
        token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), email);
        new Account(new KeyRingSettings(app), new KeyRingDatabase(app)).login(token, email, true, app, false, -1L);
        ClientRetailer grocer = new ClientRetailer();
        grocer.setId(1);
        grocer.setCustomTitle("Green Grocer");
        grocer.setCustomLogoUrl(LocalServer.get().getUrl() + "images/logos/101.png");
        new KeyRingDatabase(app).createOrUpdate(grocer);
    }

    private JsonArray serverReminders() throws Exception {
        Request get = new Request.Builder().url(LocalServer.get().getUrl() + "api/v5/location_reminders.json?api_token=" + token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(get).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray();
        }
    }

    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    private LocationRemindersMapFragment openFromCard(boolean isEdit) throws Exception {
        Intent intent = LocationRemindersActivity.Companion.getInstance(app, 1L, isEdit, true);
        LocationRemindersActivity activity = Robolectric.buildActivity(LocationRemindersActivity.class, intent).setup().get();
        return waitFor(() -> (LocationRemindersMapFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LocationRemindersMapFragment.TAG));
    }

    @Test
    public void addReminderAtNearbyStoreFromCard() throws Exception {
        signIn("reminders-add@example.com");
        LocationRemindersMapFragment map = openFromCard(false);
        LocationReminder store = map.getLocationReminders().get(0);
        assertEquals("350 5th Ave, New York, NY", store.getAddress());

        store.setNote("Buy apples");
        map.onNoteAdded(store);
        map.onAdd(store);
        JsonArray onServer = waitFor(() -> serverReminders().size() == 1 ? serverReminders() : null);
        long id = onServer.get(0).getAsJsonObject().get("id").getAsLong();
        assertEquals("Buy apples", onServer.get(0).getAsJsonObject().get("note").getAsString());

        Geofence fence = waitFor(() -> ShadowLocationServices.geofences.get(String.valueOf(id)));
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL, fence.getTransitionTypes());
        assertEquals(304.8f, fence.getRadius(), 0.01f);
        assertEquals(40.7484, fence.getLatitude(), 1e-6);
    }
}
