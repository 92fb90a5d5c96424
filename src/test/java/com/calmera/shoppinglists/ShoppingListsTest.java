/*
 * Runs the Lists tab, a list's screen, item details and the sync worker against the local server.
 * Each test signs in its own user, named after the test method. Tests drive the UI through
 * Robolectric's menu, dialog and adapter shadows. They change the server directly over HTTP with
 * the user's token, through server, serverList and serverSync, as another device would. Waiting is
 * done by polling: await idles the main looper between tries, and syncUntil schedules the bulk
 * sync worker and then waits for the condition and for that unique work to finish. Two tests call
 * ShoppingListBulkSyncer.sync themselves with a server answer, to set up an interleaving a
 * scheduled sync does not produce on demand.
 */
package com.calmera.shoppinglists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.calmera.activities.GenericWebView;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.daimajia.swipe.SwipeLayout;
import com.calmera.deep_links.DeepLinks;
import com.calmera.dialog.LoginPromptTracker;
import com.calmera.db.entities.ShoppingList;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.home.HomeActivity;
import com.calmera.message_center.MessageCenterActivity;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.syncer.converters.BulkDataConverters;
import com.calmera.syncer.syncers.ShoppingListBulkSyncer;
import com.calmera.user.UserInfo;
import com.dalsavik.api.DalsavikApiTest;
import com.dalsavik.api.ShoppingListsApi;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnebex.kring.google.zxing.client.android.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.LocalServer;

/** The Lists tab, a list's screen and the sync, run against the replacement server with a user of each test's own. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListsTest {
    /**
     * Provides the running method's name, from which each test's email, and so its server user, is
     * built.
     */
    @Rule
    public TestName testName = new TestName();
    private Application app;
    private KeyRingDatabase db;
    /**
     * token is the API token that the server helper appends to every direct HTTP call.
     */
    private String email, token;

    @Before
    public void signIn() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The user takes a moment: the start's own call for the logged-out user's profile is answered (401) first. A
        // later 401 of the start's syncs would show the prompt (and soft-log-out the user) on a screen: not today.
        await("the start's 401", ((MainApplication) app)::shouldShowLoginPrompt);
        // Marking the prompt as already shown today is what keeps it off the screens in these
        // tests; the 401 test clears the mark again.
        LoginPromptTracker.Companion.setShownToday(PreferenceManager.getDefaultSharedPreferences(app));
        email = "lists-" + testName.getMethodName().toLowerCase() + "@example.com";
        // Signs in on the server to get a real token, then stores it in settings with the email
        // and user info, as a login would.
        token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), email);
        KeyRingSettings settings = new KeyRingSettings(app);
        settings.onLogin(token, email, true);
        settings.setEmail(email);
        settings.update(UserInfo.getInstance());
        db = new KeyRingDatabase(app);
    }

    @Test
    public void listMadeFilledAndCompletedFromTheListsTab() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        AllListsFragment lists = null;
        // Finds home's AllListsFragment among its fragments; the reference is kept for reading the
        // list rows after home restarts.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AllListsFragment) lists = (AllListsFragment) f;
        }
        assertNotNull(lists);
        shadowOf(home.get()).clickMenuItem(R.id.menu_item_shopping_lists); // the Lists tab
        idle();
        shadowOf(home.get()).clickMenuItem(R.id.menu_item_add_list);
        idle();
        AlertDialog nameDialog = (AlertDialog) ((ShoppingListNameDialogFragment) home.get().getSupportFragmentManager()
                .findFragmentByTag("ShoppingListNameDialogFragment")).getDialog();
        ((EditText) nameDialog.findViewById(R.id.shopping_list_name_edit_text)).setText("Groceries");
        // The positive button creates the list and starts its screen; the start is not immediate,
        // so it is polled for below.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] opened = new Intent[1];
        // The single-element array lets the lambda hand the intent out. getNextStartedActivity
        // removes the intent from the queue, so it is saved on the poll that finds it.
        await("the new list opens", () -> (opened[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        // Home is paused and stopped as it would be behind the list's screen; it is restarted at
        // the end of the test so its rows reload.
        home.pause().stop();
        assertEquals(ShoppingListActivity.class.getName(), opened[0].getComponent().getClassName());
        // The catalogue of products for the autocomplete comes with a sync.
        syncUntil("products arrive", () -> !db.findAllByMatchingText("appl").isEmpty());

        // The list's screen is built from the intent home started, so it opens the list that was
        // just created.
        ActivityController<ShoppingListActivity> screen = Robolectric.buildActivity(ShoppingListActivity.class, opened[0]).setup();
        ShoppingListActivity activity = screen.get();
        EditText input = activity.findViewById(R.id.et_new_item);
        input.setText("Bread");
        // DONE with a title adds the item and the field is then cleared here; the empty DONE that
        // follows must add nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE); // an empty name is refused
        input.setText("Appl");
        LinearLayout suggestions = activity.findViewById(R.id.shopping_list_autocomplete_layout);
        // The suggestions for the text typed before may show first.
        await("the Apples suggestion", () -> suggestions.getChildCount() > 0
                && ((Button) suggestions.getChildAt(0)).getText().toString().equals("Apples"));
        // Only once the poll sees "Apples" as the first suggestion is that button taken and
        // clicked.
        Button apples = (Button) suggestions.getChildAt(0);
        apples.performClick();
        idle();
        // The intent's serverId extra leads to the local row of the new list.
        ShoppingList list = db.findShoppingListByServerId(opened[0].getLongExtra("serverId", 0));
        assertEquals("Groceries", list.getName());
        // titles sorts, so the check ignores display order: two items, with nothing added for the
        // empty name.
        assertEquals(List.of("Apples", "Bread"), titles(db.getActiveShoppingListItems(list)));
        assertEquals(1, db.getActiveShoppingListItems(list).get(0).getCategoryId()); // the product's aisle, Produce

        ListView listView = activity.findViewById(android.R.id.list);
        // The item is checked once the adds have synced (a check while a sync is out: anItemCheckedWhileItsSyncIsOut...).
        awaitSyncsFinished("the adds' syncs");
        // rowOf builds a fresh row for Apples through the adapter, and clicking its checkbox marks
        // the item completed.
        rowOf(listView, "Apples").findViewById(R.id.chk_completed).performClick();
        idle();
        // Two items with Apples checked leaves one to buy.
        assertEquals(1, list.itemsLeft(app));
        screen.pause().stop().destroy();

        // Restarting home after the list's screen is destroyed makes the Lists tab show the new
        // state.
        home.restart().resume();
        idle();
        // Row 0 is the only list this user has.
        View row = lists.getListAdapter().getView(0, null, lists.getListView());
        assertEquals("Groceries", ((TextView) row.findViewById(R.id.tv_list_title)).getText().toString());
        // The row's count agrees with itemsLeft above: one of two items is left.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_number_of_items_left)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.swipeToShare).getVisibility()); // the user's own list
        Toolbar toolbar = home.get().findViewById(R.id.toolbar);
        TextView badge = toolbar.getMenu().findItem(R.id.menu_item_shopping_lists).getActionView().findViewById(R.id.badge_text_view);
        assertEquals("1", badge.getText().toString());
        // The server has the items and the completion.
        syncUntil("items on the server", () -> serverItems(list.getServerId()).contains("Apples:true"));
        // The unchecked item is on the server too, still not completed.
        assertTrue(serverItems(list.getServerId()).contains("Bread:false"));
    }

    @Test
    public void listRenamedReorderedSharedAndDeleted() {
        // The server starts with a list of three items; the sync brings it into the local database
        // before the screen opens by local id.
        long id = serverList("Weekly", "Milk", "Bread", "Apples");
        syncUntil("the list arrives", () -> db.findShoppingListByServerId(id) != null);
        ShoppingList list = db.findShoppingListByServerId(id);
        ActivityController<ShoppingListActivity> screen = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(list.getId(), 0, app)).setup();
        ShoppingListActivity activity = screen.get();

        shadowOf(activity).clickMenuItem(R.id.menu_item_edit);
        idle();
        AlertDialog nameDialog = (AlertDialog) ((ShoppingListNameDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ShoppingListNameDialogFragment")).getDialog();
        EditText name = nameDialog.findViewById(R.id.shopping_list_name_edit_text);
        assertEquals("Weekly", name.getText().toString());
        name.setText("Weekend");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is confirmed by reading the server directly, then the local row is checked
        // for the same name.
        await("the server renames", () -> server("GET", "shopping_lists/" + id + ".json", null)
                .getAsJsonObject("shopping_list").get("name").getAsString().equals("Weekend"));
        assertEquals("Weekend", db.findShoppingListByLocalId(list.getId()).getName());

        // Reorder: the sort menu's modes.
        activity.onContextItemSelected(new RoboMenu(activity).add(100, ShoppingListSortType.ALPHABETICAL.ordinal(), 0, "A-Z"));
        idle();
        ListView listView = activity.findViewById(android.R.id.list);
        // shownTitles keeps the adapter's order, so this checks the displayed A-Z sort rather than
        // just the set of items.
        assertEquals(List.of("Apples", "Bread", "Milk"), shownTitles(listView));
        // "alpha" is the server's value for the alphabetical mode chosen above.
        syncUntil("the sort order reaches the server", () -> server("GET", "shopping_lists/" + id + ".json", null)
                .getAsJsonObject("shopping_list").get("sort_type").getAsString().equals("alpha"));

        shadowOf(activity).clickMenuItem(R.id.menu_item_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the user's email and ends with the public link: the server
        // URL, then "l/", then the list's guid.
        assertTrue(text, text.startsWith(email) && text.endsWith(LocalServer.get().getUrl() + "l/" + list.getGuid()));

        shadowOf(activity).clickMenuItem(R.id.menu_item_delete);
        // The latest alert dialog is the delete confirmation, and its positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // This user had only the one list, so no active list remains locally.
        assertTrue(db.getAllActiveLists().isEmpty());
        // The server keeps the deleted list but marks it inactive, so its JSON is still returned
        // with active false.
        syncUntil("the server deletes", () -> !server("GET", "shopping_lists/" + id + ".json", null)
                .getAsJsonObject("shopping_list").get("active").getAsBoolean());
    }

    @Test
    public void itemsCopiedAndMovedToAnotherList() {
        // Home has Soap and Towels, Work has nothing; the sync must bring both lists in before the
        // screen opens.
        long homeId = serverList("Home", "Soap", "Towels");
        long workId = serverList("Work");
        syncUntil("both lists arrive", () -> db.getAllActiveLists().size() == 2);
        ShoppingList home = db.findShoppingListByServerId(homeId);
        ShoppingListActivity activity = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(home.getId(), 0, app)).setup().get();

        // Copying Soap leaves it in Home and adds a copy to Work; moving Towels takes it out of
        // Home.
        pickAndSend(activity, "Soap", R.id.btnMoveCopyCopyBtn, "Work");
        pickAndSend(activity, "Towels", R.id.btnMoveCopyMoveBtn, "Work");
        assertEquals(List.of("Soap"), titles(db.getActiveShoppingListItems(home)));
        assertEquals(List.of("Soap", "Towels"), titles(db.getActiveShoppingListItems(db.findShoppingListByServerId(workId))));
        // The picker closed with nothing picked.
        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_move);
        ((MoveOrCopyListFragment) activity.getSupportFragmentManager().findFragmentByTag("moveOrCopyListFragment")).dismiss();
        // Dismissing the picker without choosing must leave both lists as they are, which the
        // server checks below confirm.
        idle();

        // Each list's server items are sorted "title:completed" strings, so Work must hold exactly
        // the copied and the moved item.
        syncUntil("the server has the moved and copied items", () -> serverItems(workId).equals(List.of("Soap:false", "Towels:false")));
        assertEquals(List.of("Soap:false"), serverItems(homeId));
    }

    @Test
    public void syncBothWaysWithTheServer() {
        long partyId = serverList("Party", "Cheese");
        long oldId = serverList("Old", "Bread");
        // Both server lists must be local before the screen opens on Party.
        syncUntil("the lists arrive", () -> db.getAllActiveLists().size() == 2);
        ShoppingList party = db.findShoppingListByServerId(partyId);
        ShoppingListActivity activity = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(party.getId(), 0, app)).setup().get();
        ListView listView = activity.findViewById(android.R.id.list);

        // A change made on the server reaches the open list through the 5-second live sync.
        serverSync(itemsPayload(null, partyId, "Bananas"));
        // Polled rather than synced, so the item has to arrive through the open screen's own live
        // sync.
        await("the live sync", () -> shownTitles(listView).contains("Bananas"));
        // A local change is sent.
        EditText input = activity.findViewById(R.id.et_new_item);
        input.setText("Milk");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The new local item reaches the server through the scheduled bulk sync, still unchecked.
        syncUntil("the server has the new item", () -> serverItems(partyId).contains("Milk:false"));
        // A list the server no longer sends is removed.
        serverRemovesList(db.findShoppingListByServerId(oldId).getGuid());
        syncUntil("the old list goes", () -> db.findShoppingListByServerId(oldId) == null);
        // Only Party remains locally after Old is removed.
        assertEquals(1, db.getAllActiveLists().size());
    }

    @Test
    public void anItemCheckedWhileItsSyncIsOutStaysChecked() {
        long id = serverList("Party", "Cheese");
        syncUntil("the list arrives", () -> db.findShoppingListByServerId(id) != null);
        // Cheese is the list's only item.
        ShoppingListItem cheese = db.getActiveShoppingListItems(db.findShoppingListByServerId(id)).get(0);
        // The bulk sync sends the unchecked item, and the user checks it before the answer is written.
        ShoppingListsApi.BulkSyncData.Data sent = new ShoppingListsApi.BulkSyncData.Data();
        // The payload is built from the item while it is still unchecked, as a sync would have
        // sent it.
        sent.shopping_list_items.add(BulkDataConverters.ShoppingListItemDbToApi.convert(cheese));
        JsonObject body = new JsonObject();
        // The sync API takes the payload as a JSON string inside "data", not as a nested object.
        body.addProperty("data", sent.toJsonString());
        // The answer is fetched first and applied later, so the check below lands between the
        // server's reply and the local write.
        ShoppingListsApi.ShoppingLists answer = new Gson().fromJson(server("POST", "shopping_lists/sync.json", body), ShoppingListsApi.ShoppingLists.class);
        db.updateShoppingListItemCompletedStatus(cheese.getId(), true);
        // The syncer is given cheese's guid and the payload that was posted, then applies the
        // answer; the local completion must survive the write.
        new ShoppingListBulkSyncer(app, db, new ArrayList<>(), List.of(cheese.getGuid()), sent.toJsonString()).sync(answer);
        assertTrue(db.findShoppingListItemByLocalId(cheese.getId()).isCompleted());
    }

    @Test
    public void anItemTheServerAddsToAListChangedHereJoinsThatList() {
        long id = serverList("Party", "Cheese");
        syncUntil("the list arrives", () -> db.findShoppingListByServerId(id) != null);
        ShoppingList party = db.findShoppingListByServerId(id);
        // Renamed here and not yet sent, while another device adds an item on the server.
        party.setName("Picnic");
        // Marking the row dirty stands for a local rename that has not been sent yet.
        party.setDirty(true);
        db.createOrUpdate(party);
        JsonObject body = new JsonObject();
        // The payload names the list only by server id, as another device's addition would arrive.
        body.addProperty("data", itemsPayload(null, id, "Bananas").toString());
        ShoppingListsApi.ShoppingLists answer = new Gson().fromJson(server("POST", "shopping_lists/sync.json", body), ShoppingListsApi.ShoppingLists.class);
        new ShoppingListBulkSyncer(app, db, new ArrayList<>(), new ArrayList<>(), body.get("data").getAsString()).sync(answer);
        // Bananas from the server joins the local list beside Cheese, even though the list has an
        // unsent change.
        assertEquals(List.of("Bananas", "Cheese"), titles(db.getActiveShoppingListItems(party)));
        // Applying the answer keeps the unsent local name instead of the server's.
        assertEquals("Picnic", db.findShoppingListByLocalId(party.getId()).getName());
    }

    @Test
    public void aListKnownOnlyByItsServerIdOpensOnceFetched() {
        // The start's own sync is over, so the list is not fetched before the screen opens.
        awaitSyncsFinished("the start's sync");
        // The list is made only after the start's sync is over, so no scheduled sync brings it in
        // before the screen opens.
        long id = serverList("Shared", "Eggs");
        ActivityController<ShoppingListActivity> screen = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(0, id, app)).setup();
        ListView listView = screen.get().findViewById(android.R.id.list);
        // The adapter stays null until the list is fetched, so it is checked before its rows are
        // read.
        await("the list is fetched", () -> listView.getAdapter() != null && shownTitles(listView).contains("Eggs"));
    }

    @Test
    public void aSharedProductIsAddedOnceThoughTheScreenTurns() {
        long id = serverList("Groceries");
        syncUntil("the list arrives", () -> db.findShoppingListByServerId(id) != null);
        ShoppingList list = db.findShoppingListByServerId(id);
        Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(list.getId(), 0, "Milk", app)).setup().recreate();
        assertEquals(List.of("Milk"), titles(db.getActiveShoppingListItems(list)));
    }

    @Test
    public void aPhotoAwaitingUploadInAListGoneFromTheServerLeavesTheSyncRunning() {
        long id = serverList("Shared", "Soap");
        syncUntil("the list arrives", () -> db.findShoppingListByServerId(id) != null);
        ShoppingListItem soap = db.getActiveShoppingListItems(db.findShoppingListByServerId(id)).get(0);
        // The flag marks a photo that still has to be uploaded.
        soap.setPhotoNeedsUpload(true); // a photo taken, not yet sent
        db.update(soap);
        serverRemovesList(db.findShoppingListByServerId(id).getGuid());
        // The list is dropped locally even though its item still has a pending photo.
        syncUntil("the list goes", () -> db.findShoppingListByServerId(id) == null);
        long next = serverList("Next");
        // A later list still arriving shows that the next sync runs through.
        syncUntil("a later list arrives", () -> db.findShoppingListByServerId(next) != null);
    }

    @Test
    public void itemDetailsEditedAndCopied() {
        long gardenId = serverList("Garden", "Seeds");
        long toolsId = serverList("Tools");
        syncUntil("both lists arrive", () -> db.getAllActiveLists().size() == 2);
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class,
                ShoppingListActivity.createIntent(db.findShoppingListByServerId(gardenId).getId(), 0, app)).setup().get();
        ((SwipeLayout) rowOf(list.findViewById(android.R.id.list), "Seeds").findViewById(R.id.swipe)).getSurfaceView().performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<ItemDetailsActivity> details = Robolectric.buildActivity(ItemDetailsActivity.class, opened).setup();
        ((EditText) details.get().findViewById(R.id.et_shopping_item_notes)).setText("tomatoes");
        // Copy offers the other lists; Tools, the only other list, is first.
        details.get().findViewById(R.id.btn_item_details_copy).performClick();
        idle();
        androidx.appcompat.app.AlertDialog lists = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Tools", lists.getListView().getAdapter().getItem(0).toString());
        lists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The checks come after the screen is paused, and both the copy and the original Seeds
        // carry the typed note.
        details.pause();
        idle();
        assertEquals(List.of("Seeds"), titles(db.getActiveShoppingListItems(db.findShoppingListByServerId(toolsId))));
        assertEquals("tomatoes", db.getActiveShoppingListItems(db.findShoppingListByServerId(toolsId)).get(0).getNotes());
        // The note is also on the original item in Garden, not only on the copy.
        assertEquals("tomatoes", db.getActiveShoppingListItems(db.findShoppingListByServerId(gardenId)).get(0).getNotes());
    }

    @Test
    public void theListsLinkOpensTheListsScreen() {
        // The deep link resolves to the lists screen, which must host the AllListsFragment under
        // its tag.
        Intent link = DeepLinks.getIntent(app, Uri.parse("keyring://shopping_lists"));
        ShoppingListsActivity screen = Robolectric.buildActivity(ShoppingListsActivity.class, link).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("AllListsFragment") instanceof AllListsFragment);
    }

    @Test
    public void a401MetByTheListSyncShowsTheLoginPromptOnTheNextScreen() {
        // The server no longer knows the session's token; the sync (a worker) has no screen to show the prompt on.
        LoginPromptTracker.Companion.clearShownToday(PreferenceManager.getDefaultSharedPreferences(app));
        ((MainApplication) app).setShouldShowLoginPrompt(false);
        // A token the server does not know makes the next list sync get a 401 in the worker.
        new KeyRingSettings(app).setApiToken("revoked-token");
        // The application flag records that the prompt is due, since the worker has no screen to
        // show it on.
        syncUntil("the sync's 401", ((MainApplication) app)::shouldShowLoginPrompt);
        ActivityController<MessageCenterActivity> next = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        idle();
        // The next screen to open shows the prompt as a dialog fragment under this tag.
        assertNotNull(next.get().getSupportFragmentManager().findFragmentByTag("LOGIN_PROMPT_DIALOG"));
        // Turned while it shows, the prompt is there again and its button opens the login page.
        next.recreate();
        idle();
        ((DialogFragment) next.get().getSupportFragmentManager().findFragmentByTag("LOGIN_PROMPT_DIALOG"))
                .requireDialog().findViewById(R.id.positiveButton).performClick();
        // Other started activities are skipped until the login web view is found; a null ends the
        // loop, and the assertion then fails.
        Intent opened;
        do opened = shadowOf(app).getNextStartedActivity();
        while (opened != null && !GenericWebView.class.getName().equals(opened.getComponent().getClassName()));
        assertNotNull("the login page opens", opened);
    }

    // ---- helpers ----

    /** Picks one item in the move/copy picker, presses Move or Copy, and chooses the target list. */
    private void pickAndSend(ShoppingListActivity activity, String title, int button, String target) {
        // Opens the move/copy picker and runs posted work, so its fragment is added before the tag
        // lookup.
        shadowOf(activity).clickMenuItem(R.id.menu_item_copy_move);
        idle();
        MoveOrCopyListFragment picker = (MoveOrCopyListFragment) activity.getSupportFragmentManager().findFragmentByTag("moveOrCopyListFragment");
        RecyclerView items = picker.requireView().findViewById(R.id.list);
        // RecyclerView creates child rows only in a layout pass; without this, getChildCount is 0.
        // Only rows that fit in the 1000×2000 area exist afterwards.
        items.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1000, 2000);
        // Every laid-out row whose title matches is clicked, so duplicate titles would all be
        // picked.
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvMoveCopyItem)).getText().toString().equals(title)) row.performClick();
        }
        picker.requireView().findViewById(button).performClick();
        idle();
        androidx.appcompat.app.AlertDialog lists = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = lists.getListView();
        // The target list is checked by name in the dialog's list before confirming; if no name
        // matches, nothing is checked.
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (names.getAdapter().getItem(i).toString().equals(target)) names.setItemChecked(i, true);
        }
        lists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static View rowOf(ListView listView, String title) {
        // Returns a freshly built view for the first adapter entry that is a ShoppingListItem with
        // the given title. Other entries are skipped, and an AssertionError is thrown when the
        // title is absent.
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ShoppingListItem && title.equals(((ShoppingListItem) item).getTitle())) {
                return adapter.getView(i, null, listView);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Unlike titles, keeps the adapter's order and skips entries that are not items, so it shows
     * the list as displayed.
     */
    private static List<String> shownTitles(ListView listView) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ShoppingListItem) titles.add(((ShoppingListItem) item).getTitle());
        }
        return titles;
    }

    private static List<String> titles(List<ShoppingListItem> items) {
        List<String> titles = new ArrayList<>();
        for (ShoppingListItem item : items) titles.add(item.getTitle());
        // Sorting with null uses natural string order, so comparisons with titles do not depend on
        // database order.
        titles.sort(null);
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls a condition for up to 60 s (a loaded machine), running the main looper between tries. */
    private static void await(String what, BooleanSupplier condition) {
        // Waits up to 60000 ms. Each try first idles the main looper, so the condition sees posted
        // work, then sleeps 100 ms. An interrupt turns into an AssertionError.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void awaitSyncsFinished(String what) {
        // getUnchecked blocks on WorkManager's future. allMatch is true for an empty list, so a
        // sync that was never queued counts as finished.
        await(what, () -> Futures.getUnchecked(WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork(ShoppingListSyncWorker.TAG)).stream().allMatch(w -> w.getState().isFinished()));
    }

    /**
     * Asks for the app's bulk sync once (it runs after any sync queued or running) and waits for the condition, then for
     * the syncs to end: a sync writes a list before its items.
     */
    private void syncUntil(String what, BooleanSupplier condition) {
        ShoppingListSyncWorker.Companion.scheduleBulkSyncWorker(app);
        await(what, condition);
        // Waiting for the syncs after the condition stops a later step from racing a sync's
        // remaining writes.
        awaitSyncsFinished(what);
    }

    // The server side, as another device of the same user would change it.

    private JsonObject server(String method, String path, JsonObject body) {
        // The token is sent as a query parameter, so each call acts as this test's user.
        String url = LocalServer.get().getUrl() + path + "?api_token=" + token;
        Request.Builder request = new Request.Builder().url(url);
        // With no body the builder's default GET is sent, whatever method says; every call here
        // without a body passes "GET".
        if (body != null) request.method(method, RequestBody.create(MediaType.get("application/json"), body.toString()));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // The response body is parsed as a JSON object; an IOException fails the test as an
            // AssertionError.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The payload goes into "data" as a JSON string, as the app's own sync sends it.
     */
    private void serverSync(JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("data", data.toString());
        server("POST", "shopping_lists/sync.json", body);
    }

    /** A sync that makes the list inactive on the server, as another device's removal does. */
    private void serverRemovesList(String guid) {
        JsonObject gone = new JsonObject();
        gone.addProperty("guid", guid);
        // Only the guid and active false are sent, which is enough for the server to mark that
        // list inactive.
        gone.addProperty("active", false);
        JsonObject data = new JsonObject();
        data.add("shopping_lists", array(gone));
        serverSync(data);
    }

    /** A list made on the server with the given items; returns its server id. */
    private long serverList(String name, String... items) {
        JsonObject list = new JsonObject();
        // The guid is made on this side so that the items sent next can name their list by it.
        list.addProperty("guid", ShoppingList.createGuid());
        list.addProperty("name", name);
        JsonObject wrapped = new JsonObject();
        wrapped.add("shopping_list", list);
        // The server id is read from the created list in the response.
        long id = server("POST", "shopping_lists.json", wrapped).getAsJsonObject("shopping_list").get("id").getAsLong();
        // A list made with no items skips the item sync entirely.
        if (items.length > 0) serverSync(itemsPayload(list.get("guid").getAsString(), id, items));
        return id;
    }

    /** The sync payload that adds items to a list. */
    private static JsonObject itemsPayload(String guid, long id, String... titles) {
        JsonArray items = new JsonArray();
        for (String title : titles) {
            JsonObject item = new JsonObject();
            item.addProperty("guid", ShoppingListItem.createGuid());
            item.addProperty("title", title);
            // With a null guid an item names its list only by server id; the live-sync and
            // server-add tests use that form.
            if (guid != null) item.addProperty("shopping_list_guid", guid);
            item.addProperty("shopping_list_id", id);
            item.addProperty("active", true);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("shopping_list_items", items);
        return data;
    }

    /** "title:completed" of the list's active items on the server, sorted. */
    private List<String> serverItems(long listId) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : server("GET", "shopping_lists/" + listId + ".json", null)
                .getAsJsonObject("shopping_list").getAsJsonArray("shopping_list_items")) {
            JsonObject item = e.getAsJsonObject();
            // Each entry reads like "Milk:false", built from the server's title and completed
            // fields.
            result.add(item.get("title").getAsString() + ":" + item.get("completed").getAsBoolean());
        }
        result.sort(null);
        return result;
    }

    /**
     * Wraps one object in a one-element JSON array, as the sync payload's lists field expects.
     */
    private static JsonArray array(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
