/*
 * Displays a saved card's barcode enlarged, with its formatted number, an optional pin and the
 * card's logo, and lets the user switch between a portrait view, a landscape barcode view and a
 * landscape number-only view. onCreate reads the card keys from the intent and looks the card up
 * in KeyRingDatabase, first by barcode and program id, then by card id. It then fills in the
 * number, pin and logo; the barcode bitmap is drawn later by updateBarcode, once cardImage has a
 * laid-out size. onResume reapplies brightness, orientation, logo and trim settings from
 * preferences and the database, and onPostResume then calls updateView, which maps
 * currentViewState to the visibility of the barcode section, the tips button and the normal or
 * zoomed number. currentViewState starts from the intent, is overridden by saved state, and is
 * written back in onSaveInstanceState so that a recreation caused by rotation restores the same
 * view.
 */
package com.calmera.card_info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.BarcodeDisplayRules;
import com.calmera.utilities.BarcodeGenerator;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.ui.AutoScaleTextView;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ZoomedBarcodeActivity extends BaseAppCompatActivity {

    /**
     * Selects which layout updateView applies: PORTRAIT and LANDSCAPE_BARCODE show the barcode
     * with the normal number (only PORTRAIT can show the tips button), while LANDSCAPE_NUMBER
     * hides the barcode and shows only the zoomed number.
     */
    public enum ViewState {
        PORTRAIT,
        LANDSCAPE_BARCODE,
        LANDSCAPE_NUMBER
    }

    private static final String TAG = LogTag.LOG_TAG(ZoomedBarcodeActivity.class.getSimpleName());
    @Inject KeyRingDatabase keyRingDatabase;
    @BindView(R.id.iv_barcode) ImageView cardImage;
    @BindView(R.id.root_view) ViewGroup rootView;
    @BindView(R.id.iv_logo) ImageView logoImage;
    @BindView(R.id.ll_barcode_container) LinearLayout ll_barcode_container;
    @BindView(R.id.tv_barcode_number) AutoScaleTextView barcodeNo;
    @BindView(R.id.tv_barcode_number_zoomed) AutoScaleTextView zoomedBarcodeNo;
    @BindView(R.id.tv_quantity) TextView tv_pin;
    @BindView(R.id.btn_cv_scan_tips) Button tips_button;
    @BindView(R.id.btn_cv_rotate) ImageButton rotate_button;
    @BindView(R.id.barcode_section) LinearLayout barcodeSection;
    @BindView(R.id.tv_barcode_label) TextView barcodeLabelTextView;

    /**
     * The cardImage size that the current bitmap was generated for; updateBarcode skips
     * regeneration while the view keeps this size, and refreshLogo zeroes the width to force a
     * redraw after the barcode value changes.
     */
    private int mBarcodeWidth;
    private int mBarcodeHeight;
    /**
     * The extra text view that BarcodeGenerator may return with the bitmap, kept so that the next
     * updateBarcode can remove it from ll_barcode_container before inserting a new one.
     */
    private View mBarcodeTextView;
    private String barcodeNumber = "";
    private long programId = 0;
    private long cardId = 0;
    private String pin = "";
    /**
     * Copied from the card found in onCreate; while it is null updateBarcode draws nothing, and if
     * it is empty after the lookup onCreate closes the activity.
     */
    private String barcodeType;
    private String logoUrl;
    /**
     * Counts of leading and trailing digits passed to BarcodeDisplayRules.format_barcode; they are
     * read in onCreate and again in onResume.
     */
    private int hideFirstDigits;
    private int hideLastDigits;
    /**
     * Set after the missing-type report has been sent, so the layout listener, which calls
     * updateBarcode on every layout pass, reports the missing type only once per activity
     * instance.
     */
    private boolean loggedMissingBarcodeType;

    private static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    private static final String EXTRA_PROGRAM_ID = "program_id";
    private static final String EXTRA_CARD_ID = "cardId";
    /**
     * The screen state during the last call of the onSaveInstanceState() method
     */
    public static final String KEY_VIEW_STATE = "viewState";

    /**
     * Becomes true once updateBarcode gets past its type and size checks; it controls the barcode
     * section, the tips button, the label text and whether the scan tutorial may open.
     */
    public boolean hasBarcode;
    /**
     * True until the portrait lock in onCreate has been applied once; it is saved with the
     * instance state so that a recreated activity does not force portrait again.
     */
    public boolean initSensor = true;
    private ViewState currentViewState = ViewState.PORTRAIT;
    boolean from_widget;

    /**
     * Creates an intent using the given information about the card
     * @param context
     * @param card The card
     * @param startingViewState The screen state that should be first displayed when the activity is created
     * @return The intent that is needed to start the activity
     */
    public static Intent createIntent(final Context context, final Card card, final ViewState startingViewState) {
        // The card id travels as a fallback key, because onCreate tries barcode plus program id
        // first and uses the id only when that lookup fails.
        final Intent intent = new Intent(context, ZoomedBarcodeActivity.class);
        intent.putExtra(EXTRA_BARCODE_NUMBER, card.getBarcode());
        intent.putExtra(EXTRA_PROGRAM_ID, card.getProgramId());
        intent.putExtra(EXTRA_CARD_ID, card.getId());
        intent.putExtra(KEY_VIEW_STATE, startingViewState.toString());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoomed_barcode_activity);
        ButterKnife.bind(this);

        Preconditions.checkNotNull(keyRingDatabase);

        if (shouldKeepScreenAlive()) {
            setKeepScreenOn();
        }

        // try to obtain view state of the initially displayed screen
        if (getIntent().getExtras() != null) {
            final String viewStateString = getIntent().getExtras().getString(KEY_VIEW_STATE);
            if (viewStateString != null) {
                // valueOf throws on any name that is not one of the three constants; createIntent
                // writes toString() of a constant, which maps back to the same constant.
                currentViewState = ViewState.valueOf(viewStateString);
            }
        }

        // if saved instance state is available, it has complete info about what orientation/view state
        // should be restored in the layout, so overwrite anyway
        if (savedInstanceState != null) {
            // getBoolean returns false when the key is absent, so a bundle without it counts as
            // the lock having been applied already.
            initSensor = savedInstanceState.getBoolean("initSensor");
            final String viewStateString = savedInstanceState.getString(KEY_VIEW_STATE);
            if (viewStateString != null) {
                currentViewState = ViewState.valueOf(viewStateString);
            }
        }


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is copied into a static field that onResume later reads to hide or show
        // the rotate button.
        AppConstants.auto_rotate = sp.getBoolean("auto_rotate", false);
        // Without auto-rotate, only the first creation locks portrait; because initSensor is then
        // saved as false, a recreation after rotateScreen keeps the orientation that rotateScreen
        // requested.
        if (initSensor && AppConstants.auto_rotate == false ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            initSensor = false;
        }

        // Clears the edited-barcode keys that refreshLogo reads, so only a value written after
        // this activity was created can replace barcodeNumber.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .remove("CardEditActivity_barcode")
                .remove("CardEditActivity_programId")
                .apply();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the extra is missing, and the long extras fall back to
            // 0, which the widget check below relies on.
            barcodeNumber = extras.getString(EXTRA_BARCODE_NUMBER);
            programId = extras.getLong(EXTRA_PROGRAM_ID, programId);
            cardId = extras.getLong(EXTRA_CARD_ID, cardId);
            Card card = keyRingDatabase.findCardByBarcodeAndProgramId(barcodeNumber, programId);
            // if we don't find a card using BARCODE and PROGRAM_ID, try with CARD_ID (for custom_cards)
            if (card == null) {
                card = keyRingDatabase.findCardById(cardId);
            }

            if (card != null) {
                // Taken from the card because the card-id fallback can find a card whose program
                // id differs from the program id in the intent.
                programId = card.getProgramId();
                barcodeType = card.getBarcodeType();
                hideFirstDigits = card.getTrimFront();
                hideLastDigits = card.getTrimBack();
                pin = card.getPin();
                if (pin == null) {
                    pin = "";
                }
                logoUrl = card.getLogoUrl();
            }
        }

        // finish() only schedules the close, so the statements below still run. updateBarcode
        // returns early while barcodeType is null.
        // The widget's no-cards launch stays open so that onResume can redirect it.
        if (TextUtils.isEmpty(barcodeType)
                && !(getIntent().getBooleanExtra("fromWidget", false) && programId == 0 && "".equals(barcodeNumber))) {
            // The message carries the lookup keys, so the recorded exception shows which card
            // could not be resolved.
            final String error = "Can't find barcodeType. barcodeNumber=" + barcodeNumber + ", programId=" + programId + ", logoUrl=" + logoUrl;
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            Log.e(TAG, error);
            finish();
        }

        tv_pin.setText("Pin: " + pin);
        // A blank pin hides the row instead of showing "Pin: " followed by nothing.
        tv_pin.setVisibility(pin == null || pin.trim().length() == 0 ? View.GONE : View.VISIBLE);
        // Both number views receive the same formatted text, so switching between the normal and
        // zoomed views in updateView shows identical digits; programId is cast to int here.
        String formattedBarcode = BarcodeDisplayRules.format_barcode(barcodeNumber,
                (int) programId,
                3,
                hideFirstDigits,
                hideLastDigits);
        barcodeNo.setText(formattedBarcode);
        zoomedBarcodeNo.setText(formattedBarcode);
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.get().load(logoUrl).into(logoImage);
        }

        // The listener is never removed and fires on every layout pass; updateBarcode's size
        // comparison means a new bitmap is generated only when cardImage's size changes, for
        // example after a rotation.
        cardImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateBarcode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Chooses the label text from hasBarcode, so it reflects the last updateBarcode run;
     * updateView calls it after applying the view state.
     */
    void updateBarcodeLabel() {
        String text = hasBarcode
                ? getString(R.string.card_info_wont_scan_label_text)
                : getString(R.string.card_info_membership_id_text);
        barcodeLabelTextView.setText(text);
    }


    /**
     * Generates a barcode bitmap sized to cardImage and places the generator's optional text view
     * directly after cardImage; it is called from the layout listener, from onResume and twice
     * from updateView.
     */
    private void updateBarcode() {

        // a missing barcodeType shouldn't happen, but it could happen if a bad value was passed into this
        // activity or if the card was unexpectedly deleted.  we just return and not update the barcode
        // if we don't find that barcodeType is set here
        if (barcodeType == null) {
            if (!loggedMissingBarcodeType) {
                // Look up the card and log its details
                FirebaseCrashlytics.getInstance().log(String.format("barcode: %s program id: %s", barcodeNumber, programId));
                Card card = keyRingDatabase.findCardByBarcodeAndProgramId(barcodeNumber, programId);
                if (card != null) {
                    FirebaseCrashlytics.getInstance().log(String.format("id: %s", card.getId()));
                    FirebaseCrashlytics.getInstance().log(String.format("barcode: %s", card.getBarcode()));
                    FirebaseCrashlytics.getInstance().log(String.format("barcode type: %s", card.getBarcodeType()));
                } else {
                    FirebaseCrashlytics.getInstance().log("Failed looking up card");
                }
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("MissingBarcodeType"));
                loggedMissingBarcodeType = true;
            }
            return;
        }

        // first find out the width and height of the card image (actually the placeholder frame)
        int width = cardImage.getWidth();
        int height = cardImage.getHeight();
        // Example: on a first pass at 0x0 the non-zero test fails, so generation is still
        // attempted before layout; a pass at 1000x400 regenerates once, and later passes at
        // 1000x400 return here.
        if (width == mBarcodeWidth && height == mBarcodeHeight && width != 0 && height != 0) {
            // nothing changed
            return;
        }
        mBarcodeWidth = width;
        mBarcodeHeight = height;

        Bitmap barcodeImage = null;
        View textView = null;
        try {
            // Either caught exception leaves barcodeImage and textView null, so below the image is
            // cleared and any old text view is removed without a replacement.
            BarcodeFormat barcodeFormat = BarcodeGenerator.zxFormatForKeyRingFormat(barcodeType);
            BarcodeGenerator.Result result = new BarcodeGenerator(this).barcode(barcodeNumber, barcodeFormat, 0, mBarcodeWidth, mBarcodeHeight);
            barcodeImage = result.barcodeImage;
            textView = result.textView;
        } catch (WriterException | IllegalArgumentException e) {
            // a WriterException should not really happen since we have already determined how much space
            // we have for this image.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Adjust the size and scale type of the cardImage Image.
        if (barcodeImage != null) {
            // The new height comes from the view's current width: a 600x200 bitmap has an aspect
            // ratio of 3.0, so in a 900-pixel-wide view the height is set to 300.
            float aspectRatio = ((float) barcodeImage.getWidth() / barcodeImage.getHeight());
            ViewGroup.LayoutParams layoutParams = cardImage.getLayoutParams();
            layoutParams.height = (int) (cardImage.getWidth() / aspectRatio);
            cardImage.setLayoutParams(layoutParams);
            // both centered and center_inside work for us, but we must switch back and forth
            // between the two else there is flashing behaviour.
            final ImageView.ScaleType scaleType;
            // CENTER draws the bitmap at its own size when it fits within the view's current
            // bounds; otherwise CENTER_INSIDE scales it down while keeping its aspect ratio.
            if (barcodeImage.getWidth() <= cardImage.getWidth() && barcodeImage.getHeight() <= cardImage.getHeight()) {
                scaleType = ImageView.ScaleType.CENTER;
            } else {
                scaleType = ImageView.ScaleType.CENTER_INSIDE;
            }
            cardImage.setScaleType(scaleType);
        }


        // A null bitmap, left by a failed generation, clears the previous image.
        cardImage.setImageBitmap(barcodeImage);
        hasBarcode = true;

        // remove any old barcode text if present and then add a barcode text if the view returned above
        // is non null.
        if (mBarcodeTextView != null) {
            ll_barcode_container.removeView(mBarcodeTextView);
            mBarcodeTextView = null;
        }
        if (textView != null) {
            mBarcodeTextView = textView;
            // Using index + 1 puts the text directly below cardImage, whatever other children the
            // container holds.
            int index = ll_barcode_container.indexOfChild(cardImage);
            ll_barcode_container.addView(mBarcodeTextView, index + 1);
        }
    }

    /**
     * Picks up a barcode value written under CardEditActivity_barcode while this screen was
     * paused, stores it in the intent extras, and zeroes mBarcodeWidth so that the updateBarcode
     * call later in onResume redraws at an unchanged size; it then reloads the logo using that
     * barcode.
     */
    private void refreshLogo() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.contains("CardEditActivity_barcode")) {
            barcodeNumber = sharedPreferences.getString("CardEditActivity_barcode", barcodeNumber);
            getIntent().putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
            mBarcodeWidth = 0;
        }
        Card card = keyRingDatabase.findCardByBarcodeAndProgramId(barcodeNumber, programId);
        if (card != null) {
            logoUrl = card.getLogoUrl();
            if (!TextUtils.isEmpty(logoUrl)) {
                Picasso.get().load(logoUrl).into(logoImage);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // BRIGHTNESS_OVERRIDE_FULL applies only to this window, and only while the
        // show_bright_warn preference is set.
        if (sharedPreferences.getBoolean("show_bright_warn", false)) {
            // make the brightness remain high in this activity
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            getWindow().setAttributes(layoutParams);
        }

        // A landscape state from the intent or saved state is applied by calling rotateScreen only
        // when the display is still at rotation 0; rotateScreen then keeps that landscape state.
        if (shouldLaunchInLandscape()) {
            if (!isScreenRotated()) {
                rotateScreen();
            }
        }

        if (currentViewState == null) {
            currentViewState = isScreenRotated() ? ViewState.LANDSCAPE_BARCODE : ViewState.PORTRAIT;
        }

        // reload logo to grab possible updates
        refreshLogo();


        // With auto-rotate on, the device's own rotation drives the orientation, so the manual
        // rotate button is hidden.
        if (AppConstants.auto_rotate) {
            rotate_button.setVisibility(View.GONE);
        } else {
            rotate_button.setVisibility(View.VISIBLE);
        }

        updateBarcode();

        // hideFirstDigits and hideLastDigits might have changed since the last call to onResume,
        // so reload the card from the database and update both the zoomed and non-zoomed barcode number
        Card card = keyRingDatabase.findCardByBarcodeAndProgramId(barcodeNumber, programId);
        if (card != null) {
            hideFirstDigits = card.getTrimFront();
            hideLastDigits = card.getTrimBack();
            String formattedBarcode = BarcodeDisplayRules.format_barcode(barcodeNumber,
                    (int) programId, 3, hideFirstDigits, hideLastDigits);
            barcodeNo.setText(formattedBarcode);
            zoomedBarcodeNo.setText(formattedBarcode);
        }

        Bundle extras = this.getIntent().getExtras();
        // The analytics lookup uses cardId, which stays 0 unless the intent supplied it; no event
        // is sent when either the card or its client retailer is not found.
        Card thisCard = keyRingDatabase.findCardById(cardId);
        ClientRetailer clientRetailer = thisCard != null
                ? keyRingDatabase.findClientRetailerById(thisCard.getClientRetailerId())
                : null;
        if(clientRetailer != null){
            MainApplication.getMainApplication(this)
                    .getMixPanelService()
                    .event(this, MixPanelEvent.Companion.cardBarcodeViewed(clientRetailer.getRetailerId(),
                            clientRetailer.getCustomTitle(),
                            thisCard.getDescription(),
                            clientRetailer.isGeneric() ? "true" : "false",
                            MainApplication.getMainApplication(this).getKeyRingSettings().getIpAddress()));
        }

        if (extras != null) {
            from_widget = this.getIntent().getBooleanExtra("fromWidget", false);
            // Matches the widget launch that onCreate kept open: it shows a notice, sends the user
            // to RouterActivity and returns before the tutorial check.
            if (from_widget && programId == 0 && "".equals(barcodeNumber)) {
                Toast.makeText(this, "No cards have been entered into Key Ring.  Please add some cards.", Toast.LENGTH_LONG).show();
                safedk_ZoomedBarcodeActivity_startActivity(this,
                        new Intent(this, RouterActivity.class));
                finish();
                return;
            }
        }

        // run tutorial if this is the first time the scan activity has been run
        SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The tutorial opens only while the stored flag is still true (it defaults to true) and a
        // barcode was drawn; the flag is cleared before the dialog opens, so the tutorial appears
        // once.
        boolean show_scantutorial = prefs.getBoolean("show_scantutorial", true) & hasBarcode;
        if (show_scantutorial) {
            prefs.edit().putBoolean("show_scantutorial", false).apply();
            display_scan_dialog();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after onResume, so updateView works with the barcode, trims and view state that
        // onResume has just refreshed.
        updateView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before the superclass call; onCreate reads both values back when the activity is
        // recreated, for example after setRequestedOrientation.
        savedInstanceState.putBoolean("initSensor", initSensor);
        savedInstanceState.putString(KEY_VIEW_STATE, currentViewState.toString());

        super.onSaveInstanceState(savedInstanceState);
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.btn_cv_scan_tips)
    public void display_scan_dialog() {
        final Dialog dlg = new Dialog(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // rootView is passed only so the inflated root gets layout params; attachToRoot is false
        // because the view goes into the dialog.
        final View v = layoutInflater.inflate(R.layout.dialog_scan_intro, rootView, false);
        final int[] scanTipImages = {R.drawable.scan_tips_short_page1, R.drawable.scan_tips_short_page2,
                R.drawable.scan_tips_short_page3, R.drawable.scan_tips_short_page4,};
        final ImageView iv = v.findViewById(R.id.scan_tutorial_image_view);
        iv.setOnClickListener(new View.OnClickListener() {
            int position = 0;

            @Override
            public void onClick(View view) {
                position++;
                if (position < scanTipImages.length) {
                    iv.setImageDrawable(getResources().getDrawable(scanTipImages[position]));
                } else {
                    dlg.dismiss();
                }
            }
        });

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(v);
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.pxtrans);
        dlg.show();
    }

    /**
     * Any rotation other than ROTATION_0 counts as rotated, so 90, 180 and 270 degrees all return
     * true.
     */
    boolean isScreenRotated() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        return rotation != Surface.ROTATION_0;
    }

    @OnClick(R.id.btn_cv_rotate)
    void rotateScreen() {
        final boolean screenRotated = isScreenRotated();
        if (screenRotated) {
            currentViewState = ViewState.PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Coming from portrait, a LANDSCAPE_NUMBER state that is already set is kept; any
            // other state becomes LANDSCAPE_BARCODE.
            currentViewState = ViewState.LANDSCAPE_NUMBER == currentViewState ? ViewState.LANDSCAPE_NUMBER : ViewState.LANDSCAPE_BARCODE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.btn_close_button)
    void onClickCloseButton() {
        finish();
    }

    /**
     * Maps currentViewState to view visibility; updateBarcode runs both before the switch, so
     * hasBarcode is current, and after it, so sections that just became visible are checked again
     * for a changed size.
     */
    void updateView() {
        updateBarcode();
        if (ViewState.PORTRAIT == currentViewState) {
            showBarcode();
            tips_button.setVisibility(hasBarcode ? View.VISIBLE : View.GONE);
            showNormalBarcodeNumber();
        } else if (ViewState.LANDSCAPE_BARCODE == currentViewState) {
            showBarcode();
            tips_button.setVisibility(View.GONE);
            showNormalBarcodeNumber();
        } else if (ViewState.LANDSCAPE_NUMBER == currentViewState) {
            hideBarcode();
            tips_button.setVisibility(View.GONE);
            showZoomedBarcodeNumber();
        }
        updateBarcodeLabel();
        updateBarcode();
    }

    /**
     * Without a drawn barcode the section stays hidden even in a barcode view state.
     */
    void showBarcode() {
        if (hasBarcode) {
            barcodeSection.setVisibility(View.VISIBLE);
        } else {
            hideBarcode();
        }
    }

    void hideBarcode() {
        barcodeSection.setVisibility(View.GONE);
    }

    void showNormalBarcodeNumber() {
        barcodeNo.setVisibility(View.VISIBLE);
        zoomedBarcodeNo.setVisibility(View.GONE);
    }

    void showZoomedBarcodeNumber() {
        barcodeNo.setVisibility(View.GONE);
        zoomedBarcodeNo.setVisibility(View.VISIBLE);
    }

    /**
     * True for both landscape states; onResume uses it to request landscape for a state restored
     * from the intent or saved state.
     */
    boolean shouldLaunchInLandscape() {
        return ViewState.LANDSCAPE_BARCODE == currentViewState || ViewState.LANDSCAPE_NUMBER == currentViewState;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The menu key is consumed here, so it never reaches the superclass handler.
        switch (keyCode){
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes a debug log entry and then starts the intent on the given activity; a null intent is
     * ignored.
     */
    public static void safedk_ZoomedBarcodeActivity_startActivity(ZoomedBarcodeActivity activity,
            Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/card_info/ZoomedBarcodeActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
