package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.dialog.LoginPromptTracker;
import com.calmera.home.HomeActivity;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.AppConstants;
import com.calmera.welcome.WelcomeActivity;
import com.calmera.widget.StackWidgetProvider;
import com.calmera.widget.stack.StackWidgetService;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dalsavik.api.DalsavikApiTest;
import com.nortafen.util.consentflow.ConsentFlowActivity;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.LocalServer;

/**
 * The start's jobs through the app's own screens and the replacement server: the launcher for a new and for a
 * signed-in user, sign-in and logout in GenericWebView, the login prompt on a 401, the home-screen widget.
 * They sign in as the server's seeded user demo@example.com (two cards, one unfinished list) and change only the
 * app's side of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final KeyRingSettings settings = app.getKeyRingSettings();

    /** The manifest's MAIN/LAUNCHER activity, as the launcher starts it. */
    private Intent launcher() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(RouterActivity.class.getName(), launcher.getComponent().getClassName());
        return launcher;
    }

    @Test
    public void firstStartOfANewUserShowsWelcomeWithTheConsentFlowOnTop() {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, launcher()).setup().get();
        ShadowActivity.IntentForResult welcome = shadowOf(router).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), welcome.intent.getComponent().getClassName());
        assertEquals(2, welcome.requestCode);

        // The first screen checks the device in: the server gives it an id and a session of its own.
        waitFor(() -> settings.getDeviceId() != 0 && settings.getApiToken(null) != null);

        WelcomeActivity screen = Robolectric.buildActivity(WelcomeActivity.class, welcome.intent).setup().get();
        assertEquals(ConsentFlowActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.findViewById(R.id.btn_maybe_later).isShown());

        // Any of its buttons ends the welcome flow: the next start does not show it.
        screen.findViewById(R.id.btn_privacy).performClick();
        assertFalse(WelcomeActivity.shouldShowWelcomeFlow(app));
    }

    @Test
    public void signedInUserStartsOnHomeWithCardsListsAndBadgeFromTheServer() throws IOException {
        signIn("demo@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, launcher()).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(router.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView cards = home.findViewById(R.id.retailer_list_view);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        assertEquals(2, app.getKeyRingDatabase(home).getAllActiveCards().size());
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("Cards", tabs.getTabAt(0).getText().toString());
        assertEquals("Lists", tabs.getTabAt(1).getText().toString());

        // The Lists tab syncs the user's lists once the network is up; the badge counts the unfinished ones.
        tabs.getTabAt(1).select();
        AppStart.networkUp(app);
        waitFor(() -> app.getKeyRingDatabase(home).getAllActiveLists().size() == 1);
        // The Lists tab adds its menu items: the menu, and with it the badge's view, is made anew.
        waitFor(() -> {
            TextView badge = home.findViewById(R.id.badge_text_view);
            return "1".equals(badge.getText().toString()) && badge.isShown();
        });
    }

    @Test
    public void webLoginRecordsTheUserAndLogoutOnTheDrawersAccountPageClearsUserAndData() throws IOException {
        GenericWebView web = signIn("demo@example.com");
        assertTrue(AppConstants.isLoggedIn(app));
        assertEquals("demo@example.com", settings.getEmail());
        assertTrue(settings.getUserId() > 0);
        assertEquals(300, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
        // The start's syncs ran before the login (the device is online); home, which the app opens next, syncs again.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup().get();
        KeyRingDatabase database = app.getKeyRingDatabase(web);
        waitFor(() -> database.getAllActiveCards().size() == 2 && database.getAllActiveLists().size() == 1);

        // The drawer's Account item opens the server's account page; its logout link logs out and goes on to the start.
        shadowOf(home).clearNextStartedActivities();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_account, 0);
        GenericWebView account = Robolectric.buildActivity(GenericWebView.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String page;
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(account.getIntent().getStringExtra(GenericWebView.EXTRA_URL)).build()).execute()) {
            page = response.body().string();
        }
        assertTrue(page, page.contains("Signed in as demo@example.com"));
        String logout = page.substring(page.indexOf("/mobile_users/kr_logout_trigger"), page.indexOf("\">Sign out"));
        WebView view = account.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, LocalServer.get().getUrl() + logout.substring(1)));
        assertFalse(AppConstants.isLoggedIn(app));
        assertNull(settings.getEmail());
        assertTrue(database.getAllActiveCards().isEmpty());
        assertTrue(database.getAllActiveLists().isEmpty());
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(RouterActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(account.isFinishing());
    }

    @Test
    public void a401ShowsTheLoginPromptOnceADayAndSoftLogoutKeepsTheData() throws IOException {
        signIn("demo@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup().get();
        KeyRingDatabase database = app.getKeyRingDatabase(home);
        waitFor(() -> database.getAllActiveCards().size() == 2);
        LoginPromptTracker.Companion.clearShownToday(PreferenceManager.getDefaultSharedPreferences(app));
        // The server no longer knows the session's token.
        settings.onLogin("revoked-token", "demo@example.com", true);

        app.initAirship(false);
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("LOGIN_PROMPT_DIALOG") != null);
        assertFalse("soft logout", AppConstants.isLoggedIn(app));
        assertFalse("revoked-token".equals(settings.getApiToken(null)));
        assertEquals("demo@example.com", settings.getEmail());
        assertEquals(2, database.getAllActiveCards().size());
        home.getSupportFragmentManager().beginTransaction()
                .remove(home.getSupportFragmentManager().findFragmentByTag("LOGIN_PROMPT_DIALOG")).commitNow();

        settings.setApiToken("revoked-token"); // (the soft logout's ping gave the device a session)
        app.initAirship(false);
        idleFor(2000);
        assertNull("not again today", home.getSupportFragmentManager().findFragmentByTag("LOGIN_PROMPT_DIALOG"));
    }

    @Test
    public void stackWidgetListsTheCardsAndATapOpensTheCardOverHome() throws Exception {
        signIn("demo@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(app)).setup().get();
        KeyRingDatabase database = app.getKeyRingDatabase(home);
        waitFor(() -> database.getAllActiveCards().size() == 2);

        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(StackWidgetProvider.class, R.layout.widget_stack_layout);
        StackWidgetService service = Robolectric.buildService(StackWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(StackWidgetService.createIntent(app, widgetId));
        // The widget host calls the factory off the main thread.
        ExecutorService host = Executors.newSingleThreadExecutor();
        host.submit(factory::onDataSetChanged).get();
        assertEquals(2, factory.getCount());
        RemoteViews item = host.submit(() -> factory.getViewAt(0)).get();
        // The host marks the factory's views as collection items (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD).
        ReflectionHelpers.callInstanceMethod(item, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
        View row = item.apply(app, new FrameLayout(app));
        Object response = row.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"));
        Intent fillIn = ReflectionHelpers.getField(response, "mFillIntent");
        Card card = database.findCardById(fillIn.getLongExtra(StackWidgetProvider.EXTRA_CARD_ID, 0));
        assertEquals(card.getTitle(), ((TextView) row.findViewById(R.id.widget_text)).getText().toString());

        // The tap: the item's fill-in intent completes the provider's launch template.
        Intent tap = new Intent(app, StackWidgetProvider.class).setAction("ACTION_LAUNCH");
        tap.fillIn(fillIn, 0);
        shadowOf(app).clearNextStartedActivities();
        new StackWidgetProvider().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("beneath it", HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(card.getId(), opened.getLongExtra("cardId", 0));
        assertEquals(card.getClientRetailerId(), opened.getLongExtra("clientRetailerId", 0));
    }

    /**
     * As in the app: the login page opens in GenericWebView; the page's form is sent as a browser would send it,
     * and its redirect (api_token, email, user_id) reaches the web view's client.
     */
    private GenericWebView signIn(String email) throws IOException {
        // The user takes a moment: the start's own calls (the logged-out user's profile: 401) are answered first.
        idleFor(2000);
        waitFor(app::shouldShowLoginPrompt);
        // A late 401 of a sync the logged-out start sent would soft-log-out the user once a screen shows (the prompt it
        // left waits for the next screen); the prompt itself is a401ShowsTheLoginPrompt...'s job.
        LoginPromptTracker.Companion.setShownToday(PreferenceManager.getDefaultSharedPreferences(app));
        GenericWebView web = Robolectric.buildActivity(GenericWebView.class, GenericWebView.createIntent(app,
                ApiSignature.appendApiSignatureToUri(app, AppConstants.Urls.LOGIN_URL))).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                DalsavikApiTest.signInRedirect(LocalServer.get().getUrl(), email)));
        // The login also reloads the user's profile.
        waitFor(() -> settings.getCreatedAt() != null);
        return web;
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idleFor(50);
        }
    }

    private static void idleFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
