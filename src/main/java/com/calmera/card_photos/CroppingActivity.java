/*
 * The screen runs through a fixed sequence. onCreate reads the card id and side and loads the
 * card, finishing at once if there is none. onResume opens the gallery chooser once, and a
 * saved-state flag stops a recreated activity from opening it again. The picked image goes into
 * the crop view, and Done saves the crop on an io thread, then on the main thread starts the
 * upload and finishes. Pending work is tracked in subscriptions, which onDestroy clears.
 */
package com.calmera.card_photos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.canhub.cropper.CropImageView;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.rx.EndlessObserver;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.GalleryUtils;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.ui.ViewUtils;

import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Picks a photo of a card's front (side 0) or back (side 1) from the gallery, lets the user crop
 * and rotate it, then stores it as the card's local picture (the file CardInfoPhotoFragment reads
 * back) and uploads it. The result is RESULT_OK once the picture is stored, RESULT_CANCELED on every
 * other exit. Same screen as the logo cropper in card_info.card_logos (layout cropping_activity).
 */
public class CroppingActivity extends BaseAppCompatActivity {

    private static final String TAG = LogTag.LOG_TAG(CroppingActivity.class);
    /**
     * onActivityResult acts only on this request code; it passes every result on to super.
     */
    private static final int REQUEST_PICK_FROM_GALLERY = 10001;

    private static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";
    private static final String EXTRA_SIDE = "EXTRA_SIDE";
    private static final String EXTRA_DID_AUTOMATICALLY_LAUNCH = "EXTRA_DID_AUTOMATICALLY_LAUNCH";

    /**
     * The card id is looked up in onCreate. If no card matches, the activity cancels and finishes
     * before the gallery opens.
     */
    public static Intent createIntent(Context context, long cardId, int side) {
        Intent intent = new Intent(context, CroppingActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_SIDE, side);
        return intent;
    }

    @Inject
    KeyRingDatabase keyRingDatabase;

    @BindView(R.id.crop_view)
    CropImageView cropView;

    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar progressBar;

    @BindViews({com.facebook.R.id.cancel_button, R.id.rotate_button, R.id.done_button})
    List<View> controls;

    /**
     * These defaults apply when an extra is absent, so a missing card id looks up card 0.
     */
    private long cardId = 0;
    private int side = 0;
    private Card card;
    /**
     * Set before the chooser is launched, and saved in onSaveInstanceState, so the gallery opens
     * at most once per screen.
     */
    private boolean didAutomaticallyLaunch = false;

    /**
     * Holds the save subscription. Clearing it in onDestroy stops a late result from reaching a
     * destroyed activity.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cropping_activity);
        ButterKnife.bind(this);

        // Throws here if the database was not injected by this point.
        Preconditions.checkNotNull(keyRingDatabase);

        // Restored so a recreated activity does not open the gallery a second time.
        if (null != savedInstanceState) {
            didAutomaticallyLaunch = savedInstanceState.getBoolean(EXTRA_DID_AUTOMATICALLY_LAUNCH, didAutomaticallyLaunch);
        }

        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle extras = getIntent().getExtras();
            cardId = extras.getLong(EXTRA_CARD_ID, cardId);
            side = extras.getInt(EXTRA_SIDE, side);
        }

        // The picture is stored under the card's barcode and program, so a card is needed.
        card = keyRingDatabase.findCardById(cardId);
        // The flag is set as well, so that onResume, if it runs after finish, does not open the
        // gallery.
        if (null == card) {
            didAutomaticallyLaunch = true;
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chooser is launched from onResume after onCreate has finished setting up. The flag
        // makes it happen once.
        if (!didAutomaticallyLaunch) {
            didAutomaticallyLaunch = true;
            startActivityForResult(GalleryUtils.createChooserIntent(), REQUEST_PICK_FROM_GALLERY);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_DID_AUTOMATICALLY_LAUNCH, didAutomaticallyLaunch);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_PICK_FROM_GALLERY == requestCode) {
            // Backing out of the picker, or a result without an image uri, cancels the whole
            // screen.
            if (RESULT_OK != resultCode || null == data || null == data.getData()) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                // Loads asynchronously. Until loading ends, Done finds no cropped image.
                cropView.setImageUriAsync(data.getData());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(com.facebook.R.id.cancel_button)
    void onClickCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.rotate_button)
    void onClickRotateButton() {
        // A negative angle turns the image counterclockwise, so four taps bring it back to where
        // it started.
        cropView.rotateImage(-90);
    }

    @OnClick(R.id.done_button)
    void onClickDoneButton() {
        // Null until the picked image has loaded; Done then does nothing.
        final Bitmap bitmap = cropView.getCroppedImage();
        if (null == bitmap) {
            return;
        }

        // Cancel, rotate and done stay disabled while the save runs. Only onError enables them
        // again, because success finishes the activity.
        ViewUtils.disableViews(controls);
        progressBar.setVisibility(View.VISIBLE);

        // Copied on the main thread into finals that the background callable captures.
        final String barcode = card.getBarcode();
        final int programId = (int) card.getProgramId();
        subscriptions.add(Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        // Runs on the io scheduler. Any exception it throws is delivered to
                        // onError on the main thread.
                        AccountCardServices.saveCardPicture(barcode, programId, side, bitmap);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean saved) {
                        // The upload runs on; a failed one is retried later from the no-upload mark.
                        AccountCardServices.attemptToUploadPicture(CroppingActivity.this, getApplicationContext(),
                                barcode, programId, (int) cardId, side);
                        // RESULT_OK reflects only the local save, since the upload has just been
                        // started.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open with its controls enabled again, so
                        // Done can be pressed again with the same crop.
                        Log.e(TAG, "Failed to save card picture", e);
                        ViewUtils.enableViews(controls);
                        progressBar.setVisibility(View.GONE);
                    }
                }));
    }
}
