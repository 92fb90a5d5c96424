/*
 * Runs the add-card flow as a chain of child screens. Each screen is started with
 * startActivityForResult under its own request code, and onActivityResult routes the reply to a
 * per-screen handler that either picks the next screen or finishes. The path goes from program
 * choice to account linking, card entry, card pictures and the success screen. From there it may
 * loop back through the scanner to add another card, or show an account prompt before finishing.
 * The program, card and nearby retailer ids are the state shared between steps and are saved and
 * restored across recreation, while the Card entity is reloaded from the injected database by id
 * whenever a step needs it.
 */
package com.calmera.add_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.account_linking.AccountLinkingActivity;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.LogTag;
import com.safedk.android.utils.Logger;

import java.util.Date;

import javax.inject.Inject;

/**
 * Handles all the steps of the add card flow (e.g. scanner, choose program, etc...)
 */
public class AddCardFlowActivity extends BaseAppCompatActivity {
    private static final String TAG = LogTag.LOG_TAG("AddCardFlowActivity");

    /**
     * The first three keys serve both as intent extras for child screens and as keys in the
     * saved-instance Bundle. Several reads below use the literal strings "programId", "cardId" and
     * "retailerId" instead of these constants, so the values must stay in step with them.
     */
    public static final String EXTRA_PROGRAM_ID = "programId";
    public static final String EXTRA_CARD_ID = "cardId";
    public static final String EXTRA_RETAILER_ID = "retailerId";
    public static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";

    /**
     * Request codes tell onActivityResult which child is returning; the switch there maps each one
     * back to its handler.
     */
    private static final int REQUEST_SCANNER = 1;
    private static final int REQUEST_ADD_CARD = 2;
    private static final int REQUEST_TAKE_PICTURES = 3;
    private static final int REQUEST_CARD_ADDED = 4;
    private static final int REQUEST_ACCOUNT_SPEED_BUMP = 5;
    private static final int REQUEST_GIFT_CARD_WARNING = 6;
    private static final int REQUEST_CHOOSE_PROGRAM = 7;
    private static final int REQUEST_NEW_CARD = 8;

    /**
     * These codes are reported to this flow's caller and also matched against replies from
     * AddCardActivity. Android uses -1 for RESULT_OK and 0 for RESULT_CANCELED, so the values 2 to
     * 6 stay clear of both.
     */
    public static final int RESULT_ERROR_DUPLICATE_CARD = 4;
    public static final int RESULT_CARD_ADDED = 3;
    public static final int RESULT_UNKNOWN_ERROR = 2;
    public static final int RESULT_FINISH = 5;
    public static final int RESULT_NEED_CARD = 6;

    /**
     * The constructor's starting values (0, 0 and -1) also act as fallbacks when a restored Bundle
     * lacks a key. mCard is not saved; loadCard refills it from mCardId.
     */
    private long mProgramId;
    private long mCardId;
    private long mNearbyRetailerId;
    private Card mCard;

    /**
     * Set by AddCardFlowActivity_MembersInjector. It must be set by the time onCreate runs
     * checkNotNull, or that call throws NullPointerException.
     */
    @Inject KeyRingDatabase keyRingDatabase;

    public AddCardFlowActivity() {
        mProgramId = 0;
        mCardId = 0;
        mNearbyRetailerId = -1;
    }

    /**
     * Carries no extras; the flow needs none because it starts by asking for a program.
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, AddCardFlowActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preconditions.checkNotNull(keyRingDatabase);

        if(savedInstanceState != null) {
            // mCardId, mProgramId and mNearbyRetailerId are restored across recreation.
            mCardId = savedInstanceState.getLong(EXTRA_CARD_ID, mCardId);
            mProgramId = savedInstanceState.getLong(EXTRA_PROGRAM_ID, mProgramId);
            mNearbyRetailerId = savedInstanceState.getLong(EXTRA_RETAILER_ID, mNearbyRetailerId);
        }

        //Jump straight to ChooseProgramActivity (only on first creation; a recreated flow keeps its child)
        if(savedInstanceState == null) {
            ChooseProgramActivity.startActivityForResult(this, REQUEST_CHOOSE_PROGRAM);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // A recreated flow does not relaunch ChooseProgramActivity, so these ids are what later
        // results rely on. For example, loadCard reads mCardId after TakeCardPicturesActivity
        // returns.
        outState.putLong(EXTRA_CARD_ID, mCardId);
        outState.putLong(EXTRA_PROGRAM_ID, mProgramId);
        outState.putLong(EXTRA_RETAILER_ID, mNearbyRetailerId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void launchScannerActivity() {
        // The reply comes back under REQUEST_SCANNER, and onScannerActivityResult moves on to
        // AddCardActivity for every code except RESULT_CANCELED.
        safedk_AddCardFlowActivity_startActivityForResult(this, new Intent(this, ScannerActivity.class), REQUEST_SCANNER);
    }

    private void launchAddCardActivity() {
        // This overload passes only the program id and runs after account linking; the other
        // overload passes scanned barcode data and no program id.
        final Intent addCardIntent = AddCardActivity.createIntent(this);
        addCardIntent.putExtra(EXTRA_PROGRAM_ID, mProgramId);
        safedk_AddCardFlowActivity_startActivityForResult(this, addCardIntent, REQUEST_ADD_CARD);
    }

    private void launchAddCardActivity(final String barcodeNumber, final String barcodeType, final boolean hasBarcode) {
        safedk_AddCardFlowActivity_startActivityForResult(this, AddCardActivity.createIntent(this, barcodeNumber, barcodeType, hasBarcode), REQUEST_ADD_CARD);
    }

    private void launchTakeCardPicturesActivity(final long cardId) {
        safedk_AddCardFlowActivity_startActivityForResult(this, TakeCardPicturesActivity.createIntent(this, cardId), REQUEST_TAKE_PICTURES);
    }

    private void launchCardAddedActivity() {

        // Reloads the card by mCardId so the success screen gets the ids as stored. If no card
        // matches, the flow ends with RESULT_UNKNOWN_ERROR instead of showing that screen.
        loadCard();
        if(mCard == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Something went wrong adding a card."));

            setResult(RESULT_UNKNOWN_ERROR);
            finish();
        } else {
            final long cardId = mCard.getId();
            mCard.getBarcode();
            final long programId = mCard.getProgramId();
            long retailerId = mCard.getRetailerId();

            // The reply comes back under REQUEST_CARD_ADDED and is matched against
            // CardAddedActivity's codes as well as RESULT_FINISH and RESULT_CANCELED.
            Intent intent = new Intent(this, NewAddCardActivity.class);
            intent.putExtra(EXTRA_PROGRAM_ID, programId);
            intent.putExtra(EXTRA_CARD_ID, cardId);
            intent.putExtra(EXTRA_RETAILER_ID, retailerId);

            safedk_AddCardFlowActivity_startActivityForResult(this, intent, REQUEST_CARD_ADDED);
        }
    }

    private void launchAccountSpeedBumpActivity() {
        // Shown only to users who are not logged in; any reply from it ends the flow as a success
        // through done().
        safedk_AddCardFlowActivity_startActivityForResult(this, new Intent(this, AccountSpeedBumpActivity.class), REQUEST_ACCOUNT_SPEED_BUMP);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult fired: " + requestCode);
        // Every returned pair of codes is logged before dispatch, so a crash report carries the
        // sequence of steps. Request codes that match no case below are ignored.
        FirebaseCrashlytics.getInstance().log("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);

        switch(requestCode) {
            case REQUEST_SCANNER:
                onScannerActivityResult(resultCode, data);
                break;
            case REQUEST_ADD_CARD:
                onAddCardActivityResult(resultCode, data);
                break;
            case REQUEST_TAKE_PICTURES:
                onTakeCardPicturesActivityResult(resultCode);
                break;
            case REQUEST_CARD_ADDED:
                onCardAddedActivityResult(resultCode);
                break;
            case REQUEST_ACCOUNT_SPEED_BUMP:
                onAccountSpeedBumpActivityResult();
                break;
            case REQUEST_GIFT_CARD_WARNING:
                onGiftCardWarningActivityResult();
                break;
            case REQUEST_CHOOSE_PROGRAM:
                onChooseProgramActivityResult(resultCode, data);
                break;
            // 10 is the request code used when AccountLinkingActivity is started in
            // onChooseProgramActivityResult; both 10 and 100 route to onRequestLinkAccountResult.
            case 100:
            case 10:
                onRequestLinkAccountResult(resultCode, data);
                break;
            case REQUEST_NEW_CARD:
                onRequestNewCardResult(resultCode);
                break;
        }
    }

    private void onRequestNewCardResult(final int resultCode) {
        return;
    }

    private void onScannerActivityResult(final int resultCode, final Intent data) {
        FirebaseCrashlytics.getInstance().log("onScannerActivityResult resultCode=" + resultCode);

        // These defaults apply to codes not listed below: the number and type stay null,
        // hasBarcode stays true, and AddCardActivity is still launched.
        String barcodeNumber = null;
        String barcodeType = null;
        boolean hasBarcode = true;
        String action = "Scanned";

        switch(resultCode) {
            // Only RESULT_OK reads barcode extras from data.
            case RESULT_OK: //Barcode scanned
                barcodeNumber = data.getStringExtra("barcodeNumber");
                barcodeType = data.getStringExtra("barcodeType");
                action = "Scanned " + barcodeNumber + " (" + barcodeType + ")";
                break;
            case RESULT_CANCELED: //Canceled
                // This also ends the whole flow as canceled when the scanner was reached through
                // "add another card", even though a card was already added earlier.
                setResult(RESULT_CANCELED);
                finish();

                return;
            case 610: //Won't scan
                action = "Won't scan";
                break;
            case 611: //No barcode available
                // 611 is the only case that clears hasBarcode. 610 and 613 keep it true and send a
                // null number.
                hasBarcode = false;
                action = "No barcode";
                break;
            case 613: //Camera permission denied: the number is typed in instead
                action = "Camera denied";
                break;
        }

        FirebaseCrashlytics.getInstance().log("onScannerActivityResult: " + action);
        FirebaseCrashlytics.getInstance().log("onScannerActivityResult: " + "barcodeNumber=" + barcodeNumber + ", barcodeType=" + barcodeType + ",hasBarcode=" + hasBarcode);

        launchAddCardActivity(barcodeNumber, barcodeType, hasBarcode);
    }

    private void onAddCardActivityResult(final int resultCode, final Intent data) {
        FirebaseCrashlytics.getInstance().log("onAddCardActivityResult resultCode=" + resultCode);

        switch(resultCode) {
            case RESULT_UNKNOWN_ERROR:
                Log.e("KR", "Unknown error from AddCardActivity");
                setResult(RESULT_UNKNOWN_ERROR);
                finish();
                break;
            case RESULT_CARD_ADDED:
                // Falls back to 0 when the extra is missing. If no stored card matches the id,
                // loadCard records it, and the flow ends with RESULT_UNKNOWN_ERROR once the
                // pictures step returns.
                mCardId = data.getLongExtra("cardId", 0);
                FirebaseCrashlytics.getInstance().log("onAddCardActivityResult resultCode=" + resultCode + ", mCardId=" + mCardId);

                getMainApplication().getKeyRingSettings(this).setLastCardAdded(new Date());
                getMainApplication().initAirship(false);

                loadCard();
                launchTakeCardPicturesActivity(mCardId);
                break;
            case RESULT_ERROR_DUPLICATE_CARD:
                final String barcodeNumber = data.getStringExtra("barcodeNumber");
                final long programId = data.getLongExtra("programId", 0);
                onDuplicateCardError(barcodeNumber, programId);
                break;
            case RESULT_FINISH:
            case RESULT_CANCELED:
                // Finish and cancel both report RESULT_CANCELED to this flow's caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                handleUnknownResult("AddCardActivity", resultCode);
                break;
        }
    }

    /**
     * Ends the flow with RESULT_ERROR_DUPLICATE_CARD and passes the barcode number and program id
     * on to the caller.
     */
    private void onDuplicateCardError(final String barcodeNumber, final long programId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        resultIntent.putExtra(EXTRA_PROGRAM_ID, programId);
        setResult(RESULT_ERROR_DUPLICATE_CARD, resultIntent);
        finish();
    }

    private void onTakeCardPicturesActivityResult(final int resultCode) {
        String action;
        // The label starts as "Took pictures!" plus the code, e.g. "Took pictures!7", and is
        // replaced only for the three known codes; it goes only to the log.
        action = "Took pictures!" + resultCode;

        switch(resultCode) {
            case TakeCardPicturesActivity.RESULT_DONE:
                action = "Done taking pictures";
                break;
            case RESULT_CANCELED:
                action = "Cancelled taking pictures";
                break;
            case TakeCardPicturesActivity.RESULT_SKIPPED:
                action = "Skipped taking pictures";
                break;
            default:
                handleUnknownResult("TakeCardPicturesActivity", resultCode);
                break;
        }
        Log.i("KR", "AddCardFlowActivity: " + action);

        // Whatever the pictures screen returned, including a cancel or an unknown code, the flow
        // continues to the success screen.
        loadCard();
        launchCardAddedActivity();
    }

    private void onCardAddedActivityResult(final int resultCode) {

        switch(resultCode) {
            case CardAddedActivity.RESULT_ADD_ANOTHER: // add another card
                // Adding another card restarts at the scanner, not at program choice. mCardId
                // keeps the previous card's id until AddCardActivity returns a new one.
                launchScannerActivity();
                break;
            // The success screen (NewAddCardActivity) leaves with RESULT_FINISH or back: the card was added.
            case RESULT_CANCELED:
            case RESULT_FINISH:
            case CardAddedActivity.RESULT_ALL_DONE: // continue
                // Logged-in users finish at once; others see the account prompt first, and its
                // reply also ends in done().
                if(AppConstants.isLoggedIn(this)) {
                    done();
                } else {
                    launchAccountSpeedBumpActivity();
                }
                break;
            case RESULT_UNKNOWN_ERROR:
                // Reports the code by name, whereas the default branch reports its number; neither
                // branch finishes the flow.
                handleUnknownResult("CardAddedActivity", "RESULT_UNKNOWN_ERROR");
                break;
            default:
                handleUnknownResult("CardAddedActivity", resultCode);
        }
    }

    private void onAccountSpeedBumpActivityResult() {
        done();
    }

    private void onGiftCardWarningActivityResult() {
        launchCardAddedActivity();
    }

    private void onChooseProgramActivityResult(final int resultCode, Intent data) {
        switch(resultCode) {
            // RESULT_PROGRAM_CHOSEN carries a chosen programId. Codes other than the ones listed are
            // ignored, and no child is launched.
            case ChooseProgramActivity.RESULT_PROGRAM_CHOSEN:
                // Uses 0 when the extra is missing, then starts account linking under request code
                // 10 with that id.
                mProgramId = data.getLongExtra("programId", 0);

                final Intent launchLinkAccount = new Intent(this, AccountLinkingActivity.class);
                launchLinkAccount.putExtra("programId", mProgramId);
                safedk_AddCardFlowActivity_startActivityForResult(this, launchLinkAccount, 10);
                break;
            case RESULT_FINISH:
            case RESULT_CANCELED:
                // No setResult here, so the caller gets Android's default RESULT_CANCELED unless a
                // result was set earlier.
                finish();
                break;
        }
    }

    private void onRequestLinkAccountResult(final int resultCode, final Intent data) {
        // RESULT_FINISH is still matched even though it is written after default. Default runs
        // only for codes that match no case, and it launches AddCardActivity with the current
        // mProgramId.
        switch(resultCode) {
            case AccountLinkingActivity.AccountLinkingConstants.SKIP_CARD:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case AccountLinkingActivity.AccountLinkingConstants.RELOAD_PROGRAM:
                // RELOAD_PROGRAM replaces both ids, using -1 when an extra is missing, then falls
                // through to launch AddCardActivity with the new program.
                mProgramId = data.getLongExtra("programId", -1);
                mNearbyRetailerId = data.getLongExtra("retailerId", -1);
                // falls through
            default:
                launchAddCardActivity();
                break;
            case RESULT_FINISH:
                finish();
                break;
        }
    }

    private void done() {
        // The only place where RESULT_CARD_ADDED is reported to the caller.
        setResult(RESULT_CARD_ADDED);
        finish();
    }

    private void handleUnknownResult(final String activity, final int resultCode) {
        // Example: code 9 from AddCardActivity is recorded as a non-fatal RuntimeException with
        // the message "Unhandled AddCardActivity 9", and the flow keeps running.
        handleUnknownResult(activity, String.valueOf(resultCode));
    }

    private void handleUnknownResult(final String activity, final String resultAsString) {
       FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Unhandled " + activity + " " + resultAsString));
    }

    private void loadCard() {
        // On a miss, mCard becomes null and a non-fatal exception is recorded; each caller must
        // check mCard itself.
        mCard = keyRingDatabase.findCardById(mCardId);
        if(mCard == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Can't find card by ID=" + mCardId));
        }
    }

    /**
     * Every child launch except the first ChooseProgramActivity start goes through here. It logs a
     * fixed message through Logger.d, returns without launching when intent is null, and otherwise
     * calls startActivityForResult on the given activity.
     */
    public static void safedk_AddCardFlowActivity_startActivityForResult(AddCardFlowActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/add_card/AddCardFlowActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
