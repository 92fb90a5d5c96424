/*
 * Drives location reminders end to end under Robolectric. A test signs in against LocalServer,
 * stores client retailer 1, and opens LocationRemindersActivity as a card does. It then checks the
 * local store through LocationReminderManager, the server through its JSON API, and the geofences
 * that ShadowLocationServices records. waitFor awaits background work by idling the main looper
 * and polling a condition. setUp grants location and notification permissions and simulates a GPS
 * reading, and tearDown clears GeofenceManager's singleton by reflection. Other tests cover the
 * settings screen's swipe delete and frequency choice, the dwell notification, the dialogs for too
 * many reminders and for location being off, and the permission screens.
 */
package com.calmera.location_reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calmera.card_info.CardInfoActivity;
import com.calmera.home.tabs.CardsFragment;
import com.calmera.location.BgLocationActivity;
import com.calmera.location.RequestLocationActivity;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calmera.home.HomeActivity;
import com.ralnebex.kring.google.zxing.client.android.R;

import org.robolectric.RuntimeEnvironment;

import android.webkit.WebView;
import com.calmera.account.Account;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.AppConstants;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DalsavikApiTest;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortafen.util.geofence.GeofenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** The location reminder jobs through their screens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationServices.class)
public class LocationRemindersTest {
    private MainApplication app;
    /**
     * The API token from signIn, which serverReminders uses to query the server as the same user;
     * it is null until signIn runs.
     */
    private String token;
    /**
     * The controller that openFromCard built last; shownMap and recreate act on it.
     */
    private ActivityController<LocationRemindersActivity> screen;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The start's users/current.json (no token yet: 401) answers on the main looper once a test idles it, i.e. on
        // our screen after signIn; as on a device the start's prompt is past: today's prompt counts as shown.
        com.calmera.dialog.LoginPromptTracker.Companion.setShownToday(androidx.preference.PreferenceManager.getDefaultSharedPreferences(app));
        // geofences is a static map on the shadow and is kept across tests, so it is emptied
        // first.
        ShadowLocationServices.geofences.clear();
        // Granting fine and background location and notifications lets the flows reach geofencing
        // and notifications directly; tests that need a refusal deny one again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7480); fix.setLongitude(-73.9860); fix.setTime(System.currentTimeMillis());
        // Gives LocationManager a GPS reading at 40.7480, -73.9860 stamped with the current time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() throws Exception {
        // GeofenceManager is a process singleton; the next test's application makes its own.
        java.lang.reflect.Field instance = GeofenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set() takes null as its object.
        instance.set(null, null);
    }

    /**
     * Gets a token from the local server and logs the account in through Account.login. It then
     * stores a Retailer and a ClientRetailer, both id 1 and named Green Grocer, which the reminder
     * and card screens below look up.
     */
    private void signIn(String email) throws Exception {
        token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), email);
        new Account(new KeyRingSettings(app), new KeyRingDatabase(app)).login(token, email, true, app, false, -1L);
        ClientRetailer grocer = new ClientRetailer();
        grocer.setId(1);
        grocer.setCustomTitle("Green Grocer");
        grocer.setCustomLogoUrl(LocalServer.get().getUrl() + "images/logos/101.png");
        grocer.setRetailerId(1);
        com.calmera.db.entities.Retailer retailer = new com.calmera.db.entities.Retailer();
        retailer.setId(1);
        retailer.setName("Green Grocer");
        new KeyRingDatabase(app).createOrUpdate(retailer);
        new KeyRingDatabase(app).createOrUpdate(grocer);
    }

    /**
     * Sends a GET for the user's reminders with the token and parses the body as a JSON array;
     * try-with-resources closes the response.
     */
    private JsonArray serverReminders() throws Exception {
        Request get = new Request.Builder().url(LocalServer.get().getUrl() + "api/v5/location_reminders.json?api_token=" + token).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(get).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray();
        }
    }

    /**
     * Polls every 50 ms for up to 10 seconds, idling the main looper before each check so posted
     * callbacks run. A result counts once it is non-null and not Boolean.FALSE, so a Callable can
     * return the wanted object itself, such as a fragment, an id or a geofence, or it can return a
     * boolean. For example, a Callable that returns null three times and then 7L makes waitFor
     * return 7L. Past the deadline it throws AssertionError.
     */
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
        // Builds the intent for client retailer 1, with isEdit choosing edit mode.
        Intent intent = LocationRemindersActivity.Companion.getInstance(app, 1L, isEdit, true);
        screen = Robolectric.buildActivity(LocationRemindersActivity.class, intent).setup();
        return shownMap();
    }

    private LocationRemindersMapFragment shownMap() throws Exception {
        // Looks the fragment up by tag on each call, so after recreate it finds the new instance;
        // waitFor retries while the lookup gives null.
        return waitFor(() -> (LocationRemindersMapFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(LocationRemindersMapFragment.TAG));
    }

    /** What the map panel's select button does for the first nearby store; returns the server's id. */
    private long addAtMidtown(String note) throws Exception {
        LocationRemindersMapFragment map = openFromCard(false);
        // The first nearby store the map lists for the simulated location.
        LocationReminder store = map.getLocationReminders().get(0);
        assertEquals("350 5th Ave, New York, NY", store.getAddress());
        store.setNote(note);
        // Sets the note, hands the reminder to onNoteAdded, then saves it through onAdd.
        map.onNoteAdded(store);
        map.onAdd(store);
        // Returns null until exactly one reminder is stored locally, which keeps waitFor polling,
        // and then returns that reminder's id.
        return waitFor(() -> LocationReminderManager.Companion.getLocationReminders(app).size() == 1
                ? LocationReminderManager.Companion.getLocationReminders(app).get(0).getId() : null);
    }

    @Test
    public void addReminderAtNearbyStoreFromCard() throws Exception {
        signIn("reminders-add@example.com");
        long id = addAtMidtown("Buy apples");
        JsonArray onServer = serverReminders();
        // The server holds one reminder with the same id and note as the local copy.
        assertEquals(1, onServer.size());
        assertEquals(id, onServer.get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals("Buy apples", onServer.get(0).getAsJsonObject().get("note").getAsString());

        // Geofences are keyed by the reminder id as a string; registration is asynchronous, so
        // waitFor polls the map.
        Geofence fence = waitFor(() -> ShadowLocationServices.geofences.get(String.valueOf(id)));
        assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL, fence.getTransitionTypes());
        // Worked: 1000 feet × 0.3048 = 304.8 metres.
        assertEquals(304.8f, fence.getRadius(), 0.01f); // radius "1000" (feet)
        // 40.7484 is the store's latitude, not the simulated 40.7480, so the fence sits at the
        // store.
        assertEquals(40.7484, fence.getLatitude(), 1e-6);
        // 30000 ms means the user has to stay 30 seconds inside the fence before a dwell is
        // reported.
        assertEquals(30000, fence.getLoiteringDelay());

        // After a configuration change the fragment manager re-creates the map; the screen then loads it again.
        screen.recreate();
        // The reloaded map fills its list later; returning null while the list is empty keeps
        // waitFor polling until the address is there.
        assertEquals("350 5th Ave, New York, NY", waitFor(() -> shownMap().getLocationReminders().isEmpty() ? null
                : shownMap().getLocationReminders().get(0).getAddress()));
    }

    /**
     * A web sign-in stores the user's reminders as the server has them when their stores are all in keyring.db: a
     * reminder gone from the server leaves this device too.
     */
    @Test
    public void webSignInStoresTheServersRemindersWhenItsStoresAreKnownHere() throws Exception {
        signIn("reminders-web@example.com");
        // The reminder is added as usual and then deleted on the server only, so the device still
        // has it.
        long gone = addAtMidtown("Buy apples");
        String root = LocalServer.get().getUrl();
        OkHttpClient http = new OkHttpClient();
        // The reminder's server JSON is read before the delete so it can be posted again.
        JsonObject reminder = serverReminders().get(0).getAsJsonObject();
        http.newCall(new Request.Builder().url(root + "api/v5/location_reminders/" + gone + ".json?api_token=" + token)
                .delete().build()).execute().close();
        // Without its id, the POST creates a new reminder, whose new id comes from
        // location_reminder.id in the response.
        reminder.remove("id");
        long kept;
        try (okhttp3.Response response = http.newCall(new Request.Builder().url(root + "api/v5/location_reminders.json?api_token=" + token)
                .post(RequestBody.create(MediaType.get("application/json"), reminder.toString())).build()).execute()) {
            kept = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("location_reminder").get("id").getAsLong();
        }

        // Opens the web login screen on the signed login URL.
        GenericWebView web = Robolectric.buildActivity(GenericWebView.class, GenericWebView.createIntent(app,
                ApiSignature.appendApiSignatureToUri(app, AppConstants.Urls.LOGIN_URL))).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // Passes the sign-in redirect to the screen's WebViewClient, as the WebView would after a
        // web login, which starts the app's web sign-in.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, DalsavikApiTest.signInRedirect(root, "reminders-web@example.com"));
        // The deleted reminder leaving the local store shows that the server's list replaced the
        // device's list.
        waitFor(() -> LocationReminderManager.Companion.getLocationReminderById(app, gone) == null);
        assertEquals(1, LocationReminderManager.Companion.getLocationReminders(app).size());
        // The reposted reminder is the only one left and carries retailer 1's name from
        // keyring.db.
        assertEquals("Green Grocer", LocationReminderManager.Companion.getLocationReminderById(app, kept).getRetailerName());
    }

    @Test
    public void editNoteFromCard() throws Exception {
        signIn("reminders-edit@example.com");
        long id = addAtMidtown("Buy apples");
        // Opens the screen again with isEdit true, now that a reminder exists for retailer 1.
        LocationRemindersMapFragment map = openFromCard(true);
        LocationReminder reminder = map.getLocationReminders().get(0);
        // The edit map loads the stored reminder with its server id.
        assertEquals(Long.valueOf(id), reminder.getId());
        reminder.setNote("Return the library book");
        map.onNoteAdded(reminder);
        map.onEdit(reminder);

        // Waits for the local copy to hold the new note.
        waitFor(() -> "Return the library book".equals(LocationReminderManager.Companion.getLocationReminderById(app, id).getNote()));
        assertEquals("Return the library book", serverReminders().get(0).getAsJsonObject().get("note").getAsString());
        // The edit leaves the radius at "1000" on the server.
        assertEquals("1000", serverReminders().get(0).getAsJsonObject().get("radius").getAsString());
        // A geofence is still registered under the same id after the edit.
        assertNotNull(waitFor(() -> ShadowLocationServices.geofences.get(String.valueOf(id))));
    }

    @Test
    public void editWithNoStoredReminderOpensTheMapToAdd() throws Exception {
        signIn("reminders-edit-none@example.com");
        LocationRemindersMapFragment map = openFromCard(true);
        // With nothing stored for retailer 1, an edit request opens the map in add mode and lists
        // the nearby store.
        assertFalse(map.isEdit());
        assertEquals("350 5th Ave, New York, NY", map.getLocationReminders().get(0).getAddress());
    }

    @Test
    public void swipeDeleteWithUndoInSettings() throws Exception {
        signIn("reminders-delete@example.com");
        // A reminder can be added with a null note.
        long id = addAtMidtown(null);
        LocationRemindersSettingsActivity settings = Robolectric.buildActivity(LocationRemindersSettingsActivity.class).setup().get();
        RecyclerView list = settings.locationRemindersRecyclerView;

        // Calls the handler that ItemTouchHelper would call after a left swipe on row 0; idling
        // then shows the snackbar.
        settings.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the snackbar's action. Idling 5 seconds lets any delayed removal run, so one row
        // here and one reminder on the server mean the action kept the reminder.
        settings.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, settings.reminderAdapter.getItemCount());
        assertEquals(1, serverReminders().size());

        // This time the swipe is left alone: after 5 seconds the removal reaches the local store,
        // the server and the geofences, and the empty-state layout shows.
        settings.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> LocationReminderManager.Companion.getLocationReminders(app).isEmpty());
        assertEquals(0, serverReminders().size());
        // waitFor returns Boolean.TRUE here, which assertTrue accepts.
        assertTrue(waitFor(() -> ShadowLocationServices.geofences.isEmpty()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.noLocationRemindersLayout).getVisibility());
    }

    /** Play services' broadcast for a dwell at the registered geofence, through the registered PendingIntent. */
    private void dwell(long id) throws Exception {
        Geofence fence = ShadowLocationServices.geofences.get(String.valueOf(id));
        // The geofence is marshalled into bytes and listed under the geofence_list extra together
        // with the dwell transition, so the receiver can rebuild the triggering geofence from the
        // intent alone.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        // marshall() has already copied the bytes, so the parcel can be returned to the pool.
        parcel.recycle();
        Intent event = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
        // Sends through the PendingIntent the app registered and the shadow captured, so the app's
        // own handler runs.
        ShadowLocationServices.geofencePendingIntent.send(app, 0, event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dwellPostsNotificationAndHourlyFrequencySuppressesSecond() throws Exception {
        signIn("reminders-dwell@example.com");
        long id = addAtMidtown("Buy apples");
        LocationRemindersSettingsActivity settings = Robolectric.buildActivity(LocationRemindersSettingsActivity.class).setup().get();
        RecyclerView frequencies = settings.findViewById(R.id.frequencyRecyclerView);
        // Taps the radio button in row 1 of the frequency list, the hourly choice.
        frequencies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radioButton).performClick();
        // The choice reaches three places in turn, each with frequency 1: the local reminder, the
        // server's copy and GeofenceManager's wrapper.
        waitFor(() -> Integer.valueOf(1).equals(LocationReminderManager.Companion.getLocationReminderById(app, id).getReminder_frequency()));
        assertEquals(1, serverReminders().get(0).getAsJsonObject().get("reminder_frequency").getAsInt());
        waitFor(() -> GeofenceManager.Companion.getGeofenceWrappers(app).get(0).getFrequency() == 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        dwell(id);
        // Waits for the first posted notification and returns it.
        Notification posted = waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0));
        assertEquals("Buy apples", shadowOf(posted).getContentText().toString());
        assertTrue(shadowOf(posted).getContentTitle().toString().contains("Green Grocer"));
        // Tapping the notification opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Clears the posted notifications so the check below sees only new ones.
        notifications.cancelAll();
        // An edit saved in between (as the edit screen's listener saves it) keeps the hour's limit.
        LocationReminderManager.Companion.addOrUpdateLocationReminder(app, LocationReminderManager.Companion.getLocationReminderById(app, id));
        shadowOf(Looper.getMainLooper()).idle();
        dwell(id);
        // Gives background handling time to finish before the check; with one notification already
        // in the past hour, the second dwell posts none.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void maximumRemindersDialogOnCard() throws Exception {
        signIn("reminders-max@example.com");
        ArrayList<LocationReminder> five = new ArrayList<>();
        // Five reminders with ids 9001 to 9005 (9000 + i), put straight into the local list
        // without going to the server.
        for (long i = 1; i <= 5; i++) five.add(new LocationReminder(9000 + i, "id" + i, null, 1L, null, 0, "Store " + i,
                "1000", "40.7484", "-73.9857", null, null, null, "Green Grocer"));
        LocationReminderManager.Companion.setLocationReminders(app, five);
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class, CardInfoActivity.createIntent(app, 1L)).setup().get();
        // With five stored, the card's add button shows the limit dialog.
        card.findViewById(R.id.card_info_add_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.max_reminders_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No screen is started for the add.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void notWorkingDialogOfTheCardsTabSaysWhatIsWrongAndFixNowOpensTheLocationRequest() throws Exception {
        signIn("reminders-not-working@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // What the tab's list does when a row with a reminder finds location off.
        for (androidx.fragment.app.Fragment tab : home.getSupportFragmentManager().getFragments())
            if (tab instanceof CardsFragment) ((CardsFragment) tab).onLocationReminderError();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.location_reminders_error_title), ((TextView) dialog.findViewById(R.id.errorTitleText)).getText().toString());
        assertEquals(app.getString(R.string.location_reminders_error_text), ((TextView) dialog.findViewById(R.id.errorBodyText)).getText().toString());
        assertEquals("Don't remind me", ((TextView) dialog.findViewById(R.id.errorNegativeButton)).getText().toString());
        TextView fixNow = dialog.findViewById(R.id.errorPositiveButton);
        assertEquals("Fix now", fixNow.getText().toString());
        fixNow.performClick();
        Intent started;
        // Skips other started activities until RequestLocationActivity's intent comes up.
        do started = shadowOf(home).getNextStartedActivity();
        while (started != null && !RequestLocationActivity.class.getName().equals(started.getComponent().getClassName()));
        // The intent carries EXTRA_FIX_NOW set to true.
        assertTrue(started.getBooleanExtra(RequestLocationActivity.EXTRA_FIX_NOW, false));
    }

    @Test
    public void backgroundLocationScreensButtons() throws Exception {
        // With fine location denied, the enable button shows a dialog asking for it first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BgLocationActivity screen = Robolectric.buildActivity(BgLocationActivity.class).setup().get();
        screen.findViewById(R.id.enable_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Allow fine location access first",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The later button closes the screen.
        screen.findViewById(R.id.may_be_later).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingBackgroundLocation() throws Exception {
        // Background location is denied, so the request goes on to the permission dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent intent = RequestLocationActivity.createIntent(app).putExtra("retailerId", 1L)
                .putExtra("retailerName", "Green Grocer").putExtra("isEdit", false);
        RequestLocationActivity screen = Robolectric.buildActivity(RequestLocationActivity.class, intent).setup().get();
        // The allow button asks for background location first.
        screen.findViewById(R.id.btn_allow_location).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, asked.requestedPermissions[0]);

        Thread.sleep(300); // answered as a person would, not refused by the system without a dialog
        // Delivers a denial: the screen stays open, a toast shows the reminder text, and no
        // geofence is added.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.location_permission_reminder),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_text_view)).getText().toString());
        assertTrue(ShadowLocationServices.geofences.isEmpty());

        screen.findViewById(R.id.btn_allow_location).performClick();
        asked = shadowOf(screen).getLastRequestedPermission();
        // This denial arrives without the pause, and the screen opens the app's details page in
        // system settings while it stays open.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing());
    }
}
