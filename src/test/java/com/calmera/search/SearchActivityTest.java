package com.calmera.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmera.application.MainApplication;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.MyRetailer;
import com.calmera.db.entities.Retailer;
import com.calmera.home.HomeActivity;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DalsavikApiTest;
import com.ralnebex.kring.google.zxing.client.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import server.LocalServer;

/** The current search screen, as home's drawer and the older deep links start it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Polls a condition that background work (AsyncTask, OkHttp, WorkManager) makes true, idling the main looper. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A signed-in user holding one card of the server's retailer 1 (Green Grocer), in keyring.db as the sync leaves it. */
    private static void signInHoldingGreenGrocer(String email) throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        new KeyRingSettings(app).onLogin(DalsavikApiTest.signIn(LocalServer.get().getUrl(), email), email, false);
        KeyRingDatabase db = new KeyRingDatabase(app);
        Retailer retailer = new Retailer();
        retailer.setId(1);
        retailer.setName("Green Grocer");
        db.createOrUpdate(retailer);
        ClientRetailer clientRetailer = new ClientRetailer();
        clientRetailer.setId(1);
        clientRetailer.setRetailerId(1);
        clientRetailer.setDescription("Green Grocer");
        db.createOrUpdate(clientRetailer);
        // Fixed ids: keyring.db outlives a test in this JVM, and a second row would be a second entry or card.
        MyRetailer myRetailer = new MyRetailer();
        myRetailer.setId(9101);
        myRetailer.setClientRetailerId(1);
        myRetailer.setActive(true);
        db.createOrUpdate(myRetailer);
        Card card = new Card();
        card.setId(9101);
        card.setTitle("Veggie Club");
        card.setBarcode("4012345");
        card.setProgramId(101);
        card.setRetailerId(1);
        card.setClientRetailerId(1);
        card.setActive(true);
        db.createOrUpdate(card);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Each keystroke starts its own filter of the user's retailers on the io scheduler, and the last to finish fills the
     * list; run in place, they finish in the order typed, as they do on a device when typing starts after the screen.
     */
    @Before
    public void filterInPlace() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void findsAHeldRetailerByItsCardTitleAndOpensTheCardThenKeepsAndClearsTheRecentSearch() throws Exception {
        signInHoldingGreenGrocer("search-held@example.com");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "home")).setup();
        SearchActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("veggie");
        RecyclerView local = activity.findViewById(R.id.local_search_results_list_view);
        await(() -> local.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.local_search_results_container).getVisibility());
        layout(local);
        local.getChildAt(0).findViewById(R.id.retailerLayout).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(9101, opened.getLongExtra("cardId", 0));

        // Back on the screen: the opened card's title heads the recent searches, and Clear empties them.
        controller.pause().resume();
        ListView recent = activity.findViewById(R.id.suggested_queries_list_view);
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(2, recent.getAdapter().getCount());
        layout(recent);
        recent.getChildAt(0).findViewById(R.id.header_button).performClick();
        assertEquals(1, recent.getAdapter().getCount());
        assertTrue(RecentSearchHelper.Companion.getRecentSearches(
                activity.getSharedPreferences("recentSearches", 0)).isEmpty());
    }

    @Test
    public void searchesTheServerForAQueryItIsGivenAndOpensAStoreResult() throws Exception {
        signInHoldingGreenGrocer("search-server@example.com");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "deep_link", "books")).setup().get();
        ListView results = activity.findViewById(R.id.search_results_list_view);
        await(() -> results.getVisibility() == View.VISIBLE);
        // Stores: Page Turner Books; Savings: its coupon "10% off at Page Turner Books".
        assertEquals(4, results.getAdapter().getCount());

        shadowOf(results).performItemClick(1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getLongExtra("clientRetailerId", 0));
        // A savings result opens its deep link (keyring://coupons/{id}: the offers are on home now).
        shadowOf(results).performItemClick(3);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesATypedStoreNotHeldOnTheServerAndOpensItsScreenWhereItCanBeFollowed() throws Exception {
        KeyRingDatabase db = new KeyRingDatabase(RuntimeEnvironment.getApplication());
        db.deleteAllClientRetailers();
        signInHoldingGreenGrocer("search-typed@example.com");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "home")).setup().get();
        EditText field = activity.findViewById(R.id.search_edit_text);
        // The search key with an empty field leaves the recent searches; with a query the server has nothing for, says so.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggested_queries_list_view).getVisibility());
        field.setText("nothing like it");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> activity.findViewById(R.id.no_results_view).getVisibility() == View.VISIBLE);
        assertEquals("nothing like it", ((TextView) activity.findViewById(R.id.no_results_query_text_view)).getText().toString());

        field.setText("coffee");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = activity.findViewById(R.id.search_results_list_view);
        await(() -> results.getVisibility() == View.VISIBLE);
        // Stores: Bean Street Coffee (the server's retailer 3), not in keyring.db until its result is tapped.
        assertNull(db.findClientRetailerById(3));
        shadowOf(results).performItemClick(1);
        CardInfoActivity store = Robolectric.buildActivity(CardInfoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertFalse(store.isFinishing());
        assertEquals("Bean Street Coffee", ((TextView) store.findViewById(R.id.toolbar_title)).getText().toString());
        store.findViewById(R.id.follow_store_button).performClick();
        await(() -> db.findClientRetailerById(3).isFollowed());
    }
}
