/*
 * Drives one add-card form through submit. onCreate takes programId and barcodeType from the saved
 * state when there is one, otherwise from the intent extras. The submit path runs in order: choose
 * a program when none is set; ask the server for the barcode type when it is missing; validate;
 * create on the server; store the result. The fields programId, program, barcodeType and
 * barcodeChecked are shared by these steps and are reset by onActivityResult when the chooser,
 * scanner or selector returns. Only the program id and barcode type go into the saved state.
 */
package com.calmera.add_card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.databinding.AddCardActivityBinding;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.api.CardsApi;
import com.calmera.api.KeyRingApi;
import com.calmera.application.MainApplication;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.ProgramEntityDataSource;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.db.entities.Program;
import com.calmera.syncer.syncers.ClientRetailerSyncer;
import com.calmera.vmdk.KRMetrics;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The add-card form of AddCardFlowActivity: store (program), store name for the generic program,
 * barcode or membership/gift-card number, PIN and balance for gift cards, notes. The form is
 * checked by FormValidator; a missing barcode type is asked from the server (check_barcode) and
 * then from BarcodeSelectorActivity. The card is created on the server, the returned client
 * retailer (with its cards) is synced into the database, and the flow gets RESULT_CARD_ADDED with
 * the card's id (the local key is the server's card id).
 */
public class AddCardActivity extends BaseAppCompatActivity {

    /**
     * These keys name intent extras, saved-state entries (program id, barcode type) and result
     * extras (program id, barcode number, card id), so a rename changes all of these at once.
     */
    public static final String EXTRA_PROGRAM_ID = "programId";
    public static final String EXTRA_CARD_ID = "cardId";
    public static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    public static final String EXTRA_BARCODE_TYPE = "barcodeType";
    public static final String EXTRA_HAS_BARCODE = "hasBarcode";

    /**
     * Results for AddCardFlowActivity; the same numbers as its RESULT_* constants.
     */
    public static final int RESULT_UNKNOWN_ERROR = 2;
    public static final int RESULT_CARD_ADDED = 3;
    public static final int RESULT_ERROR_DUPLICATE_CARD = 4;

    /**
     * Request codes used only by this screen's onActivityResult; they only need to differ from one
     * another.
     */
    private static final int REQUEST_CHOOSE_PROGRAM = 1;
    private static final int REQUEST_SCANNER = 2;
    private static final int REQUEST_BARCODE_SELECTOR = 3;

    /**
     * Told when ClientRetailerSyncer has stored the client retailer of a new card.
     */
    public interface ClientRetailerSyncerCallback {
        void onSync(ClientRetailer clientRetailer);
    }

    /**
     * Set by the base class's inject() during super.onCreate, which is why onCreate checks it for
     * null right after that call.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;

    private AddCardActivityBinding binding;
    /**
     * Zero or less means no program is chosen yet, and submitting then opens the chooser.
     */
    private long programId = 0;
    /**
     * Null when no program is chosen or the id has no row, except the generic program, which gets
     * an empty placeholder carrying its id.
     */
    private Program program;
    /**
     * Null or empty means the type is still unknown; it comes from the extras, the scanner, the
     * server's first format or the selector, and is cleared when the program changes.
     */
    private String barcodeType;
    /**
     * True once the server was asked for the type of the barcode now in the form.
     */
    private boolean barcodeChecked = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, AddCardActivity.class);
    }

    /**
     * After the scanner: the number and type may be null (won't scan / no barcode).
     */
    public static Intent createIntent(Context context, String barcodeNumber, String barcodeType, boolean hasBarcode) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        intent.putExtra(EXTRA_BARCODE_TYPE, barcodeType);
        intent.putExtra(EXTRA_HAS_BARCODE, hasBarcode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddCardActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setUpActionBar(R.id.toolbar, R.id.toolbar_title, getString(R.string.add_card), true);

        Preconditions.checkNotNull(keyRingDatabase);

        // The saved bundle wins over the intent, so a restored screen keeps the program picked
        // after launch instead of the one it was started with.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (extras != null) {
            // The current value, zero, is the default, so a missing extra leaves no program
            // chosen.
            programId = extras.getLong(EXTRA_PROGRAM_ID, programId);
            barcodeType = extras.getString(EXTRA_BARCODE_TYPE);
            // The barcode text and the switch are set only on a fresh start; after a restore, the
            // views bring back their own state and the intent values would overwrite the user's
            // edits.
            if (savedInstanceState == null) {
                String barcodeNumber = extras.getString(EXTRA_BARCODE_NUMBER);
                if (barcodeNumber != null) {
                    binding.etBarcode.setText(barcodeNumber);
                }
                // Without the extra the switch starts on, so a form opened without the scanner
                // expects a barcode.
                binding.hasBarcodeSwitch.setChecked(extras.getBoolean(EXTRA_HAS_BARCODE, true));
            }
        }

        binding.programSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseProgramActivity.startActivityForResult(AddCardActivity.this, REQUEST_CHOOSE_PROGRAM);
            }
        });
        binding.scanBarcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddCardActivity.this, ScannerActivity.class), REQUEST_SCANNER);
            }
        });
        // One listener serves both switches, and any toggle re-runs updateForm to show or hide
        // rows and relabel the number field.
        CompoundButton.OnCheckedChangeListener updateOnCheck = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateForm();
            }
        };
        binding.hasBarcodeSwitch.setOnCheckedChangeListener(updateOnCheck);
        binding.isGiftCardSwitch.setOnCheckedChangeListener(updateOnCheck);
        findViewById(R.id.btn_create_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmitButton();
            }
        });

        // The program's gift-card flag is applied only on a fresh start, so a switch the user
        // changed before a restore is not reset.
        loadProgram(savedInstanceState == null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(EXTRA_PROGRAM_ID, programId);
        outState.putString(EXTRA_BARCODE_TYPE, barcodeType);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the chosen program; a gift-card program turns the gift-card switch on.
     */
    private void loadProgram(boolean takeGiftCardFromProgram) {
        // The generic program may have no database row; the placeholder keeps it shown and
        // selectable instead of null.
        program = programId > 0 ? ProgramEntityDataSource.getProgram(this, programId) : null;
        if (program == null && programId == Program.GENERIC_PROGRAM_ID) {
            program = new Program();
            program.setId(Program.GENERIC_PROGRAM_ID);
        }
        binding.programSelector.setText(program != null ? program.toString() : "Select a store");
        if (takeGiftCardFromProgram && program != null) {
            binding.isGiftCardSwitch.setChecked(program.isGiftCard());
        }
        updateForm();
    }

    private void updateForm() {
        // The gift-card switch outranks the barcode switch for the label: with both on, the field
        // reads "Gift Card Number".
        boolean isGiftCard = binding.isGiftCardSwitch.isChecked();
        // The store name row is shown only for the generic program, whose cards carry a user-given
        // store title.
        binding.storeNameRow.setVisibility(Program.GENERIC_PROGRAM_ID == programId ? View.VISIBLE : View.GONE);
        binding.giftCardPinRow.setVisibility(isGiftCard ? View.VISIBLE : View.GONE);
        binding.giftCardBalanceRow.setVisibility(isGiftCard ? View.VISIBLE : View.GONE);
        if (isGiftCard) {
            binding.barcodeLabel.setText("Gift Card Number");
        } else if (binding.hasBarcodeSwitch.isChecked()) {
            binding.barcodeLabel.setText("Barcode Number");
        } else {
            binding.barcodeLabel.setText(getString(R.string.card_info_membership_id_text));
        }
        // The PIN hint changes only for a program that requires a PIN and names it; otherwise the
        // previous hint stays.
        if (program != null && program.isPinRequired() && !TextUtils.isEmpty(program.getPinLabel())) {
            binding.pinEditText.setHint(program.getPinLabel());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like back, and no result is set, so the flow gets the default canceled result.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getBarcode() {
        // Trimmed, so a number of only spaces counts as empty everywhere it is checked.
        return binding.etBarcode.getText().toString().trim();
    }

    private boolean hasBarcode() {
        return binding.hasBarcodeSwitch.isChecked();
    }

    void onClickSubmitButton() {
        // The program comes first: without it there is nothing to add the card to.
        if (programId <= 0) {
            ChooseProgramActivity.startActivityForResult(this, REQUEST_CHOOSE_PROGRAM);
            return;
        }
        // The server is asked at most once per number: only when a barcode is expected, no type is
        // known, no check has run and the field is not empty. For example, typing "123" with no
        // type asks the server on the first submit; a later submit goes straight to validation.
        if (hasBarcode() && TextUtils.isEmpty(barcodeType) && !barcodeChecked && !getBarcode().isEmpty()) {
            checkBarcodeWithServer(getBarcode());
            return;
        }
        validateAndCreate();
    }

    /**
     * Asks the server whether the number fits the program, and for the program's barcode formats.
     */
    private void checkBarcodeWithServer(final String barcode) {
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the handlers below
        // can show dialogs and touch views directly.
        new KeyRingApi.Client(this)
                .getBarcodeValidation(programId, barcode)
                .enqueue(new Callback<KeyRingApi.BarcodeValidation>() {
                    @Override
                    public void onResponse(Call<KeyRingApi.BarcodeValidation> call, Response<KeyRingApi.BarcodeValidation> response) {
                        // barcodeChecked is not set on a 401, so after logging in the next submit
                        // asks the server again.
                        if (response.code() == 401) {
                            MainApplication.getMainApplication(AddCardActivity.this).showLoginPrompt(AddCardActivity.this);
                            return;
                        }
                        // An error response other than 401 has a null body and is handled like no
                        // answer at all.
                        onBarcodeChecked(response.body());
                    }

                    @Override
                    public void onFailure(Call<KeyRingApi.BarcodeValidation> call, Throwable t) {
                        onBarcodeChecked(null);
                    }
                });
    }

    /**
     * A valid number takes the program's first format ("EAN_13" is the app's "EAN13"); an invalid
     * one is confirmed by the user, who then picks the type in BarcodeSelectorActivity. Without an
     * answer the form goes on, and a missing type opens the selector.
     */
    private void onBarcodeChecked(KeyRingApi.BarcodeValidation validation) {
        // Set before anything else so validateAndCreate and later submits skip the server; "No,
        // Edit Barcode" clears it so an edited number is checked again.
        barcodeChecked = true;
        if (validation != null && !validation.valid) {
            // The server's instructions are shown when given; otherwise the user is asked to
            // confirm the number as typed.
            String message = !TextUtils.isEmpty(validation.instructions)
                    ? validation.instructions
                    : String.format("Is this the correct barcode?\n\n%s", getBarcode());
            new AlertDialog.Builder(this)
                    .setTitle("Wait")
                    .setMessage(message)
                    .setPositiveButton("Yes, Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing skips validation for now; the selector's result re-runs
                            // it once a type is picked.
                            launchBarcodeSelector();
                        }
                    })
                    .setNegativeButton("No, Edit Barcode", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            barcodeChecked = false;
                            binding.etBarcode.requestFocus();
                        }
                    })
                    .show();
            return;
        }
        // Only the first listed format is used, even when the server sends several; a null or
        // empty list, or an empty first entry, leaves the type unknown.
        if (validation != null && validation.formats != null && !validation.formats.isEmpty()
                && !TextUtils.isEmpty(validation.formats.get(0))) {
            barcodeType = validation.formats.get(0).replaceAll("_", "");
        }
        validateAndCreate();
    }

    private void validateAndCreate() {
        final String barcode = getBarcode();
        final boolean isGiftCard = binding.isGiftCardSwitch.isChecked();
        final String storeName = binding.storeNameEditText.getText().toString().trim();
        final String pin = binding.pinEditText.getText().toString().trim();
        // The type is needed only when a barcode is expected; a card without a barcode is sent
        // with the type "NONE".
        final boolean typeNotAvailable = hasBarcode() && TextUtils.isEmpty(barcodeType);

        FormValidator.Result result = new FormValidator(this).validate(barcode, isGiftCard, programId,
                storeName, pin, barcodeType, typeNotAvailable, keyRingDatabase);
        if (result.isValid()) {
            createCard(barcode, isGiftCard, storeName, pin);
            return;
        }

        // Each error returns the user to the field at fault; the default branch covers barcode
        // errors and any other error code.
        switch (result.getError()) {
            case FormValidator.ERROR_NO_BARCODE_TYPE:
                launchBarcodeSelector();
                break;
            case FormValidator.ERROR_DUPLICATE_CARD:
                // The flow tells its caller, which points the user at the card already there.
                Intent data = new Intent();
                // The number and program go back so the caller can find the card that already
                // exists.
                data.putExtra(EXTRA_BARCODE_NUMBER, barcode);
                data.putExtra(EXTRA_PROGRAM_ID, programId);
                setResult(RESULT_ERROR_DUPLICATE_CARD, data);
                finish();
                break;
            case FormValidator.ERROR_NO_STORE_NAME:
                showErrorDialog(result.getMessage(), binding.storeNameEditText);
                break;
            case FormValidator.ERROR_NO_PIN:
                showErrorDialog(result.getMessage(), binding.pinEditText);
                break;
            default:
                showErrorDialog(result.getMessage(), binding.etBarcode);
                break;
        }
    }

    private void showErrorDialog(String message, final EditText field) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Focus moves to the field only after the user dismisses the dialog.
                        field.requestFocus();
                    }
                })
                .show();
    }

    private void launchBarcodeSelector() {
        Intent intent = new Intent(this, BarcodeSelectorActivity.class);
        // The selector starts with the current number and may return an edited one.
        intent.putExtra(BarcodeSelectorActivity.EXTRA_BARCODE_NUMBER, getBarcode());
        startActivityForResult(intent, REQUEST_BARCODE_SELECTOR);
    }

    private void createCard(final String barcode, boolean isGiftCard, String storeName, String pin) {
        final CardsApi.CreateCardRequest request = new CardsApi.CreateCardRequest();
        request.card.program_id = programId;
        request.card.barcode = barcode;
        // The stored barcodeType is ignored when the barcode switch is off.
        request.card.barcode_type = hasBarcode() ? barcodeType : "NONE";
        // An empty store name is sent as null rather than as an empty string.
        request.card.user_program_title = TextUtils.isEmpty(storeName) ? null : storeName;
        request.card.user_description = binding.descriptionEditText.getText().toString().trim();
        request.card.gift_card = isGiftCard;
        // PIN and balance are sent only for gift cards. A balance of "12.50" becomes 12.5; an
        // empty or non-numeric entry throws and becomes 0.
        if (isGiftCard) {
            request.card.pin = pin;
            try {
                request.card.balance = Float.parseFloat(binding.balanceEditText.getText().toString().trim());
            } catch (NumberFormatException e) {
                request.card.balance = 0;
            }
        }

        final View submitButton = findViewById(R.id.btn_create_card);
        // Disabled against a second submit while the request runs. It is re-enabled only where the
        // screen stays open, on a 401 or a network failure; the other outcomes finish the screen.
        submitButton.setEnabled(false);
        new CardsApi.Client(this).addCard(request).enqueue(new Callback<CardsApi.CreateCardResponse>() {
            @Override
            public void onResponse(Call<CardsApi.CreateCardResponse> call, Response<CardsApi.CreateCardResponse> response) {
                if (response.code() == 401) {
                    submitButton.setEnabled(true);
                    MainApplication.getMainApplication(AddCardActivity.this).showLoginPrompt(AddCardActivity.this);
                    return;
                }
                CardsApi.CreateCardResponse body = response.body();
                // A failed status or an empty body is recorded to Crashlytics and ends the screen
                // with RESULT_UNKNOWN_ERROR, so the flow, not this form, reports the error.
                if (!response.isSuccessful() || body == null) {
                    FirebaseCrashlytics.getInstance().recordException(
                            new Exception("Adding a card failed: HTTP " + response.code()));
                    setResult(RESULT_UNKNOWN_ERROR);
                    finish();
                    return;
                }
                onCardCreated(body);
            }

            @Override
            public void onFailure(Call<CardsApi.CreateCardResponse> call, Throwable t) {
                submitButton.setEnabled(true);
                showUnableToConnectDialog("Adding Card");
            }
        });
    }

    /**
     * Stores the client retailer with its cards (the new one among them), then returns the card.
     */
    private void onCardCreated(final CardsApi.CreateCardResponse response) {
        KRMetrics.send("AddCardSuccess");
        // The widget is refreshed from onSync, once the client retailer and its cards are stored.
        ClientRetailerSyncer.build(keyRingDatabase).sync(response.retailer, new ClientRetailerSyncerCallback() {
            @Override
            public void onSync(ClientRetailer clientRetailer) {
                MainApplication.getMainApplication(AddCardActivity.this).updateWidget();
            }
        });
        Intent data = new Intent();
        data.putExtra(EXTRA_CARD_ID, response.new_card_id);
        setResult(RESULT_CARD_ADDED, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new program invalidates the known type and the server check, since both depend on the
        // program; loadProgram(true) then takes the gift-card flag from the new program.
        if (REQUEST_CHOOSE_PROGRAM == requestCode && ChooseProgramActivity.RESULT_PROGRAM_CHOSEN == resultCode && data != null) {
            programId = data.getLongExtra(EXTRA_PROGRAM_ID, programId);
            barcodeType = null;
            barcodeChecked = false;
            loadProgram(true);
        } else if (REQUEST_SCANNER == requestCode) {
            // A scan replaces both number and type, clears the server check and turns the barcode
            // switch on.
            if (Activity.RESULT_OK == resultCode && data != null) {
                binding.etBarcode.setText(data.getStringExtra(ScannerActivity.EXTRA_BARCODE_NUMBER));
                barcodeType = data.getStringExtra(ScannerActivity.EXTRA_BARCODE_TYPE);
                barcodeChecked = false;
                binding.hasBarcodeSwitch.setChecked(true);
            } else if (611 == resultCode) {
                binding.hasBarcodeSwitch.setChecked(false);
            }
        } else if (REQUEST_BARCODE_SELECTOR == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            barcodeType = data.getStringExtra(BarcodeSelectorActivity.EXTRA_BARCODE_TYPE);
            String number = data.getStringExtra(BarcodeSelectorActivity.EXTRA_BARCODE_NUMBER);
            // An empty number from the selector keeps the one already in the field.
            if (!TextUtils.isEmpty(number)) {
                binding.etBarcode.setText(number);
            }
            // With a type picked, validation runs at once, so the user need not press submit
            // again; without one, the form waits.
            if (!TextUtils.isEmpty(barcodeType)) {
                validateAndCreate();
            }
        }
    }
}
