package com.calmera.picture.temp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.picture.CaptureActivity2;

import javax.inject.Inject;

/**
 * Takes the front (side 0) or back (side 1) photo of a card found by its local id. The camera, frame,
 * crop and hand-off to CardPicturePreview are CaptureActivity2's (same layout card_scanner2, same
 * "cardId" and "side" extras); only the barcode and program come from the stored card.
 */
public final class TakeCardPhotoActivity extends CaptureActivity2 {

    @Inject
    KeyRingDatabase keyRingDatabase;

    public static Intent createIntent(Context context, long cardId, int side) {
        return new Intent(context, TakeCardPhotoActivity.class).putExtra("cardId", cardId).putExtra("side", side);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Card card = keyRingDatabase.findCardById(getIntent().getLongExtra("cardId", 0L));
        // The photo is stored under the card's barcode and program, so there is nothing to do
        // without the card.
        if (null == card) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        barcodeNumber = card.getBarcode();
        program_id = card.getProgramId();
    }

    boolean onTouch(View view, MotionEvent e) {
        return onTouchViewFinderView(e);
    }
}
