/*
 * Drives the card screens end to end with Robolectric against the local server, giving each test
 * its own user named after the test method. A bare Activity plays the card list: screens are
 * started from it and then built from the intents it recorded. Cards are created through the API
 * and synced into keyring.db; the tests then act through views, menus and dialogs and check both
 * keyring.db and the server's copy, which serverCard re-syncs before reading. Work the app
 * finishes on background threads is waited on with await, which polls and runs the main looper
 * between tries, and results between screens are passed by hand with receiveResult.
 */
package com.calmera.card_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calmera.api.CardsApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.models.ClientRetailer;
import com.calmera.api.models.MyRetailers;
import com.calmera.activities.GenericWebView;
import com.calmera.add_card.AddCardFlowActivityTest;
import com.calmera.add_card.BarcodeSelectorActivity;
import com.calmera.application.MainApplication;
import com.calmera.card_info.card_logos.CroppingActivity;
import com.calmera.card_info.fragments.CardInfoPhotoFragment;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.home.HomeActivity;
import com.calmera.picture.CaptureActivity2;
import com.calmera.picture.CardPicturePreview;
import com.calmera.picture.temp.TakeCardPhotoActivity;
import com.calmera.syncer.syncers.MyRetailerSyncer;
import com.calmera.user.AccountCardServices;
import com.dalsavik.api.DalsavikApiTest;
import com.ralnebex.kring.google.zxing.client.android.BarcodeEditorActivity;
import com.ralnebex.kring.google.zxing.client.android.CardEditActivity;
import com.ralnebex.kring.google.zxing.client.android.R;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.canhub.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.LocalServer;

/**
 * A card's screens as the card list opens them (one user per test on the replacement server; cards are added there and
 * synced into keyring.db as the Cards tab does).
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {
    /**
     * Holds the running test's method name, which setUp turns into a fresh account for each test,
     * so cards from one test never reach another.
     */
    @Rule public TestName name = new TestName();
    private MainApplication app;
    private Activity home;
    private KeyRingDatabase db;

    @Before
    public void setUp() throws Exception {
        // Robolectric hosts TestMainApplication, which is a MainApplication, so the app's own
        // settings and database can be used.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The name is lowercased and used as an e-mail on the local server; the returned token is
        // stored where the app's clients read it.
        app.getKeyRingSettings().setApiToken(DalsavikApiTest.signIn(LocalServer.get().getUrl(), name.getMethodName().toLowerCase() + "@cards.example"));
        // A bare Activity that stands in for the card list: the screens are started from it and
        // read back as recorded intents.
        home = Robolectric.buildActivity(Activity.class).setup().get();
        db = app.getKeyRingDatabase(home);
    }

    /**
     * Fetches every followed retailer (both filter lists are empty) and writes them into
     * keyring.db, the same path the Cards tab uses, then returns the server's list so callers can
     * inspect it too.
     */
    private MyRetailers sync() throws Exception {
        MyRetailers mine = new RetailersApi.Client(app).getMyRetailers(Collections.emptyList(), Collections.emptyList()).execute().body();
        new MyRetailerSyncer(db).sync(mine);
        return mine;
    }

    /**
     * No barcode type is sent with the new card. The card is then looked up in keyring.db by the
     * id the server returned, so this relies on synced cards keeping the server's id.
     */
    private Card addCard(long programId, String barcode) throws Exception {
        CardsApi.CreateCardRequest request = new CardsApi.CreateCardRequest();
        request.card.program_id = programId;
        request.card.barcode = barcode;
        long id = new CardsApi.Client(app).addCard(request).execute().body().new_card_id;
        sync();
        return db.findCardById(id);
    }

    /** The card of that id as the server lists it now, or null. */
    private com.calmera.api.models.Card serverCard(long id) throws Exception {
        // The scan runs over a fresh sync, so keyring.db is updated as a side effect and a deleted
        // card gives null.
        for (ClientRetailer r : sync().retailers) for (com.calmera.api.models.Card c : r.cards) if (c.id == id) return c;
        return null;
    }

    /** What a row of the card list starts (HomeActivity.onClickRetailerEntry), for a store without a card. */
    private CardInfoActivity open(long clientRetailerId) {
        CardInfoActivity.startActivity(home, db, clientRetailerId);
        return started();
    }

    /** What a row of the card list starts for a card (the store's only card, or the one picked from its cards). */
    private CardInfoActivity open(Card card) {
        CardInfoActivity.startActivity(home, card.getId());
        return started();
    }

    private CardInfoActivity started() {
        // Builds the screen from the most recent intent the list started; setup runs create, start
        // and resume, and idle then lets posted work run.
        CardInfoActivity activity = Robolectric.buildActivity(CardInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** The options menu's "more", then the more-screen itself. */
    private CardMoreActivity more(CardInfoActivity cardInfo) {
        // Triggers the options item just as a tap would, which starts the more-screen for a
        // result.
        shadowOf(cardInfo).clickMenuItem(R.id.menu_item_more);
        // Peeks rather than takes the intent, so the for-result request stays queued for answer to
        // consume later.
        return Robolectric.buildActivity(CardMoreActivity.class, shadowOf(cardInfo).peekNextStartedActivity()).setup().get();
    }

    /** Hands the finished more-screen's result back to the card screen. */
    private static void answer(CardInfoActivity cardInfo, Activity finished) {
        // The result is only handed back once the more-screen has finished, which is when Android
        // would deliver it.
        assertTrue(finished.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(cardInfo).getNextStartedActivityForResult();
        // Delivers the finished screen's result code and data to the card screen the same way
        // onActivityResult receives them.
        shadowOf(cardInfo).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 15 seconds. Every 20 ms it runs the main looper, so callbacks that
        // background threads posted get a chance to run before the condition is checked again.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Past the deadline this fails the test with "timed out" instead of waiting forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    /** A finger's tap at the middle of the view as the window gets it (scrolled into sight first): a view of no size takes none. */
    static void tap(View view) {
        // Asks the parents to scroll the whole view on screen, so a view below the fold can still
        // get the tap.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        AddCardFlowActivityTest.tap(view);
        // A second of the screen's frames, so what the tap set moving (a page, a scroll) comes to rest.
        Canvas frame = new Canvas(Bitmap.createBitmap(view.getRootView().getWidth(), view.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms each move the clock about one second (1020 ms); each frame is drawn
        // so animations advance.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            view.getRootView().draw(frame);
        }
    }

    /** The page at that address as a browser gets it: the status code, then the body. */
    private static String page(String url) throws Exception {
        // A new client with no token header; try-with-resources closes the response after its body
        // is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // For example, a page that loads gives "200 " followed by its HTML, so callers test
            // with startsWith("200 ").
            return response.code() + " " + response.body().string();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openedCardShowsItsNumberAndStore() throws Exception {
        Card card = addCard(101, "600100200");
        CardInfoActivity cardInfo = open(card);
        assertEquals("Green Grocer", text(cardInfo, R.id.toolbar_title));
        // The number is shown in groups of three, so "600100200" appears as "600 100 200".
        assertEquals("600 100 200", text(cardInfo, R.id.tv_barcode_number));
        // The store page the WebView last loaded is fetched again over HTTP, to prove the address
        // serves that store.
        String store = page(shadowOf((WebView) cardInfo.findViewById(R.id.card_info_web_view)).getLastLoadedUrl());
        assertTrue(store, store.startsWith("200 ") && store.contains("Green Grocer"));
        // The view is reported with the card in the path and its store in the query.
        String view = "\"card_id\":" + card.getId() + ",\"retailer_id\":\"" + card.getClientRetailerId() + "\"";
        // The view is reported asynchronously, so the test polls the server's event log until that
        // text turns up.
        await(() -> LocalServer.get().events().toString().contains(view));
    }

    @Test
    public void notesPageOpensSignedIn() throws Exception {
        Card card = addCard(101, "700800900");
        CardMoreActivity more = more(open(card));
        tap(more.findViewById(R.id.notes));
        // The notes address is fetched by a bare client that sends no token, so a 200 page with
        // the store shows the address alone opens it.
        String notes = page(shadowOf(more).getNextStartedActivity().getStringExtra(GenericWebView.EXTRA_URL));
        assertTrue(notes, notes.startsWith("200 ") && notes.contains("Green Grocer"));
    }

    @Test
    public void editedNumberIsSavedAndSent() throws Exception {
        Card card = addCard(101, "111222333");
        CardInfoActivity cardInfo = open(card);
        CardMoreActivity more = more(cardInfo);
        more.findViewById(R.id.edit_card).performClick();
        Intent editor = shadowOf(more).getNextStartedActivity();
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class, editor).setup().get();
        ((EditText) edit.findViewById(R.id.card_barcode_text_view)).setText("444555666");
        edit.findViewById(R.id.btn_create_card).performClick();
        // The save finishes off the main thread, so the test waits for the editor to close before
        // it reads either copy.
        await(edit::isFinishing);

        assertEquals("444555666", db.findCardById(card.getId()).getBarcode());
        assertEquals("444555666", serverCard(card.getId()).barcode);
        // Passes the editor's result to the more-screen, and the back press then closes it with a
        // result for the card screen.
        shadowOf(more).receiveResult(editor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        more.onBackPressed();
        answer(cardInfo, more);
        // The card screen shows the new number in groups of three, which shows it reloaded after
        // the answer.
        assertEquals("444 555 666", text(cardInfo, R.id.tv_barcode_number));
    }

    /** A number the program's check refuses goes through the barcode selector; the chosen format's number is kept. */
    @Test
    public void refusedNumberIsSavedAsTheChosenFormatShowsIt() throws Exception {
        // Program 102 is used because its check refuses the twelve-digit number that
        // submitRefusedNumber types.
        Card card = addCard(102, "4006381333931");
        CardEditActivity edit = submitRefusedNumber(card);
        // Choosing yes in the refusal dialog opens the barcode selector from the edit screen.
        confirm();
        Intent selectorIntent = shadowOf(edit).getNextStartedActivity();
        BarcodeSelectorActivity selector = Robolectric.buildActivity(BarcodeSelectorActivity.class, selectorIntent).setup().get();
        // Choosing the UPC-A image chooses that format; the editor then receives the selector's
        // result.
        selector.findViewById(R.id.barcodeImage_UPCA_iv).performClick();
        shadowOf(edit).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        await(edit::isFinishing);

        com.calmera.api.models.Card sent = serverCard(card.getId());
        // The number saved is the one typed, "036000291452", without its last digit, as the UPC-A
        // choice produces it, and the format is sent with it.
        assertEquals("03600029145", sent.barcode);
        assertEquals("UPCA", sent.barcode_type);
    }

    /** A refused number, kept with "No, Edit Barcode" and submitted again unchanged, is checked again, not saved. */
    @Test
    public void refusedNumberSubmittedAgainIsCheckedAgain() throws Exception {
        Card card = addCard(102, "4006381333931");
        CardEditActivity edit = submitRefusedNumber(card);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the question, leaving the refused number in the field.
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        edit.findViewById(R.id.btn_create_card).performClick();
        // Waits until either the screen closes or a new dialog replaces the one already dismissed,
        // so a lingering old dialog cannot satisfy the wait.
        await(() -> edit.isFinishing() || ShadowDialog.getLatestDialog() != refused);

        assertFalse(edit.isFinishing());
        // The server still holds the original number, so the resubmitted number was checked again
        // and not saved.
        assertEquals("4006381333931", serverCard(card.getId()).barcode);
    }

    /** Opens the card's edit screen and submits a number program 102's check refuses; its question shows. */
    private CardEditActivity submitRefusedNumber(Card card) throws InterruptedException {
        CardEditActivity.startActivityForResult(home, 79, card);
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.card_barcode_text_view)).setText("036000291452");
        edit.findViewById(R.id.btn_create_card).performClick();
        // The refusal comes after a check off the main thread, so the test waits until its dialog
        // is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return edit;
    }

    /** Digits hidden in the barcode editor (never more than the number has) are saved with the format and sent. */
    @Test
    public void hiddenDigitsAreSavedAndSent() throws Exception {
        Card card = addCard(101, "1234");
        CardEditActivity.startActivityForResult(home, 79, card);
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Opens the barcode editor, whose result will come back to this edit screen.
        edit.findViewById(R.id.btn_edit_barcode).performClick();
        Intent editorIntent = shadowOf(edit).getNextStartedActivity();
        BarcodeEditorActivity editor = Robolectric.buildActivity(BarcodeEditorActivity.class, editorIntent).setup().get();
        idle();
        // Trace for "1234": three hides from the front hide "123"; the three back hides stop at
        // one because front plus back may not go over the 4 digits; one front step down leaves 2
        // and 1, so "3" is shown.
        for (int i = 0; i < 3; i++) editor.findViewById(R.id.btn_hide_first_up).performClick();
        for (int i = 0; i < 3; i++) editor.findViewById(R.id.btn_hide_last_up).performClick();
        editor.findViewById(R.id.btn_hide_first_down).performClick();
        assertEquals("3", text(editor, R.id.tv_barcode_number));
        shadowOf(editor).clickMenuItem(R.id.menu_item_save);
        // The saved trims reach the edit screen only through this result, before the card is
        // submitted.
        shadowOf(edit).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        edit.findViewById(R.id.btn_create_card).performClick();
        await(edit::isFinishing);

        com.calmera.api.models.Card sent = serverCard(card.getId());
        assertEquals(2, sent.trim_front);
        assertEquals(1, sent.trim_back);
        // The card was created with no format, and the editor saved it as CODE128.
        assertEquals("CODE128", sent.barcode_type);
    }

    @Test
    public void deletedCardLeavesServerAndDatabase() throws Exception {
        Card card = addCard(102, "4006381333931");
        CardInfoActivity cardInfo = open(card);
        CardMoreActivity more = more(cardInfo);
        more.findViewById(R.id.delete_card).performClick();
        // Confirming the delete sets the more-screen's result to RESULT_CARD_DELETED, which the
        // next line checks.
        confirm();
        assertEquals(CardMoreActivity.RESULT_CARD_DELETED, shadowOf(more).getResultCode());
        answer(cardInfo, more);
        // The card screen closes only after it has received the deleted result.
        await(cardInfo::isFinishing);

        assertNull(db.findCardById(card.getId()));
        assertNull(serverCard(card.getId()));
    }

    @Test
    public void storeIsUnfollowedAndFollowedAgainFromItsScreen() throws Exception {
        // The store is followed on the server first, and the sync then records it in keyring.db.
        new RetailersApi.Client(app).followRetailer(4).execute();
        sync();
        assertTrue(db.findClientRetailerById(4).isFollowed());
        // Opening a store with no card still shows the more menu item, checked on the next line.
        CardInfoActivity cardInfo = open(4);
        assertTrue(((Toolbar) cardInfo.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_item_more).isVisible());
        CardMoreActivity more = more(cardInfo);
        // With no card there is nothing to delete, so the delete entry is disabled.
        assertFalse(more.findViewById(R.id.delete_card).isEnabled());
        tap(more.findViewById(R.id.unfollow_store));
        confirm();
        answer(cardInfo, more);

        // The local row is unfollowed as soon as the result is delivered, and the server catches
        // up afterwards.
        assertFalse(db.findClientRetailerById(4).isFollowed());
        RetailersApi.Client retailers = new RetailersApi.Client(app);
        await(() -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so a failed call is rethrown as
                // an AssertionError and fails the test.
                return retailers.getMyRetailers(Collections.emptyList(), Collections.emptyList()).execute().body().retailers.isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        TextView follow = cardInfo.findViewById(R.id.follow_store_button);
        // The follow panel appears on the card screen only after the unfollow, so the test waits
        // until it is shown.
        await(follow::isShown);
        assertEquals("Follow Store", follow.getText().toString());
        tap(follow);
        await(() -> db.findClientRetailerById(4).isFollowed());
        // The server lists the store again after the tap, so the follow also reached it.
        assertEquals(1, sync().retailers.size());
        // A card's screen keeps the follow panel hidden.
        assertFalse(open(addCard(101, "321321321")).findViewById(R.id.follow_store_button).isShown());
    }

    @Test
    public void cardsTabSwipeUnfollowDropsTheStoreAlsoAfterARefresh() throws Exception {
        // Followed only on the server; the Cards tab's own load is what has to bring the store
        // into keyring.db and the list.
        new RetailersApi.Client(app).followRetailer(4).execute();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView cards = controller.get().findViewById(R.id.retailer_list_view);
        await(() -> db.findClientRetailerById(4) != null && row(cards, db.findClientRetailerById(4).getCustomTitle()) != null);
        String store = db.findClientRetailerById(4).getCustomTitle();

        row(cards, store).findViewById(R.id.swipeToUnfollow).performClick();
        await(() -> row(cards, store) == null);
        // A pull to refresh: the tab asks the server again, then (back on the tab) reloads from keyring.db.
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.card_list_swipe_refresh_layout);
        // The refresh listener is read by reflection from the layout's mListener field and called
        // directly, instead of simulating a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        await(() -> !refresh.isRefreshing());
        // Pausing and resuming the tab makes it reload from keyring.db, which is where a dropped
        // store could come back.
        controller.pause().resume();
        idle();
        assertNull(row(cards, store));
        // Checks keyring.db directly as well, so store 4 is in none of the active rows and not
        // just absent from the screen.
        for (com.calmera.db.entities.MyRetailer mine : db.getActiveMyRetailers()) assertFalse(mine.getClientRetailerId() == 4);
    }

    /** The Cards tab's row of that store, scrolled into view, or null. */
    private static View row(RecyclerView cards, String title) {
        // Each position is scrolled to so the RecyclerView binds its row; the adapter is read
        // again on every pass, since it may be unset or change size.
        for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            idle();
            // A position with no bound row returns null and is skipped instead of failing.
            RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(R.id.retailer_name);
            if (name != null && title.equals(name.getText().toString())) return holder.itemView;
        }
        return null;
    }

    @Test
    public void barcodeTapZoomsTheBarcode() throws Exception {
        Card card = addCard(101, "987654321");
        CardInfoActivity cardInfo = open(card);
        assertNotNull(((ImageView) cardInfo.findViewById(R.id.iv_barcode)).getDrawable());
        tap(cardInfo.findViewById(R.id.iv_barcode));
        Intent zoom = shadowOf(cardInfo).getNextStartedActivity();
        assertEquals(ZoomedBarcodeActivity.class.getName(), zoom.getComponent().getClassName());
        // visible() attaches the window, so the views get real sizes that the checks below read.
        ZoomedBarcodeActivity zoomed = Robolectric.buildActivity(ZoomedBarcodeActivity.class, zoom).setup().visible().get();
        idle();
        assertEquals("987 654 321", text(zoomed, R.id.tv_barcode_number));
        ImageView barcode = zoomed.findViewById(R.id.iv_barcode);
        // The zoomed barcode spans the full width of the window.
        assertEquals(zoomed.getWindow().getDecorView().getWidth(), barcode.getWidth());
        // The image is exactly the size of the bitmap drawable, so the barcode is not scaled when
        // it is drawn.
        assertEquals(barcode.getWidth() + "x" + barcode.getHeight(),
                barcode.getDrawable().getIntrinsicWidth() + "x" + barcode.getDrawable().getIntrinsicHeight());
        // The height is more than a quarter of the width, so the barcode is not drawn as a thin
        // strip.
        assertTrue(barcode.getHeight() * 4 > barcode.getWidth());
    }

    /** The shutter touched on the camera screen; the camera's part (focus reached, then the JPEG) played by the test. */
    private static void shoot(CaptureActivity2 capture) throws InterruptedException {
        // Robolectric never creates the preview surface, so the callback is called by hand.
        capture.surfaceCreated(capture.surfaceView.getHolder());
        // The viewfinder is drawn once on a 2000 by 2000 canvas before the shutter's rect is read
        // from it.
        capture.viewfinderView.draw(new Canvas(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888)));
        Rect shutter = capture.viewfinderView.getCameraButtonRect();
        long now = SystemClock.uptimeMillis();
        // A press at the middle of the shutter must be taken by the viewfinder.
        assertTrue(capture.viewfinderView.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shutter.centerX(), shutter.centerY(), 0)));
        // The camera's part: focus reached, then the JPEG.
        capture.onAutoFocus(true, null);
        Camera.Size size = capture.viewfinderView.getPreviewSize();
        Bitmap photo = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        capture.onPictureTaken(jpeg.toByteArray(), null);
        // The capture screen saves off the main thread and then closes, so the test waits for it.
        await(capture::isFinishing);
    }

    @Test
    public void frontPhotoTakenAndKeptIsStoredAndUploaded() throws Exception {
        Card card = addCard(101, "135792468");
        // Camera permission, a camera entry and the camera feature are all set, so the screen goes
        // ahead to the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CardInfoActivity cardInfo = open(card);
        CardInfoPhotoFragment front = null;
        for (Fragment f : cardInfo.getSupportFragmentManager().getFragments())
            if (f instanceof CardInfoPhotoFragment && f.getArguments().getInt("cardSide") == 0) front = (CardInfoPhotoFragment) f;
        // Taps the second tab in the tab strip, bringing the photo page into view before its
        // button is tapped.
        tap(((ViewGroup) ((ViewGroup) cardInfo.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(1));
        tap(front.getView().findViewById(R.id.ll_take_picture));
        // The first entry in the dialog's list starts the camera screen.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(0));

        CaptureActivity2 capture = Robolectric.buildActivity(CaptureActivity2.class, shadowOf(cardInfo).getNextStartedActivity()).setup().visible().get();
        shoot(capture);

        CardPicturePreview preview = Robolectric.buildActivity(CardPicturePreview.class, shadowOf(capture).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.btn_picture_preview_use).performClick();
        await(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        try {
            // The photo is stored locally under the card's barcode, its program and side 0.
            assertNotNull(AccountCardServices.getCardPictureBitmap("135792468", 101, 0, app));
            // The upload runs in the background, so the test polls the server until the card has a
            // front photo.
            await(() -> {
                try {
                    return serverCard(card.getId()).front_photo != null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            // The stored picture is deleted even when a check fails, so it cannot outlive this
            // test.
            AccountCardServices.deleteCardPictureBitmap("135792468", 101, 0, true);
        }
    }

    /** The camera screen for a stored card takes the card's barcode and program from keyring.db. */
    @Test
    public void cardPhotoScreenNamesThePhotoAfterTheStoredCard() throws Exception {
        Card card = addCard(102, "4006381333931");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        TakeCardPhotoActivity capture = Robolectric.buildActivity(TakeCardPhotoActivity.class,
                TakeCardPhotoActivity.createIntent(app, card.getId(), 1)).setup().visible().get();
        shoot(capture);

        Intent preview = shadowOf(capture).getNextStartedActivity();
        assertEquals("4006381333931", preview.getStringExtra(CardPicturePreview.EXTRA_BARCODE_NUMBER));
        assertEquals(102, preview.getLongExtra(CardPicturePreview.EXTRA_PROGRAM_ID, 0));
        assertEquals(1, preview.getIntExtra(CardPicturePreview.EXTRA_CARD_SIDE, 0));
    }

    /** A store that a sync removed from keyring.db while its card screen was open. */
    @Test
    public void moreScreenOfAStoreNoLongerStoredCloses() {
        CardMoreActivity more = Robolectric.buildActivity(CardMoreActivity.class, new Intent(app, CardMoreActivity.class)
                .putExtra(CardMoreActivity.EXTRA_CLIENT_RETAILER_LOCAL_ID, 987654L)).setup().get();
        assertTrue(more.isFinishing());
    }

    @Test
    public void croppedLogoIsUploadedAndStored() throws Exception {
        Card card = addCard(101, "246813579");
        CardMoreActivity more = Robolectric.buildActivity(CardMoreActivity.class, new Intent(app, CardMoreActivity.class)
                .putExtra(CardMoreActivity.EXTRA_CARD_LOCAL_ID, card.getId())
                .putExtra(CardMoreActivity.EXTRA_CLIENT_RETAILER_LOCAL_ID, card.getClientRetailerId())).setup().get();
        more.findViewById(R.id.update_logo).performClick();
        idle();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the gallery item, and it must report the
        // click as handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.choose_from_gallery_menu_item)));
        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class,
                shadowOf(more).getNextStartedActivityForResult().intent).setup().visible().get();
        // The cropping screen first asks for an image through a chooser, which this test does not
        // answer.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(cropping).getNextStartedActivityForResult().intent.getAction());
        // The picked image as the cropper shows it: its own loader first asks the GPU (EGL) for the largest texture,
        // which Robolectric does not have.
        Bitmap logo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        ((CropImageView) cropping.findViewById(R.id.crop_view)).setImageBitmap(logo);
        idle();
        cropping.findViewById(R.id.done_button).performClick();
        // Cropping and uploading finish off the main thread, so the test waits for the screen to
        // close.
        await(cropping::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(cropping).getResultCode());
        String logoUrl = db.findCardById(card.getId()).getLogoUrl();
        assertTrue(logoUrl, logoUrl.contains("card_logos/"));
        // keyring.db and the server hold the same logo address, so the uploaded address was saved
        // in both.
        assertEquals(logoUrl, serverCard(card.getId()).logo_url);
    }
}
