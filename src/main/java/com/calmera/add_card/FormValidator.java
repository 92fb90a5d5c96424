/*
 * Checks the add-card form in a fixed order: store name, barcode, PIN, barcode type, then a
 * duplicate lookup in the database. It stops at the first failed check. The returned Result
 * carries a validity flag, one of the ERROR_ codes and a user message. Messages come from string
 * resources through the Context, except the PIN message, which is literal text, and the
 * barcode-type error, which has no message.
 */
package com.calmera.add_card;

import android.content.Context;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.db.entities.Program;
import com.calmera.utilities.StringUtils;

public class FormValidator {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_BARCODE = 1;
    public static final int ERROR_NO_GIFT_CARD_NUMBER = 2;
    public static final int ERROR_NO_STORE_NAME = 3;
    public static final int ERROR_NO_PIN = 5;
    public static final int ERROR_NO_BARCODE_TYPE = 6;
    public static final int ERROR_DUPLICATE_CARD = 7;

    private Context mContext;

    public FormValidator(Context context){
        mContext = context;
    }

    /*
        The result keeps track of which criterion was not satisfied first,
        so the activity can scroll to and/or display the proper error.
         */

    public Result validate(String barcode, boolean isGiftCard, long programId, String storeName, String pin, String barcodeType
                           , boolean isCardBarcodeTypeNotAvailableFromBarcodeAnalysis, KeyRingDatabase keyRingDatabase){
        Result result;

        // Order sets priority. For example, a generic program with an empty store name and an
        // empty barcode yields ERROR_NO_STORE_NAME, not ERROR_NO_BARCODE.
        result = validateNamePresence(storeName, programId);
        if(!result.isValid()){
            return result;
        }

        result = validateBarcodePresence(barcode, isGiftCard);
        if(!result.isValid()){
            return result;
        }

        result = validatePresenceOfPin(pin, isGiftCard);
        if(!result.isValid()){
            return result;
        }

        result = validatePresenceOfBarcodeType(barcodeType, isCardBarcodeTypeNotAvailableFromBarcodeAnalysis);
        if(!result.isValid()){
            return result;
        }

        // The duplicate check runs last, so the database is only queried once every field check
        // has passed.
        result = validateNonExistenceOfProgramAndBarcode(keyRingDatabase, barcode, programId);
        if (!result.isValid()){
            return result;
        }

        // Reached only when every check passed, so this is the duplicate check's good result.
        return result;
    }

    private Result validateBarcodePresence(String barcode, boolean isGiftCard){
        if(StringUtils.isEmpty(barcode)){
            String message = getEmptyMessage(isGiftCard);
            // The same empty-barcode check gives a gift-card-specific code and message when
            // isGiftCard is true.
            int errorCode = isGiftCard ? ERROR_NO_GIFT_CARD_NUMBER : ERROR_NO_BARCODE;
            return new Result(false, errorCode, message);
        }
        return Result.goodResult();
    }

    private Result validateNamePresence(String storeName, long programId){
        // A store name is required only for the generic program. Cards tied to a known program
        // pass with an empty name.
        if( isGenericProgram(programId) && StringUtils.isEmpty(storeName)){
            return new Result(false, ERROR_NO_STORE_NAME , getString(R.string.error_noStoreName_text));
        }
        return Result.goodResult();
    }

    private Result validatePresenceOfPin(String pin, boolean isGiftCard){
        // A PIN is required only for gift cards.
        if(isGiftCard && StringUtils.isEmpty(pin)){
            return new Result(false, ERROR_NO_PIN, "Please enter a PIN.");
        }
        return Result.goodResult();
    }

    // the barcode type is only required when it could not be taken from the barcode analysis
    private Result validatePresenceOfBarcodeType(String barcodeType, boolean isCardBarcodeTypeNotAvailableFromBarcodeAnalysis){
        if(isCardBarcodeTypeNotAvailableFromBarcodeAnalysis && StringUtils.isEmpty(barcodeType)){
            // The message is null here, so callers must handle getMessage returning null for this
            // error, as well as for good results.
            return new Result(false, ERROR_NO_BARCODE_TYPE, null);
        }
        return Result.goodResult();
    }

    private Result validateNonExistenceOfProgramAndBarcode(KeyRingDatabase keyRingDatabase, String barcode, long programId){
        Card card = keyRingDatabase.findCardByBarcodeAndProgramId(barcode,programId);
        // An existing card with the same barcode and program blocks the add only while it is
        // active. An inactive one lets the new card through.
        if(card != null && card.isActive()){
            return new Result(false, ERROR_DUPLICATE_CARD, getString(R.string.common_recordExists_msg_text));
        }
        return  Result.goodResult();
    }

    private String getEmptyMessage(boolean isGiftCard){
        return isGiftCard ? getString(R.string.error_noGiftCardEntered_text) : getString(R.string.error_noBarcodeEntered_text);
    }

    /**
     * The Context is used only to resolve string resources for messages.
     */
    private String getString(int id){
        return mContext.getString(id);
    }

    // the generic program, for which the user has to give a store name
    private boolean isGenericProgram(long programId) {
        return Program.GENERIC_PROGRAM_ID == programId;
    }

    /**
     * Result has no setters, so a returned Result keeps its values. goodResult builds a fresh
     * instance with ERROR_NONE and a null message.
     */
    public static class Result{
        private boolean mIsValid;
        private int mError;
        private String mMessage;

        Result(boolean isValid, int error, String message){
            mIsValid = isValid;
            mError = error;
            mMessage = message;

        }

        public boolean isValid(){
            return mIsValid;
        }

        public static Result goodResult(){
            return new Result(true, ERROR_NONE, null);
        }

        public int getError(){
            return mError;
        }

        public String getMessage(){
            return mMessage;
        }
    }
}
