/*
 * Runs in the background for each intent it receives, checking every locally stored card inside
 * one Flurry analytics session. A card needs repair when its server id is not positive or, if the
 * id is fine, when its barcode type is null. Each such card is looked up on the server by barcode
 * and program id. If the server returns a positive id, the local card takes the server's id and
 * barcode type and is saved. Otherwise the local card is pushed to the server. A Retrofit error
 * for one card is logged and the loop moves on to the next card.
 */
package com.calmera.cards;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.calmera.api.KeyRingApi;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.utilities.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * An {@link android.app.IntentService} subclass for repairing cards.
 */
public class CardRepairService extends IntentService {
    /**
     * Parameter key under which the repair reason is attached to the "card_fix_started" event.
     */
    private static final String FLURRY_CARD_FIX_REASON_KEY = "reason";

    public CardRepairService() {
        super("CardRepairService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The session is opened before any events are logged and ended after the whole pass, so
        // all card events fall inside it.
        AppConstants.FlurryAgentStartSession(this);

        repairCards();

        FlurryAgent.onEndSession(this);
    }

    private void repairCards() {
        KeyRingApi.Client apiClient = new KeyRingApi.Client(this.getApplicationContext());
        List<CCRecord> cards = CardManager.getAllCards(this.getApplicationContext());
        for (CCRecord card : cards) {
            CardStatus cardStatus = doesCardNeedRepair(card);
            // Only the two invalid statuses lead to a lookup; valid cards are skipped without any
            // network call.
            boolean shouldRepairCard = cardStatus != CardStatus.Valid;

            if (shouldRepairCard) {
                Map<String, String> params = new HashMap<>();
                // Because the status is known not to be Valid here, exactly one of these branches
                // runs and the event always carries a reason.
                if (cardStatus == CardStatus.InvalidServerId) {
                    params.put(FLURRY_CARD_FIX_REASON_KEY, "invalid_server_id");
                } else if (cardStatus == CardStatus.InvalidBarcodeType) {
                    params.put(FLURRY_CARD_FIX_REASON_KEY, "invalid_barcode_type");
                }
                FlurryAgent.logEvent("card_fix_started", params);
                try {
                    String barcode = card.getBarcode();
                    int programId = card.getFkClubCards();
                    KeyRingApi.Card remoteCard = apiClient.lookupCard(barcode, programId);

                    // A non-positive id from the server is treated as "not found", and the card is
                    // sent up instead of being repaired.
                    if (remoteCard.id > 0) {
                        FlurryAgent.logEvent("card_fix_lookup_success");
                        repairCard(card, remoteCard);
                    } else {
                        FlurryAgent.logEvent("card_fix_lookup_failure");
                        pushCard(card);
                    }
                } catch (RetrofitError e) {
                    Log.e("KR", "Error looking up card: " + e);
                }
            }
        }
    }

    private CardStatus doesCardNeedRepair(CCRecord card) {
        // The server id is checked first. A card with both a bad id and a null barcode type is
        // reported as InvalidServerId.
        boolean cardHasValidServerId = card.getCardId() > 0;

        CardStatus cardStatus;
        if (!cardHasValidServerId) {
            cardStatus = CardStatus.InvalidServerId;
        } else {
            boolean cardHasValidBarcodeType = card.getBarcodeType() != null;
            if (!cardHasValidBarcodeType) {
                cardStatus = CardStatus.InvalidBarcodeType;
            } else {
                cardStatus = CardStatus.Valid;
            }
        }

        return cardStatus;
    }

    /**
     * Only the server id and barcode type are copied from the remote card. The remote barcode and
     * program id appear in the log message but are not applied.
     */
    private void repairCard(CCRecord currentCard, KeyRingApi.Card remoteCard) {
        int oldServerId = currentCard.getCardId();
        String oldBarcodeType = currentCard.getBarcodeType();
        currentCard.setCardId(remoteCard.id);
        currentCard.setBarcodeType(remoteCard.barcode_type);
        String message = String.format(Locale.getDefault(),
                "Card is ready to be updated. \n\tServer ID: %d -> %d\n\tBarcode: %s -> %s\n\tProgram ID: %s -> %s\n\tBarcode Type: %s -> %s",
                oldServerId, currentCard.getCardId(),
                currentCard.getBarcode(), remoteCard.barcode,
                currentCard.getFkClubCards(), remoteCard.program_id,
                oldBarcodeType, currentCard.getBarcodeType());
        Log.d("KR", message);

        CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();

        // The previous program id is set equal to the current one, so the update does not treat
        // the card as having moved between programs.
        currentCard.setPreviousFkClubCards(currentCard.getFkClubCards());

        // The update is keyed by the local barcode, and the result is only logged.
        boolean didUpdateCard = ccRecordMgmt.updateCardDB(currentCard.getBarcode(), currentCard, this.getApplicationContext());
        Log.d("KR", "Updated card: " + didUpdateCard);
    }

    private void pushCard(CCRecord card) {
        CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();
        // Sends the card with its current barcode type, which may be null when the card was
        // flagged for an invalid server id.
        ccRecordMgmt.pushCard(card, getApplicationContext(), card.getBarcodeType(), false);
    }

    /**
     * Result of doesCardNeedRepair. The order of checks there decides which invalid status wins
     * when both problems exist.
     */
    private enum CardStatus {
        InvalidServerId,
        InvalidBarcodeType,
        Valid
    }
}
