/*
 * Lets the user edit one stored card. Using the local ID from the launch intent, it loads the
 * card, its client retailer and its retailer from the local database, fills the form, and on
 * submit writes the edited fields back onto that same card object. It then updates the database
 * row and pushes the card to the server. A changed barcode first goes to the server for
 * validation. Only a valid result, or a choice made in the barcode selector, sets it on the card
 * and saves. Trim and type values from the barcode editor are held in the edited* fields until the
 * next submit. Any server response to the update closes the screen with RESULT_OK and the card's
 * local ID.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.add_card.BarcodeSelectorActivity;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.KeyRingApi;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Retailer;
import com.safedk.android.utils.Logger;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardEditActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key for the card's local database ID as a long; onCreate reads it, and
     * sendToApi writes the same literal key into the result intent.
     */
    public static final String EXTRA_CARD_LOCAL_ID = "cardLocalId";

    /**
     * The bound view fields are package-visible because CardEditActivity_ViewBinding assigns them
     * directly when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.gift_card_warning_text)
    TextView giftCardWarningTextView;

    @BindView(R.id.card_barcode_text_view)
    EditText cardBarcodeEditText;

    @BindView(R.id.card_title_edit_text)
    EditText cardTitleEditText;

    @BindView(R.id.card_title_row)
    LinearLayout cardTitleRow;

    @BindView(R.id.card_pin_row)
    View cardPinRow;

    @BindView(R.id.card_pin_edit_text)
    EditText cardPinEditText;

    @BindView(R.id.card_description_edit_text)
    EditText cardDescriptionEditText;

    @BindView(R.id.store_name_row)
    View storeNameRow;

    @BindView(R.id.store_name_text_view)
    TextView storeNameTextView;

    @BindView(R.id.btn_create_card)
    Button submitButton;

    /**
     * Set by loadData, which throws if any of these three lookups fails, so later methods can use
     * them without null checks; every save path changes this card object in place before writing
     * it.
     */
    private Card card;
    private Retailer retailer;
    private ClientRetailer clientRetailer;
    /**
     * Stays 0 when the launch intent has no extras or no ID extra; the database lookup for that ID
     * then decides whether loadData throws.
     */
    private long cardLocalId = 0;

    /**
     * Request codes that tell the barcode editor result (1) apart from the barcode selector result
     * (3) in onActivityResult.
     */
    private static int REQUEST_EDIT_BARCODE = 1;
    private static final int REQUEST_BARCODE_SELECTOR = 3;

    /**
     * Becomes true only when the barcode editor returns RESULT_OK. Until then, submit leaves the
     * card's trim and type alone. The next three fields hold the editor's values, falling back to
     * 0 trims and a null type when those extras are absent.
     */
    private boolean barcodeWasEdited = false;
    private int editedTrimFront;
    private int editedTrimBack;
    private String editedBarcodeType;

    /**
     * Filled by CardEditActivity_MembersInjector, which assigns this package-visible field
     * directly.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;

    /**
     * Only the card's ID travels in the intent, so the card must already be in the local database
     * for loadData to find it; the caller gets the result under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, Card card)
    {
        Intent launchIntent = new Intent(activity, CardEditActivity.class);
        launchIntent.putExtra(CardEditActivity.EXTRA_CARD_LOCAL_ID, card.getId());
        safedk_Activity_startActivityForResult(activity, launchIntent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addcard_form_layout);
        // Binding has to come before loadData, which sets the gift card warning's visibility
        // through a bound view.
        ButterKnife.bind(this);
        setUpActionBar(R.id.toolbar, R.id.toolbar_title, "Edit Card", true);

        // The database only arrives by injection, so a missing injection stops here with a
        // NullPointerException instead of failing later inside loadData.
        Preconditions.checkNotNull(keyRingDatabase);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // The current value, 0, is kept when the extra is missing.
            cardLocalId = extras.getLong(EXTRA_CARD_LOCAL_ID, cardLocalId);
        }

        // loadData must run before updateUI, because updateUI reads card and retailer.
        loadData();
        updateUI();

        if (null == card)
        {
            String message = "Failed to get Card, local ID: " + cardLocalId;
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancelButton() {
        // Closes without saving and without calling setResult, so the caller receives
        // RESULT_CANCELED.
        finish();
    }

    private void loadData()
    {
        // Follows the chain card, then client retailer, then retailer; a missing link at any step
        // throws, so the screen never runs with only part of the data.
        card = keyRingDatabase.findCardById(cardLocalId);

        if (null == card)
        {
            throw new RuntimeException("Don't have a card, cardLocalId=" + cardLocalId);
        }

        // The warning is set explicitly both ways, so its visibility in the layout has no effect
        // here.
        if (card.isGiftCard())
        {
            giftCardWarningTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            giftCardWarningTextView.setVisibility(View.GONE);
        }

        clientRetailer = keyRingDatabase.findClientRetailerById(card.getClientRetailerId());
        keyRingDatabase.refresh(clientRetailer);
        if (null == clientRetailer)
        {
            throw new RuntimeException("Don't have a client retailer");
        }

        // The retailer is reached through the client retailer's retailer ID, not from the card
        // directly.
        long retailerId = clientRetailer.getRetailerId();
        retailer = keyRingDatabase.findRetailerById(retailerId);
        keyRingDatabase.refresh(retailer);
        if (null == retailer)
        {
            throw new RuntimeException("Don't have a retailer");
        }
    }

    private void updateUI()
    {
        String pin = card.getPin();

        // The PIN row shows only when the card already has a PIN, so a card without one cannot be
        // given one on this screen.
        if (TextUtils.isEmpty(pin))
        {
            cardPinRow.setVisibility(View.GONE);
        }
        else
        {
            cardPinRow.setVisibility(View.VISIBLE);
        }
        // The store name is only displayed; nothing on this screen writes it back.
        storeNameTextView.setText(retailer.getName());

        cardTitleEditText.setText(card.getTitle());
        cardDescriptionEditText.setText(card.getDescription());
        cardBarcodeEditText.setText(card.getBarcode());
        cardPinEditText.setText(pin);
        // The layout's submit button is relabelled for editing.
        submitButton.setText("Save Changes");
    }

    @OnClick(R.id.btn_create_card)
    public void onClickSubmitButton()
    {
        // Each text field is trimmed before use. A blank title falls back to the retailer name: a
        // title of "  " with retailer "Store X" is saved as "Store X".
        String title = cardTitleEditText.getText().toString().trim();

        if (TextUtils.isEmpty(title))
        {
            card.setTitle(retailer.getName());
        }
        else
        {
            card.setTitle(title);
        }

        String pin = cardPinEditText.getText().toString().trim();

        // A blank PIN is skipped rather than cleared, so an existing PIN cannot be removed here.
        if (!TextUtils.isEmpty(pin))
        {
            card.setPin(pin);
        }

        String description = cardDescriptionEditText.getText().toString().trim();
        // Unlike title and PIN, the description is always overwritten, so clearing the field
        // stores an empty string.
        card.setDescription(description);

        // only apply barcode settings that came back from the barcode editor
        if (barcodeWasEdited) {
            card.setTrimFront(editedTrimFront);
            card.setTrimBack(editedTrimBack);
            card.setBarcodeType(editedBarcodeType);
        }

        // A changed, non-empty barcode is set on the in-memory card only after server validation
        // in onBarcodeValidatedWithServer, and saving waits for it.
        if ((!cardBarcodeEditText.getText().toString().isEmpty()) && !cardBarcodeEditText.getText().toString().equals(card.getBarcode()))
        {
            // At this point the title, PIN, description and editor settings are on the in-memory
            // card but not in the database. They are saved only if validation passes or the
            // selector returns a choice.
            validateBarcodeWithServer(card.getProgramId(), cardBarcodeEditText.getText().toString());
            return;
        }

        // Reached when the field is empty or unchanged; an empty field stops the save with a
        // dialog whose OK puts focus back on the barcode field.
        if (cardBarcodeEditText.getText().toString().isEmpty())
        {
            showErrorDialog("Please enter a valid Barcode.", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    focus(cardBarcodeEditText);
                }
            });
            return;
        }

        // The analytics event gets the retailer ID, the custom title, the description exactly as
        // typed (not trimmed) and the generic flag as the string "true" or "false".
        if (clientRetailer != null){
            MainApplication.getMainApplication(this)
                    .getMixPanelService()
                    .event(this,
                            MixPanelEvent.Companion.cardEdited(
                                    clientRetailer.getRetailerId(),
                                    clientRetailer.getCustomTitle(),
                                    cardDescriptionEditText.getText().toString(),
                                    clientRetailer.isGeneric() ? "true" : "false"
                            ));
        }

        // The local row is written before the network call, so the edit stays on the device even
        // if the upload then fails.
        keyRingDatabase.update(card);
        sendToApi();
    }

    private void showErrorDialog(String message, DialogInterface.OnClickListener onOkClickListener)
    {
        // A null listener means OK simply dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", onOkClickListener)
                .show();
    }

    /**
     * Any HTTP response, error codes included, refreshes the widget and finishes with RESULT_OK. A
     * network failure shows an error and the screen stays open.
     */
    private void sendToApi()
    {
        // Title, description, barcode, barcode type and trims are sent, but the PIN is not, so a
        // PIN edit changes only the local database.
        new KeyRingApi.Client(this)
                .updateCard(
                    card.getId(),
                    card.getTitle(),
                    card.getDescription(),
                    card.getBarcode(),
                    card.getBarcodeType(),
                    card.getTrimFront(),
                    card.getTrimBack()
                )
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // On 401 the login prompt is requested from this activity, which finishes
                        // right afterwards.
                        if (response.code() == 401){
                            MainApplication.getMainApplication(CardEditActivity.this).showLoginPrompt(CardEditActivity.this);
                        }
                        MainApplication app = (MainApplication)getApplication();
                        app.updateWidget();

                        // The result carries the local ID under the same "cardLocalId" key that
                        // the launch extra uses.
                        Intent output = new Intent();
                        output.putExtra("cardLocalId", cardLocalId);
                        setResult(Activity.RESULT_OK, output);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // The card is already saved locally by now. If its barcode was just
                        // validated, it now matches the field, so pressing save again skips
                        // validation and retries only the upload.
                        showErrorDialog("Unable to save changes to the server. Please try again.", null);
                    }
                });
    }

    /**
     * The barcode is final so both callbacks can hand it on; programId comes from the card.
     */
    private void validateBarcodeWithServer(Long programId, final String barcode)
    {
        new KeyRingApi.Client(this)
                .getBarcodeValidation(programId, barcode)
                .enqueue(new Callback<KeyRingApi.BarcodeValidation>() {
                    @Override
                    public void onResponse(Call<KeyRingApi.BarcodeValidation> call, Response<KeyRingApi.BarcodeValidation> response) {
                        // A 401 prompts for login and drops the result, so no dialog appears,
                        // nothing is saved and the form stays open.
                        if (response.code() == 401){
                            MainApplication.getMainApplication(CardEditActivity.this).showLoginPrompt(CardEditActivity.this);
                            return;
                        }
                        // Retrofit's body() is null for a non-2xx response, so such replies take
                        // the "unable to validate" path.
                        onBarcodeValidatedWithServer(response.body(), barcode);
                    }

                    @Override
                    public void onFailure(Call<KeyRingApi.BarcodeValidation> call, Throwable t) {
                        onBarcodeValidatedWithServer(null, barcode);
                    }
                });
    }

    /**
     * A null validation (network failure or empty body) shows an error and ends here without
     * saving. A valid barcode is saved. An invalid one asks the user: Yes opens the barcode selector, and No returns focus
     * to the barcode field.
     */
    private void onBarcodeValidatedWithServer(KeyRingApi.BarcodeValidation validation, String barcode)
    {
        if (null == validation)
        {
            showErrorDialog("Unable to validate the barcode. Please try again.", null);
            return;
        }

        // This is the only place the typed barcode reaches the card, and the field changes made
        // earlier in onClickSubmitButton are saved in the same update.
        if (validation.valid)
        {
            card.setBarcode(barcode);
            keyRingDatabase.update(card);
            sendToApi();
        }
        else
        {
            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchBarcodeSelector();
                }
            };

            DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    focus(cardBarcodeEditText);
                }
            };

            showBarcodeConfirmationDialog(validation.instructions, positiveClickListener, negativeClickListener);
        }
    }

    private void focus(View view)
    {
        view.requestFocus();
    }

    /**
     * Ask the user if the barcode is correct.
     */
    private void showBarcodeConfirmationDialog
    (
        String titleString,
        DialogInterface.OnClickListener positiveClickListener,
        DialogInterface.OnClickListener negativeClickListener
    )
    {
        String messageString;

        // Non-empty server instructions become the message. Otherwise the dialog asks "Is this the
        // correct barcode?" followed by a blank line and the current text of the barcode field.
        if (!TextUtils.isEmpty(titleString)) {
            messageString = titleString;
        } else {
            messageString = String.format("Is this the correct barcode?\n\n%s", cardBarcodeEditText.getText().toString());
        }

        new AlertDialog.Builder(this)
                .setTitle("Wait")
                .setMessage(messageString)
                .setPositiveButton("Yes, Continue", positiveClickListener)
                .setNegativeButton("No, Edit Barcode", negativeClickListener)
                .show();
    }

    /**
     * The selector starts from the number currently typed, not from the card's stored barcode.
     */
    private void launchBarcodeSelector() {
        Intent intent = new Intent(this, BarcodeSelectorActivity.class);
        intent.putExtra("barcodeNumber", cardBarcodeEditText.getText().toString());
        safedk_CardEditActivity_startActivityForResult(this, intent, REQUEST_BARCODE_SELECTOR);
    }


    @OnClick(R.id.btn_edit_barcode)
    public void onClickEditBarcodeButton() {
        // The editor is seeded from the card's saved barcode and settings, not from the text in
        // the barcode field; onActivityResult reads its answer.
        safedk_CardEditActivity_startActivityForResult(
                CardEditActivity.this,
                BarcodeEditorActivity.createIntent(
                        CardEditActivity.this,
                        card.getBarcode(),
                        card.getBarcodeType(),
                        card.getProgramId(),
                        card.getTrimFront(),
                        card.getTrimBack()
                ),
                REQUEST_EDIT_BARCODE
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor's result only records trim and type values. They reach the card on the next
        // submit, and the barcode text is left unchanged.
        if (REQUEST_EDIT_BARCODE == requestCode && RESULT_OK == resultCode) {
            barcodeWasEdited = true;
            editedTrimFront = data.getIntExtra("EXTRA_TRIM_FRONT", 0);
            editedTrimBack = data.getIntExtra("EXTRA_TRIM_BACK", 0);
            editedBarcodeType = data.getStringExtra("EXTRA_BARCODE_TYPE");
        } else if (REQUEST_BARCODE_SELECTOR == requestCode && RESULT_OK == resultCode) {
            // The selector returns the chosen type and the number as that type shows it.
            card.setBarcodeType(data.getStringExtra(BarcodeSelectorActivity.EXTRA_BARCODE_TYPE));
            // Unlike the editor path, the selector's choice is saved and uploaded at once without
            // another validation round, and sendToApi closes the screen. Other request codes and
            // non-OK results are ignored.
            card.setBarcode(data.getStringExtra(BarcodeSelectorActivity.EXTRA_BARCODE_NUMBER));
            keyRingDatabase.update(card);
            sendToApi();
        }
    }

    /**
     * Writes a debug log line and then starts the activity for a result; a null intent is skipped
     * silently, so no result ever arrives.
     */
    public static void safedk_Activity_startActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does the same as the method above, but for this activity's own launches.
     */
    public static void safedk_CardEditActivity_startActivityForResult(CardEditActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/ralnebex/kring/google/zxing/client/android/CardEditActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
