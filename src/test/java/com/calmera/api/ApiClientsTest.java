/*
 * Runs the app's HTTP clients against the local replacement server, using a user signed in through
 * DalsavikApiTest, and reads real status codes and parsed bodies. setUp gives the plain test
 * Application a device id, puts it into MainApplication's static context field, and stores an API
 * token in KeyRingSettings, so every client built afterwards sends that token. Retrofit 2 clients
 * are run with execute() and checked through body() or code(). The Retrofit 1 clients return the
 * model directly or throw RetrofitError.
 */
package com.calmera.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.provider.Settings;

import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.GeofenceZone;
import com.calmera.api.models.MyRetailers;
import com.calmera.application.MainApplication;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ShoppingListSyncer;
import com.dalsavik.api.DalsavikApiTest;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit.RetrofitError;

import server.KeyRingServer;
import server.LocalServer;

/**
 * The com.calmera.api clients (Retrofit 2 and Retrofit 1 services on AbstractClient, signed by
 * ApiSignature) against the replacement server, reached through the keyring.server override of
 * KeyRingApi's endpoint resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientsTest {
    private KeyRingServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Fetches the shared local server, which the sign-in and all the clients below reach.
        server = LocalServer.get();
        app = RuntimeEnvironment.getApplication();
        // The host here is a plain Application, so nothing else puts an ANDROID_ID into the secure
        // settings for the signed requests to use.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // MainApplication.onCreate never runs under this Application, so its static mContext is
        // set by reflection; any code that reads it then gets this test's application.
        Field context = MainApplication.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        // Signs in a new user and stores the token in the settings, where every client created
        // later picks it up.
        new KeyRingSettings(app).setApiToken(DalsavikApiTest.signIn(server.getUrl(), "cards@example.com"));
    }

    @Test
    public void cardCreatedIsListedWithItsRetailerAndDates() throws Exception {
        CardsApi.CreateCardRequest request = new CardsApi.CreateCardRequest();
        request.card.program_id = 101;
        request.card.barcode = "123456";
        request.card.barcode_type = "CODE_128";
        // The create call returns the server's id for the new card, and the next lines look for
        // that same id in the retailer list.
        CardsApi.CreateCardResponse created = new CardsApi.Client(app).addCard(request).execute().body();
        assertTrue(created.new_card_id > 0);

        // Both filter lists are empty, so the call returns every retailer this user follows.
        MyRetailers mine = new RetailersApi.Client(app)
                .getMyRetailers(Collections.emptyList(), Collections.emptyList()).execute().body();
        // The user has only the one new card, so its store is the first retailer and the card is
        // that retailer's first card.
        ClientRetailer retailer = mine.retailers.get(0);
        assertEquals(created.new_card_id, retailer.cards.get(0).id);
        assertEquals("123456", retailer.cards.get(0).barcode);
        // Shows the coupon's expiry arrives already parsed into a date object rather than as text.
        assertEquals(2030, retailer.coupons.get(0).expires.getYear());

        // The server rejects the number "123" for program 102, and the response body carries valid
        // set to false.
        assertFalse(new KeyRingApi.Client(app).getBarcodeValidation(102, "123").execute().body().valid);
        assertEquals(5, new ProgramsApi.Client(app).getPrograms(0).execute().body().programs.size());
        assertEquals("Bean Street Coffee",
                new SearchApi.Client(app).getSearchResults("coffee").execute().body().results.get(0).retailer.custom_title);
    }

    @Test
    public void unknownTokenGets401() throws Exception {
        // Replaces the token with one the server never issued; both clients built afterwards send
        // it.
        new KeyRingSettings(app).setApiToken("not-a-token");
        // Retrofit 2 does not throw on an error status, so the 401 is read from the response's
        // code().
        assertEquals(401, new SessionsApi.ClientV5(app).getUser().execute().code());
        assertEquals(401, new SearchApi.Client(app).clearSuggestions().execute().code());
    }

    /** A list update that can't reach the shopping-list host (shopping.example, nowhere here) fails to its caller. */
    @Test
    public void aFailedListUpdateReachesTheCaller() {
        try {
            // The shopping-list host cannot be reached here, and the push must throw to its caller
            // rather than swallow the error.
            new ShoppingListSyncer(app).pushItemOrder(12, Arrays.asList(3L, 7L));
            fail("no error");
        } catch (RetrofitError e) {
            // Retrofit 1 reports a failed connection as the NETWORK kind, not as an HTTP error.
            assertEquals(RetrofitError.Kind.NETWORK, e.getKind());
        }
    }

    @Test
    public void retrofit1ServiceRunsOnAbstractClient() throws Exception {
        // The Retrofit 1 service returns the parsed model directly, with no wrapping response.
        GeofenceZone zone = new GeofencesApi.Client(app).getZone();
        assertEquals(0, zone.id);
        assertTrue(zone.hotspots.isEmpty());
    }
}
