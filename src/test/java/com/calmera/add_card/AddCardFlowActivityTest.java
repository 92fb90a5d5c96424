/*
 * Runs whole add-card journeys under Robolectric against LocalServer, one real activity at a time.
 * Each screen is built from the intent its caller started (next, open); a finished screen's result
 * goes back through returnResult, and background work is waited on with await, which idles the
 * main looper between polls. All tests share the application, KeyRingSettings and keyring.db
 * through app, settings and db(); the ones that sign in each use their own email, which keeps
 * their server records apart. chooseProgram, submit and finishFlow are the steps of the normal
 * path, called in that order, each starting from the screen the previous one left open.
 */
package com.calmera.add_card;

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
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmera.account_linking.AccountLinkingActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.application.MainApplication;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Program;
import com.calmera.home.HomeActivity;
import com.calmera.settings.KeyRingSettings;
import com.calmera.syncer.ProgramsSyncer;
import com.calmera.utilities.AppConstants;
import com.calmera.welcome.WelcomeActivity;
import com.dalsavik.api.DalsavikApiTest;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.ralnebex.kring.google.zxing.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import server.LocalServer;

/**
 * The add-card flow as a user runs it (CardsFragment's empty state starts AddCardFlowActivity):
 * choose the store, the account-linking step, the form, the card created on the replacement
 * server and stored in keyring.db, pictures skipped, the success screen, and the caller's result.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCardFlowActivityTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final KeyRingSettings settings = new KeyRingSettings(app);

    @Test
    public void addsACardOfTheChosenStore() throws Exception {
        String token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), "addcard-flow@example.com");
        settings.onLogin(token, "addcard-flow@example.com", false);
        assertTrue(ProgramsSyncer.sync(app, 0) > 0);
        // The Cards tab's empty state starts the flow.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // tap dispatches a real touch, so it fails if the empty-state image is hidden, which it is
        // once the user has cards.
        tap(home.get().findViewById(R.id.emptyCardsImageView));
        AddCardFlowActivity flow = next(home.get(), AddCardFlowActivity.class);

        // The chooser search types only the first five characters of the name; the full name then
        // picks the row.
        AddCardActivity form = chooseProgram(flow, next(flow, ChooseProgramActivity.class), "Page Turner Club");
        // A null store name leaves that field as it is; the 13-digit number is stored with the
        // type EAN13, checked below.
        submit(form, null, "9780306406157");
        assertEquals(AddCardActivity.RESULT_CARD_ADDED, shadowOf(form).getResultCode());
        finishFlow(flow, form);

        assertEquals(AddCardFlowActivity.RESULT_CARD_ADDED, shadowOf(flow).getResultCode());
        assertTrue(flow.isFinishing());
        Card card = db().findCardByBarcodeAndProgramId("9780306406157", 102);
        // The form's result carries the local id of the new card.
        assertEquals(shadowOf(form).getResultIntent().getLongExtra("cardId", 0), card.getId());
        assertEquals("EAN13", card.getBarcodeType());
        // The card is linked to retailer 2, the retailer of program 102, as in the linking test.
        assertEquals(2, db().findClientRetailerById(card.getClientRetailerId()).getRetailerId());

        // Back in the Cards tab, the store of the new card is listed.
        returnResult(home.get(), flow);
        // Pausing and resuming the home screen mirrors the flow covering it and then leaving; the
        // list then fills asynchronously, hence the wait.
        home.pause().resume();
        RecyclerView cards = home.get().findViewById(R.id.retailer_list_view);
        await(() -> cards.getAdapter().getItemCount() > 0);
        // With a card listed, the "add card" control starts the flow again.
        assertFalse(home.get().findViewById(R.id.emptyCardsImageView).isShown());
        tap(home.get().findViewById(R.id.cards_constraint_layout));
        next(home.get(), AddCardFlowActivity.class);
    }

    @Test
    public void aNewDeviceAddsACardFromTheWelcomeScreenAndSigningUpKeepsIt() throws Exception {
        // The first screen checks the device in: the server gives it an id and a session of its own.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Check-in is done once the device has a non-zero id and a non-empty session token.
        await(() -> settings.getDeviceId() != 0 && !settings.getApiToken("").isEmpty());
        assertTrue(ProgramsSyncer.sync(app, 0) > 0);
        // Drops whatever the welcome screen started on its own, so the next started intent is the
        // button's.
        shadowOf(welcome).clearNextStartedActivities();
        welcome.findViewById(R.id.btn_new_account).performClick();
        ActivityController<AddCardFlowActivity> controller = Robolectric.buildActivity(AddCardFlowActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup();
        // The chooser intent is taken before re-creation; it opens the chooser later, and that
        // chooser's result goes to the re-created flow.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        // Turned on its side while the chooser is open: the re-created flow waits for that chooser.
        AddCardFlowActivity flow = controller.recreate().get();
        assertNull(shadowOf(flow).getNextStartedActivity());

        AddCardActivity form = chooseProgram(flow, open(chooser, ChooseProgramActivity.class), Program.GENERIC_NAME);
        submit(form, "Corner Shop", "C-1234");
        finishFlow(flow, form);
        Card card = db().findCardByBarcodeAndProgramId("C-1234", Program.GENERIC_PROGRAM_ID);
        ClientRetailer clientRetailer = db().findClientRetailerById(card.getClientRetailerId());
        assertTrue(clientRetailer.isGeneric());
        assertEquals("Corner Shop", clientRetailer.getCustomTitle());

        // The speed bump's sign-up page, its form sent as a browser sends it (with the device's session it holds).
        AccountSpeedBumpActivity speedBump = next(flow, AccountSpeedBumpActivity.class);
        speedBump.findViewById(R.id.btn_create_account).performClick();
        GenericWebView web = next(speedBump, GenericWebView.class);
        // Redirects are not followed, so the login's Location header can be read and handed to the
        // WebView client.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        String page = http.newCall(new Request.Builder().url(web.getIntent().getStringExtra(GenericWebView.EXTRA_URL)).build()).execute().body().string();
        // The sign-up page carries the device's session in a hidden api_token field; the login
        // post below sends it back.
        Matcher session = Pattern.compile("name=\"api_token\" value=\"(\\w+)\"").matcher(page);
        assertTrue(page, session.find());
        String root = LocalServer.get().getUrl();
        try (Response response = http.newCall(new Request.Builder().url(root + "mobile_users/login").post(new FormBody.Builder()
                .add("api_token", session.group(1)).add("email", "addcard-guest@example.com").add("password", "secret").build()).build()).execute()) {
            WebView view = web.findViewById(R.id.web_view);
            // root ends with a slash and Location starts with one, so substring(1) keeps the URL
            // from having a double slash; true means the client handled the URL itself, and
            // returnResult below asserts the web screen has finished.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, root + response.header("Location").substring(1)));
        }
        // Results go back innermost first: the web page to the speed bump, then the speed bump to
        // the flow.
        returnResult(speedBump, web);
        returnResult(flow, speedBump);
        assertEquals(AddCardFlowActivity.RESULT_CARD_ADDED, shadowOf(flow).getResultCode());
        // The card is the new account's.
        assertTrue(AppConstants.isLoggedIn(app));
        // A 200 for the lookup with the new account's token shows the card moved with the sign-up.
        try (Response lookup = http.newCall(new Request.Builder().url(root + "cards/lookup.json?barcode=C-1234&program_id="
                + Program.GENERIC_PROGRAM_ID + "&api_token=" + settings.getApiToken("")).build()).execute()) {
            assertEquals(200, lookup.code());
        }

        // The user's Cards tab lists it under the typed name with its number; a tap on the row opens it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.retailer_list_view);
        await(() -> cards.getChildCount() > 0);
        View row = cards.getChildAt(0);
        assertEquals("Corner Shop", ((TextView) row.findViewById(R.id.retailer_name)).getText().toString());
        assertEquals("C-1234", ((TextView) row.findViewById(R.id.retailer_description)).getText().toString());
        // Its star marks it favourite here and on the server (whose list of the user's stores says so).
        tap(row.findViewById(R.id.favorite_indicator));
        // The star is set locally first, after which the server's list is checked.
        await(() -> db().findClientRetailerById(clientRetailer.getId()).isFavorite());
        try (Response mine = http.newCall(new Request.Builder().url(root + "api/v4/retailers/my.json?api_token="
                + settings.getApiToken("")).build()).execute()) {
            assertTrue(mine.body().string().contains("\"favorite\":true"));
        }
        // The row is fetched again because the star's tap can rebind the list.
        tap(cards.getChildAt(0).findViewById(R.id.retailerLayout));
        CardInfoActivity cardInfo = next(home, CardInfoActivity.class);
        assertEquals("Corner Shop", ((TextView) cardInfo.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aDuplicateCardEndsTheFlowWithTheCardToShow() throws Exception {
        String token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), "addcard-twice@example.com");
        settings.onLogin(token, "addcard-twice@example.com", false);
        AddCardFlowActivity first = startFlow().get();
        AddCardActivity form = chooseProgram(first, next(first, ChooseProgramActivity.class), "Paws Perks");
        submit(form, null, "012345678905");
        finishFlow(first, form);

        // The same card again, from the Cards tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.cards_constraint_layout));
        AddCardFlowActivity second = next(home, AddCardFlowActivity.class);
        form = chooseProgram(second, next(second, ChooseProgramActivity.class), "Paws Perks");
        submit(form, null, "012345678905");
        returnResult(second, form);
        // The second submission of the same barcode and program goes back straight to the flow,
        // which ends with the duplicate code, the barcode and program 104, and starts no pictures
        // step.
        assertEquals(AddCardFlowActivity.RESULT_ERROR_DUPLICATE_CARD, shadowOf(second).getResultCode());
        Intent data = shadowOf(second).getResultIntent();
        assertEquals("012345678905", data.getStringExtra("barcodeNumber"));
        assertEquals(104, data.getLongExtra("programId", 0));
        assertNull(shadowOf(second).getNextStartedActivity());

        // The Cards tab tells the user, and shows the card already there.
        returnResult(home, second);
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.common_recordExists_msg_text), shadowOf(told).getMessage().toString());
        tap(told.getButton(DialogInterface.BUTTON_POSITIVE));
        CardInfoActivity cardInfo = next(home, CardInfoActivity.class);
        assertEquals("Paws Pet Store", ((TextView) cardInfo.findViewById(R.id.toolbar_title)).getText().toString());
        // cardId is a private field of CardInfoActivity, so it is read by reflection.
        assertEquals(db().findCardByBarcodeAndProgramId("012345678905", 104).getId(),
                (long) ReflectionHelpers.getField(cardInfo, "cardId"));
    }

    @Test
    @Config(shadows = ShadowBarcodeDetector.class, instrumentedPackages = "com.google.android.gms.vision")
    public void theScannerFillsInTheBarcodeTheDetectorDecodes() throws Exception {
        String token = DalsavikApiTest.signIn(LocalServer.get().getUrl(), "addcard-scan@example.com");
        settings.onLogin(token, "addcard-scan@example.com", false);
        // The form is opened directly with program 101, without the flow.
        AddCardActivity form = Robolectric.buildActivity(AddCardActivity.class,
                AddCardActivity.createIntent(app).putExtra("programId", 101L)).setup().get();
        form.findViewById(R.id.scan_barcode_button).performClick();

        // Permission and a back camera are set up before the scanner is built, since it is created
        // in next below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ScannerActivity scanner = next(form, ScannerActivity.class);
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Firing the fake surface's callbacks by hand stands in for the preview surface appearing,
        // which starts the camera source.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);

        // A Code 128 card in front of the camera: the next preview frame goes to the detector on
        // the camera source's own thread.
        Barcode barcode = new Barcode();
        barcode.format = Barcode.CODE_128;
        barcode.displayValue = "GG-5551";
        ShadowBarcodeDetector.inFront = barcode;
        Camera camera = null;
        // CameraSource keeps its Camera in a private field; it is found by type, not by name.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(ReflectionHelpers.getField(scanner, "mCameraSource"));
            }
        }
        // Feeds the first registered buffer as a preview frame; detection runs on the camera
        // source's thread, so the wait follows.
        shadowOf(camera).invokePreviewCallback(shadowOf(camera).getAddedCallbackBuffers().get(0));
        await(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // A Code 128 barcode is reported as "CODE128"; that is also the type stored with the card.
        assertEquals("CODE128", shadowOf(scanner).getResultIntent().getStringExtra("barcodeType"));

        returnResult(form, scanner);
        assertEquals("GG-5551", ((EditText) form.findViewById(R.id.et_barcode)).getText().toString());
        form.findViewById(R.id.btn_create_card).performClick();
        await(form::isFinishing);
        assertEquals(AddCardActivity.RESULT_CARD_ADDED, shadowOf(form).getResultCode());
        assertEquals("CODE128", db().findCardByBarcodeAndProgramId("GG-5551", 101).getBarcodeType());
    }

    @Test
    public void theChosenStoreOutlivesTurningTheDeviceWhileLinking() throws Exception {
        settings.onLogin(DalsavikApiTest.signIn(LocalServer.get().getUrl(), "addcard-turn@example.com"), "addcard-turn@example.com", false);
        // The steps of chooseProgram are written out here because the flow must be re-created
        // between starting the linking screen and receiving its result.
        ActivityController<AddCardFlowActivity> controller = startFlow();
        ChooseProgramActivity chooser = next(controller.get(), ChooseProgramActivity.class);
        ((EditText) chooser.findViewById(R.id.search_edit_text)).setText("Paws");
        ListView list = chooser.findViewById(R.id.programs_list);
        int position = 0;
        while (!"Paws Perks".equals(list.getAdapter().getItem(position).toString())) position++;
        list.performItemClick(null, position, position);
        returnResult(controller.get(), chooser);
        AccountLinkingActivity linking = next(controller.get(), AccountLinkingActivity.class);
        // Re-created while linking runs; the linking result then goes to the new instance, which
        // must still know program 104.
        AddCardFlowActivity flow = controller.recreate().get();
        await(linking::isFinishing);
        returnResult(flow, linking);
        assertEquals(104, next(flow, AddCardActivity.class).getIntent().getLongExtra("programId", 0));
    }

    private ActivityController<AddCardFlowActivity> startFlow() {
        // What ProgramsSyncWorker's SYNC does (the start enqueues it; its network constraint waits
        // here): the server's programs fill the chooser's list.
        assertTrue(ProgramsSyncer.sync(app, 0) > 0);
        return Robolectric.buildActivity(AddCardFlowActivity.class, AddCardFlowActivity.createIntent(app)).setup();
    }

    /** Searches the store by name and picks it; the account-linking step then opens the form. */
    private AddCardActivity chooseProgram(AddCardFlowActivity flow, ChooseProgramActivity chooser, String name) throws InterruptedException {
        ((EditText) chooser.findViewById(R.id.search_edit_text)).setText(name.substring(0, 5));
        // The search above typed the name's first five characters, so a shorter name throws;
        // position has no bound, so the loop relies on the name being listed.
        ListView list = chooser.findViewById(R.id.programs_list);
        int position = 0;
        while (!name.equals(list.getAdapter().getItem(position).toString())) position++;
        list.performItemClick(null, position, position);
        returnResult(flow, chooser);

        AccountLinkingActivity linking = next(flow, AccountLinkingActivity.class);
        await(linking::isFinishing);
        returnResult(flow, linking);
        return next(flow, AddCardActivity.class);
    }

    private void submit(AddCardActivity form, String storeName, String barcode) throws InterruptedException {
        // null skips the store name field, which only generic programs need; the wait covers the
        // server round trip before the form finishes.
        if (storeName != null) ((EditText) form.findViewById(R.id.store_name_edit_text)).setText(storeName);
        ((EditText) form.findViewById(R.id.et_barcode)).setText(barcode);
        form.findViewById(R.id.btn_create_card).performClick();
        await(form::isFinishing);
    }

    /** Pictures skipped, then the success screen left with back. */
    private void finishFlow(AddCardFlowActivity flow, AddCardActivity form) {
        returnResult(flow, form);
        // With pictures skipped, the flow goes on to the success screen.
        TakeCardPicturesActivity pictures = next(flow, TakeCardPicturesActivity.class);
        pictures.findViewById(R.id.btn_skip).performClick();
        returnResult(flow, pictures);
        // The success screen turned on its side: the fragment manager re-creates its fragment.
        NewAddCardActivity success = Robolectric.buildActivity(NewAddCardActivity.class,
                shadowOf(flow).getNextStartedActivity()).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, success.getSupportFragmentManager().getFragments().size());
        assertNotNull(success.getSupportFragmentManager().findFragmentByTag(NewAddCardActivityKtKt.ADD_CARD_SUCCESS));
        success.onBackPressed();
        // Leaving the success screen gives the flow its final result.
        returnResult(flow, success);
    }

    private KeyRingDatabase db() {
        // A new instance on each call, so every check reads what is stored at that moment.
        return new KeyRingDatabase(app);
    }

    /** Opens the screen the activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each started
        // screen is opened once, and the next call sees the one after it.
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails at once if the wrong screen was started; setup runs create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the one that started it. */
    static void returnResult(Activity caller, Activity child) {
        // Only a screen that has called finish has a result to return.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs whatever the caller posted from onActivityResult, such as starting its next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap at the view's centre, through the window's views: it reaches only a view that shows, with a size. */
    public static void tap(View view) {
        assertTrue("no size or hidden: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre point in window coordinates, which is where the root view expects the touch.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at one point 50 ms apart make a click, not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 60 s, idling the main looper each round so that main-thread
        // callbacks from background work can run; on timeout it fails with "timed out".
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
