/*
 * Exercises ShoppingListsApi, CardsApi and DevicesApi against a KeyRingServer started fresh for
 * each test. Requests go through an OkHttp client whose ApiSignatureInterceptor is handed a copy
 * of the signature map. setUp gets an api_token through the web login form and puts it in that map
 * with lat and lng. A test that changes the map afterwards, as the 401 test does, changes how its
 * later calls are signed. signIn and signInRedirect are public and static so other tests can
 * obtain tokens the same way.
 */
package com.dalsavik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalsavik.api.rx.UnwrapResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import server.KeyRingServer;

/**
 * The com.dalsavik.api interfaces against the replacement server, signed by ApiSignatureInterceptor,
 * with the converter and call adapter that ApiModule gives its Retrofits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DalsavikApiTest {
    private KeyRingServer server;
    /**
     * The supplier copies this map each time it is asked, so a put before a call changes what that
     * call is signed with.
     */
    private final Map<String, String> signature = new HashMap<>();
    private ShoppingListsApi shoppingListsApi;
    private CardsApi cardsApi;
    private DevicesApi devicesApi;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the server pick a free port; getUrl returns a root ending in "/", which the
        // paths appended below rely on.
        server = KeyRingServer.start(0);
        signature.put("api_token", signIn(server.getUrl(), "lists@example.com"));
        signature.put("lat", "40.75");
        signature.put("lng", "-73.99");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiSignatureInterceptor(() -> new HashMap<>(signature))).build();
        // Shopping lists sit at the server root while cards and devices sit under "api/v4/";
        // Retrofit base URLs must end in "/".
        shoppingListsApi = retrofit(server.getUrl(), client).create(ShoppingListsApi.class);
        cardsApi = retrofit(server.getUrl() + "api/v4/", client).create(CardsApi.class);
        devicesApi = retrofit(server.getUrl() + "api/v4/", client).create(DevicesApi.class);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test releases its port before the next test starts
        // another.
        server.stop();
    }

    /** The web sign-in's form as the login page posts it; returns the final redirect, the URL the app's web view gets. */
    public static String signInRedirect(String root, String email) throws IOException {
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        Request login = new Request.Builder().url(root + "mobile_users/login")
                .post(new FormBody.Builder().add("email", email).add("password", "secret").build()).build();
        try (Response response = http.newCall(login).execute()) {
            assertEquals(302, response.code());
            return root + response.header("Location").substring(1);
        }
    }

    /** The web sign-in: the final redirect carries api_token, email and user_id. */
    public static String signIn(String root, String email) throws IOException {
        android.net.Uri redirect = android.net.Uri.parse(signInRedirect(root, email));
        // Path, email and a positive user_id are asserted, so a wrong redirect fails here instead
        // of returning a missing token.
        assertTrue(redirect.getPath().endsWith("/mobile_users/users/notify"));
        assertEquals(email, redirect.getQueryParameter("email"));
        assertTrue(Long.parseLong(redirect.getQueryParameter("user_id")) > 0);
        return redirect.getQueryParameter("api_token");
    }

    private static Retrofit retrofit(String baseUrl, OkHttpClient client) {
        // The Gson converter and the RxJava call adapter let interface methods return either a
        // Call or an Observable.
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    @Test
    public void listCreatedThenSyncedComesBackWithItsItems() throws IOException {
        ShoppingListsApi.ShoppingList created = shoppingListsApi
                .postShoppingList(new ShoppingListsApi.CreateShoppingList("Weekly", "guid-weekly")).execute().body().shopping_list;
        assertEquals("Weekly", created.name);

        ShoppingListsApi.BulkSyncData.Data data = new ShoppingListsApi.BulkSyncData.Data();
        ShoppingListsApi.BulkSyncData.ShoppingListItem item = new ShoppingListsApi.BulkSyncData.ShoppingListItem();
        item.guid = "guid-milk";
        item.title = "Milk";
        item.shopping_list_guid = "guid-weekly";
        item.active = true;
        data.shopping_list_items.add(item);
        ShoppingListsApi.BulkSyncData body = new ShoppingListsApi.BulkSyncData();
        // The items are sent as a JSON string inside body.data, not as nested objects.
        body.data = data.toJsonString();
        List<ShoppingListsApi.ShoppingList> synced = shoppingListsApi
                .bulkSyncAllShoppingLists(String.valueOf(created.id), body).execute().body().shopping_lists;

        assertEquals(1, synced.size());
        ShoppingListsApi.ShoppingListItem milk = synced.get(0).shopping_list_items.get(0);
        assertEquals("Milk", milk.title);
        assertTrue("matched to the shopping products", milk.shopping_product_id > 0);
        // A bulk sync that changes the list raises its version above the one returned at creation.
        assertTrue(synced.get(0).version > created.version);

        shoppingListsApi.patchShoppingListItemFlags(milk.id, new ShoppingListsApi.UpdateShoppingListItemFlags(true, true)).execute();
        // Fetching with the creation-time version still returns the current list, including the
        // completed flag just set.
        ShoppingListsApi.ShoppingList live = shoppingListsApi.getShoppingList(created.id, created.version).execute().body().shopping_list;
        assertTrue(live.shopping_list_items.get(0).completed);
    }

    @Test
    public void unknownTokenGets401() throws IOException {
        signature.put("api_token", "not-a-token");
        // A method returning a Call reports the 401 as the response code rather than throwing.
        assertEquals(401, shoppingListsApi.getMetadata(0).execute().code());
        assertEquals(401, devicesApi.patchGcmRegistrationInfo(1, new DevicesApi.RegistrationInfo("fcm")).toBlocking().single().code());
        try {
            // UnwrapResponse turns the non-success response into an HttpException, which the catch
            // then reads the code from.
            cardsApi.deleteCardLogo(1).map(new UnwrapResponse<>()).toBlocking().single();
            throw new AssertionError("expected an HttpException");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    @Test
    public void cardLogoIsStoredAndServed() throws Exception {
        // The card is created with a plain client and the token in the query string, bypassing the
        // signing interceptor.
        Request create = new Request.Builder()
                .url(server.getUrl() + "api/v4/cards.json?api_token=" + signature.get("api_token"))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"card\":{\"program_id\":101,\"barcode\":\"4711\"}}"))
                .build();
        long cardId;
        try (Response response = new OkHttpClient().newCall(create).execute()) {
            cardId = new JSONObject(response.body().string()).getLong("new_card_id");
        }

        // The logo is sent as a string; the served image below must be 3 bytes long.
        CardsApi.CardLogoResponse logo = cardsApi.updateCardLogo(cardId, new CardsApi.CardLogoData("AAEC"))
                .map(new UnwrapResponse<>()).toBlocking().single();
        assertEquals(cardId, logo.card.id);
        // The logo URL is fetched with an unsigned client, so the image is served without a token.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(logo.card.logo_url).build()).execute()) {
            assertEquals(3, image.body().bytes().length);
        }
        assertEquals(200, devicesApi.patchGcmRegistrationInfo(7, new DevicesApi.RegistrationInfo("fcm")).toBlocking().single().code());
        // Deleting the logo must change the card's logo_url from the one just served.
        assertNotEquals(logo.card.logo_url,
                cardsApi.deleteCardLogo(cardId).map(new UnwrapResponse<>()).toBlocking().single().card.logo_url);
    }
}
