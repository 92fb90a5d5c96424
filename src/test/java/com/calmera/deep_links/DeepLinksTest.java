package com.calmera.deep_links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calmera.ab_testing.AbTesting;
import com.calmera.account_linking.AccountLinkLandingDialogFragment;
import com.calmera.activities.GenericWebView;
import com.calmera.blink_search.SearchActivity;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.home.HomeActivity;
import com.calmera.shoppinglists.ShoppingListsActivity;
import com.calmera.message_center.MessageCenterActivity;
import com.calmera.search.SearchActivityTest;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DalsavikApiTest;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.LocalServer;

/** keyring:// links as Android delivers them to RouterActivity, and the screens DeepLinks names for them. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    /**
     * Returns the class name of the component DeepLinks.getIntent picks for the link, with the
     * Robolectric application as context; a null intent or component throws here and so fails the
     * calling test.
     */
    private static String target(String link) {
        return DeepLinks.getIntent(RuntimeEnvironment.getApplication(), Uri.parse(link)).getComponent().getClassName();
    }

    @Test
    public void aSearchLinkOpensTheAccountLinkingSearchWhichSearchesTheServerForItsQuery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logs in with a token the local server issued for a new account, so the search screen's
        // server requests run as a signed-in user.
        new KeyRingSettings(app).onLogin(DalsavikApiTest.signIn(LocalServer.get().getUrl(), "deeplink@example.com"),
                "deeplink@example.com", false);
        // setup() runs create, start and resume, so the router has handled the link and started
        // its target before get() returns.
        Activity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keyring://search_query?q=coffee"))).setup().get();
        Intent opened = shadowOf(router).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        // The router does not stay open after handing the link on.
        assertTrue(router.isFinishing());

        // Left while its search is still out (held here) and come back to, the screen searches again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, opened).setup();
        screen.pause().stop();
        ShadowPausedAsyncTask.reset();
        // Restart, start, resume is the order in which a stopped activity comes back; results can
        // only appear if the screen starts a new search here, because the held one never ran.
        SearchActivity search = screen.restart().start().resume().get();
        ListView results = search.findViewById(R.id.search_results_list_view);
        SearchActivityTest.await(() -> results.getVisibility() == View.VISIBLE);
        // Stores: Bean Street Coffee; Savings: its coupon.
        assertEquals(4, results.getAdapter().getCount());

        // The search key with an empty field does nothing: the screen goes back to its suggestions and stays there.
        EditText field = search.findViewById(R.id.search_edit_text);
        field.setText("");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key; idling the main
        // looper then runs what the screen posted before the visibility checks.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.findViewById(R.id.searching_view).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggested_queries_list_view).getVisibility());
    }

    @Test
    public void theSearchLinkListsTheLinkableRetailersFiltersThemAsTypedAndFollowsTheStoreOfAResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        new KeyRingSettings(app).onLogin(DalsavikApiTest.signIn(LocalServer.get().getUrl(), "deeplink-linking@example.com"),
                "deeplink-linking@example.com", false);
        // Empties the local client retailers so the suggestion count and the followed flag checked
        // below start from an empty table.
        new KeyRingDatabase(app).deleteAllClientRetailers();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                DeepLinks.getIntent(app, Uri.parse("keyring://search"))).setup().get();
        ListView suggestions = search.findViewById(R.id.suggested_queries_list_view);
        // The header, then the four retailers of blink_retailers.
        SearchActivityTest.await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 5);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("Gr");
        // Typing "Gr" narrows the five rows to two; await polls because the new count may not be
        // ready right after setText.
        SearchActivityTest.await(() -> suggestions.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        // The suggestion searches the server; its store's result opens the store screen, which follows it.
        shadowOf(suggestions).performItemClick(1);
        ListView results = search.findViewById(R.id.search_results_list_view);
        SearchActivityTest.await(() -> results.getVisibility() == View.VISIBLE);
        shadowOf(results).performItemClick(1);
        Intent opened = shadowOf(search).getNextStartedActivity();
        // The started intent names client retailer 1; getLongExtra's default of 0 would show the
        // extra missing.
        assertEquals(1, opened.getLongExtra("clientRetailerId", 0));
        Robolectric.buildActivity(CardInfoActivity.class, opened).setup();
        // await polls a fresh KeyRingDatabase read until row 1 is marked followed, since the write
        // may land after setup returns.
        SearchActivityTest.await(() -> new KeyRingDatabase(app).findClientRetailerById(1).isFollowed());
    }

    /**
     * The account-linking dialog over the search screen is made again when the screen is (a rotation), and the
     * remade screen's own remote config fetch adds no second one.
     */
    @Test
    public void theSearchLinksAccountLinkingDialogOutlivesARotation() throws Exception {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                DeepLinks.getIntent(RuntimeEnvironment.getApplication(), Uri.parse("keyring://search"))).setup();
        String tag = "AccountLinkLandingDialogFragment";
        // The dialog is added after setup returns, so the test waits until the fragment manager
        // finds it by tag before recreating.
        SearchActivityTest.await(() -> search.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        // recreate() destroys the activity and builds a new one as a configuration change does;
        // the dialog is found right after, without waiting, so it comes back with the restored
        // fragments.
        search.recreate();
        assertNotNull(search.get().getSupportFragmentManager().findFragmentByTag(tag));
        // A fetch asked for after the screen's own has answered once this one has.
        AtomicBoolean fetched = new AtomicBoolean();
        AbTesting.fetchRemoteConfig(search.get(), task -> fetched.set(true));
        SearchActivityTest.await(fetched::get);
        // Runs what the screen posted to the main thread once its own fetch answered, so a second
        // dialog added then is present for the count.
        ShadowLooper.idleMainLooper();
        // Counting by type rather than by tag catches a second dialog added under any tag.
        assertEquals(1, search.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof AccountLinkLandingDialogFragment).count());
    }

    @Test
    public void mapsEachHostToItsScreen() {
        assertEquals(CardInfoActivity.class.getName(), target("keyring://card/4012345/101"));
        assertEquals(GenericWebView.class.getName(), target("keyring://web_view?url=https%3A%2F%2Fexample.com%2F"));
        assertEquals(MessageCenterActivity.class.getName(), target("keyring://messages"));
        assertEquals(SearchActivity.class.getName(), target("keyring://search"));
        assertEquals(ShoppingListsActivity.class.getName(), target("keyring://shopping_lists"));
        // A card id is kept for home, which opens the card once its list is shown.
        assertEquals(HomeActivity.class.getName(), target("keyring://card_id/42/reminder"));
        // The card_id link leaves 42, its first path segment, in the static field, which the test
        // reads directly.
        assertEquals(42, DeepLinks.cachedCardId);
        // A host DeepLinks does not know still yields an intent, here for HomeActivity.
        assertEquals(HomeActivity.class.getName(), target("keyring://unknown_host"));
    }
}
