/*
 * Loads the card named by the cardId extra from the injected database, then offers capture buttons
 * for front and back plus a skip/done button. Each capture launches CaptureActivity2 for one side.
 * A RESULT_OK return sets pictureTaken and re-runs updateViews, which reloads both thumbnails from
 * the device. pictureTaken survives recreation through the saved-state bundle and decides both the
 * button label and the result code sent on finish.
 */
package com.calmera.add_card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ralnebex.kring.google.zxing.client.android.databinding.TakeCardPicturesActivityBinding;
import com.google.common.base.Preconditions;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.picture.CaptureActivity2;
import com.calmera.user.AccountCardServices;

import javax.inject.Inject;

/**
 * Step of the add-card flow after the card was created: the user may photograph the front and the
 * back of the new card (CaptureActivity2, whose preview saves and uploads the picture). Results:
 * 3 done (at least one picture taken), 2 skipped, 0 cancelled (back).
 */
public class TakeCardPicturesActivity extends BaseAppCompatActivity {

    public static final String EXTRA_CARD_ID = "cardId";

    /**
     * These codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), the latter being what back
     * returns.
     */
    public static final int RESULT_SKIPPED = 2;
    public static final int RESULT_DONE = 3;

    /**
     * These let onActivityResult tell the two captures apart, though both are handled the same
     * way.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;

    @Inject
    KeyRingDatabase keyRingDatabase;

    private TakeCardPicturesActivityBinding binding;
    private long cardId;
    private Card card;
    private boolean pictureTaken = false;

    public static Intent createIntent(Context context, long cardId) {
        Intent intent = new Intent(context, TakeCardPicturesActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TakeCardPicturesActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Fails fast if injection has not run by this point, since the lookup below needs the
        // database.
        Preconditions.checkNotNull(keyRingDatabase);

        // A missing extra gives id 0; card is null-checked before use in takePicture and
        // updateViews.
        cardId = getIntent().getLongExtra(EXTRA_CARD_ID, 0);
        card = keyRingDatabase.findCardById(cardId);
        // Restores whether a capture succeeded, so the Done label and RESULT_DONE survive
        // rotation.
        if (savedInstanceState != null) {
            pictureTaken = savedInstanceState.getBoolean("pictureTaken", false);
        }

        binding.btnCardFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(Card.SIDE_FRONT, REQUEST_FRONT);
            }
        });
        binding.btnCardBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(Card.SIDE_BACK, REQUEST_BACK);
            }
        });
        binding.btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any one successful capture is enough; for example, front taken and back skipped
                // still returns 3.
                setResult(pictureTaken ? RESULT_DONE : RESULT_SKIPPED);
                finish();
            }
        });
        updateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in onCreate.
        outState.putBoolean("pictureTaken", pictureTaken);
        super.onSaveInstanceState(outState);
    }

    private void takePicture(int side, int requestCode) {
        // Without the card (not found) there is no name to store a picture under.
        if (card == null) {
            return;
        }
        // The requestCode comes back in onActivityResult to mark which side returned.
        startActivityForResult(CaptureActivity2.createIntent(this, cardId, card.getBarcode(), card.getProgramId(), side), requestCode);
    }

    /**
     * Shows the pictures already on the device on their buttons; "Skip" becomes "Done" after one.
     */
    private void updateViews() {
        if (card != null) {
            showPicture(binding.btnCardFront, Card.SIDE_FRONT);
            showPicture(binding.btnCardBack, Card.SIDE_BACK);
        }
        binding.btnSkip.setText(pictureTaken ? "Done" : "Skip");
    }

    private void showPicture(ImageButton button, int side) {
        // The picture is looked up by barcode, program id narrowed to int, and side; a null bitmap
        // leaves the button's current image.
        Bitmap bitmap = AccountCardServices.getCardPictureBitmap(card.getBarcode(), (int) card.getProgramId(), side, this);
        if (bitmap != null) {
            button.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves pictureTaken as it was, so an earlier success still
        // counts.
        if ((REQUEST_FRONT == requestCode || REQUEST_BACK == requestCode) && RESULT_OK == resultCode) {
            pictureTaken = true;
            updateViews();
        }
    }
}
