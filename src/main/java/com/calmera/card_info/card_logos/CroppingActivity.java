/*
 * Lets the user get an image from the gallery or from a camera screen, then crop and rotate it and
 * upload the crop as a card's logo. The card id and capture mode arrive as intent extras built by
 * the static factory methods, and onCreate cancels at once when no card id is given. onResume
 * launches the picker or the camera until a result has come back, with a flag that survives
 * recreation through saved state. onActivityResult loads the chosen image into the crop view. The
 * done button uploads the crop, writes the returned logo URL into the local card record and
 * finishes with RESULT_OK.
 */
package com.calmera.card_info.card_logos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.commonsware.cwac.cam2.AbstractCameraActivity;
import com.commonsware.cwac.cam2.CameraActivity;
import com.commonsware.cwac.cam2.OrientationLockMode;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.permissions.CameraPermissionsHelper;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.rx.EndlessObserver;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.GalleryUtils;
import com.calmera.utilities.LogTag;
import com.calmera.utilities.ui.ViewUtils;
import com.dalsavik.api.CardsApi;
import com.dalsavik.api.rx.UnwrapResponse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CroppingActivity extends BaseAppCompatActivity {

    private static final String TAG = LogTag.LOG_TAG(CroppingActivity.class);
    /**
     * Request codes for the three round trips, told apart in onActivityResult and
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_FROM_GALLERY = 10001;
    private static final int REQUEST_PICK_FROM_CAMERA = 10002;
    private static final int REQUEST_PERMISSION_CAMERA = 10003;

    private static final String EXTRA_CARD_ID = "EXTRA_CARD_ID";
    private static final String EXTRA_CAPTURE_MODE = "EXTRA_CAPTURE_MODE";
    /**
     * Used as a saved-instance-state key rather than an intent extra.
     */
    private static final String EXTRA_DID_AUTOMATICALLY_LAUNCH = "EXTRA_DID_AUTOMATICALLY_LAUNCH";

    public static Intent createIntentForPicker(Context context, long cardId) {
        return createIntent(context, cardId, CaptureMode.PICKER);
    }

    public static Intent createIntentForCamera(Context context, long cardId) {
        return createIntent(context, cardId, CaptureMode.CAMERA);
    }

    /**
     * The mode travels as its enum name and is read back through CaptureMode.fromString in
     * onCreate.
     */
    private static Intent createIntent(Context context, long cardId, CaptureMode captureMode) {
        Intent intent = new Intent(context, CroppingActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_CAPTURE_MODE, captureMode.toString());
        return intent;
    }

    @Inject
    KeyRingDatabase keyRingDatabase;

    @Inject
    CardsApi cardsApi;

    @BindView(R.id.crop_view)
    CropImageView cropView;

    @BindView(com.facebook.R.id.progress_bar)
    ProgressBar progressBar;

    @BindViews({com.facebook.R.id.cancel_button, R.id.rotate_button, R.id.done_button})
    List<View> controls;

    /**
     * Set once a camera permission result arrives, so a later pickFromCamera without the grant
     * cancels instead of asking again.
     */
    private boolean cameraPermissionAsked = false;
    /**
     * Zero means no card was passed; onCreate then cancels.
     */
    private long cardId = 0;
    private CaptureMode captureMode = CaptureMode.PICKER;
    /**
     * Stays false until a gallery or camera result arrives, which stops onResume from relaunching
     * the picker on every resume.
     */
    private boolean didAutomaticallyLaunch = false;

    /**
     * Holds the upload subscription so onDestroy can drop it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cropping_activity);
        ButterKnife.bind(this);

        // Throws NullPointerException here if either injected field is still null.
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(cardsApi);

        // Restoring the flag keeps a recreated activity, for example after rotation, from
        // launching the picker over an image already being cropped.
        if (null != savedInstanceState) {
            didAutomaticallyLaunch = savedInstanceState.getBoolean(EXTRA_DID_AUTOMATICALLY_LAUNCH, didAutomaticallyLaunch);
        }

        if (null != getIntent() && null != getIntent().getExtras()) {
            Bundle extras = getIntent().getExtras();
            cardId = extras.getLong(EXTRA_CARD_ID, cardId);
            // A missing key or an unknown mode name both leave the default PICKER in place.
            captureMode = CaptureMode.fromString(extras.getString(EXTRA_CAPTURE_MODE, captureMode.toString()), captureMode);
        }

        // Without a card id there is nothing to attach a logo to, so the caller gets
        // RESULT_CANCELED.
        if (0 == cardId) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after the permission dialog closes, so for CAMERA it re-enters
        // pickFromCamera: granted launches the camera, denied now cancels because
        // cameraPermissionAsked is set.
        if (!didAutomaticallyLaunch) {
            if (CaptureMode.PICKER == captureMode) {
                pickFromGallery();
            } else if (CaptureMode.CAMERA == captureMode) {
                pickFromCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes a pending upload so its callbacks no longer reach this finished activity.
        subscriptions.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(EXTRA_DID_AUTOMATICALLY_LAUNCH, didAutomaticallyLaunch);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes only go to the superclass.
        switch (requestCode) {
            case REQUEST_PICK_FROM_GALLERY:
                onPickFromGalleryActivityResult(resultCode, data);
                break;
            case REQUEST_PICK_FROM_CAMERA:
                onPickFromCameraActivityResult(resultCode, data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onPickFromGalleryActivityResult(int resultCode, Intent data) {
        // Set before the checks so the next onResume does not launch the picker again over the
        // crop view.
        didAutomaticallyLaunch = true;

        // A cancelled gallery pick can arrive with null data, which is treated the same as a
        // non-OK result.
        if (RESULT_OK != resultCode || null == data) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Loading is asynchronous; the user crops once the image appears.
        cropView.setImageUriAsync(data.getData());
    }

    private void onPickFromCameraActivityResult(int resultCode, Intent data) {
        didAutomaticallyLaunch = true;

        if (RESULT_OK != resultCode) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        cropView.setImageUriAsync(data.getData());
    }

    @OnClick(com.facebook.R.id.cancel_button)
    void onClickCancelButton() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.done_button)
    void onClickDoneButton() {
        // Null when no image has been loaded yet, in which case the tap does nothing.
        Bitmap bitmap = cropView.getCroppedImage();
        if (null == bitmap) {
            return;
        }

        // Controls stay disabled while the upload runs; onError turns them back on.
        ViewUtils.disableViews(controls);
        progressBar.setVisibility(View.VISIBLE);

        // The JPEG Base64 encoding happens on the main thread, the request runs on the io
        // scheduler, and results come back on the main thread as the unwrapped CardLogoResponse.
        subscriptions.add(cardsApi
                .updateCardLogo(cardId, new CardsApi.CardLogoData(BitmapUtils.bitmapToJPEGBase64(bitmap)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UnwrapResponse<>())
                .subscribe(new EndlessObserver<CardsApi.CardLogoResponse>() {
                    @Override
                    public void onNext(CardsApi.CardLogoResponse cardLogoResponse) {
                        // The database is updated before finishing, so the caller sees the new
                        // logo URL in the local record.
                        saveToDatabase(cardLogoResponse);

                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the controls so the user can retry or cancel.
                        ViewUtils.enableViews(controls);
                        progressBar.setVisibility(View.GONE);
                    }
                }));

    }

    @OnClick(R.id.rotate_button)
    void onClickRotateButton() {
        // Each tap turns the image a quarter turn, -90 degrees.
        cropView.rotateImage(-90);
    }

    private void pickFromGallery() {
        startActivityForResult(GalleryUtils.createChooserIntent(), REQUEST_PICK_FROM_GALLERY);
    }

    /**
     * Looks the record up by the id in the server response, not by this.cardId, and silently skips
     * when the response, its card or the local record is missing.
     */
    private void saveToDatabase(CardsApi.CardLogoResponse cardLogoResponse) {
        if (null != cardLogoResponse && null != cardLogoResponse.card) {
            CardsApi.CardLogoResponse.Card card = cardLogoResponse.card;
            Card cardRecord = keyRingDatabase.findCardById(card.id);

            if (null != cardRecord) {
                cardRecord.setLogoUrl(card.logo_url);
                keyRingDatabase.update(cardRecord);
            }
        }
    }

    private void pickFromCamera() {
        // With the grant the camera opens now; otherwise the first call asks for it and a call
        // after a refusal cancels.
        if (PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            doPickFromCamera();
        } else {
            if (cameraPermissionAsked) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            }
        }
    }

    private void doPickFromCamera() {
        // If the file cannot be created, the error is logged and reported and the camera is not
        // launched.
        File file = null;
        try {
            file = createImageFile();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Failed to create file", e);
        }

        if (null == file) {
            return;
        }

        // The camera screen writes its photo to this file URI.
        Uri imageUri = Uri.fromFile(file);

        // Low quality, no confirmation screen, a portrait lock and no orientation normalization.
        Intent intent = new CameraActivity.IntentBuilder(this)
                .quality(AbstractCameraActivity.Quality.LOW)
                .skipConfirm()
                .orientationLockMode(OrientationLockMode.PORTRAIT)
                .skipOrientationNormalization()
                .to(imageUri)
                .build();

        startActivityForResult(intent, REQUEST_PICK_FROM_CAMERA);
    }

    private File createImageFile() throws IOException {
        // createTempFile inserts a generated part between prefix and suffix, so each capture gets
        // a new file; a null directory makes it fall back to the system temp directory.
        String imageFileName = "card_logo";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_CAMERA == requestCode) {
            // Setting this before reading the result makes the next onResume cancel rather than
            // ask again if the permission was refused.
            cameraPermissionAsked = true;

            // permissions and grantResults are parallel arrays, so the CAMERA index selects its
            // grant; an empty array after a cancelled dialog gives -1 and nothing is done.
            int permissionsIndex = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            if (-1 != permissionsIndex) {
                int grantResult = grantResults[permissionsIndex];
                if (PackageManager.PERMISSION_GRANTED == grantResult) {
                    CameraPermissionsHelper.onPermissionGranted();
                } else if (PackageManager.PERMISSION_DENIED == grantResult) {
                    CameraPermissionsHelper.onPermissionDenied(this);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
