/*
 * Takes one photo for a shopping list item and hands it on to the picture viewer. The preview
 * surface's callbacks open the camera and start a timer that refocuses every five seconds, while
 * onPause releases the camera; hasSurface decides whether onResume opens the camera directly or
 * waits for surfaceCreated. A shutter touch sets shouldTakePicture, so the next autofocus result
 * takes the picture. onPictureTaken decodes, rotates and square-crops the image on a worker
 * thread, saves it and flags the item, then posts back to the main thread to open
 * PictureViewActivity, or to finish on any error.
 */
package com.calmera.shoppinglists;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.picture.CaptureActivity2;
import com.calmera.db.entities.ShoppingListItem;
import com.calmera.permissions.CameraPermissionsHelper;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.CameraUtils;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.LoadingScreen;
import com.ralnebex.kring.google.zxing.client.android.databinding.ShoppingListPictureBinding;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Camera screen for a shopping list item's photo (extras "_id" and "title"). The viewfinder
 * overlay draws the shutter and flash buttons; the picture is cropped to the white square, stored
 * as the item's image (plus thumbnail), flagged for upload, and shown in PictureViewActivity,
 * whose Use button starts the sync and whose Retake button comes back here. Camera handling as in
 * picture/CaptureActivity2.
 */
public final class PictureActivity extends BaseAppCompatActivity
        implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.AutoFocusCallback {

    /**
     * Matched in onRequestPermissionsResult; any other request code is passed to the superclass.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 100;

    /**
     * Package-private so PictureActivity_MembersInjector can assign it; onCreate throws a
     * NullPointerException if it is still null after super.onCreate.
     */
    @Inject
    KeyRingDatabase keyRingDatabase;

    private ShoppingListPictureBinding binding;
    private PictureViewfinderView viewfinderView;
    /**
     * Non-null only between a successful initCamera and onPause, so every camera call checks it
     * first.
     */
    private Camera mCamera;
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed.
     */
    private boolean hasSurface;
    /**
     * Set as soon as any result arrives, so a later onResume without the permission finishes
     * instead of asking again.
     */
    private boolean cameraPermissionAsked = false;
    /**
     * Set by a shutter touch: the next onAutoFocus then takes the picture, and timer ticks stop
     * refocusing. It is cleared only when takePicture throws.
     */
    private boolean shouldTakePicture = false;

    /**
     * Local id of the item; stays 0 when the extras lack it, and the same id names the image file
     * and the database row.
     */
    private long itemId = 0;
    private String title = "";

    /**
     * Non-null while the refocus timer runs, from surfaceCreated to surfaceDestroyed.
     */
    private Timer autoFocusTimer = null;
    /**
     * Milliseconds between timed autofocus requests.
     */
    private static final int AUTO_FOCUS_INTERVAL = 5000;

    /**
     * Used by the worker thread in onPictureTaken to run finish and startPictureView on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle icicle) {
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(icicle);
        Preconditions.checkNotNull(keyRingDatabase);

        binding = ShoppingListPictureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewfinderView = binding.viewfinderView;
        // The overlay itself takes the touches; onTouchViewFinderView decides by where the finger
        // lands.
        viewfinderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchViewFinderView(event);
            }
        });

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // The keys are shared with PictureViewActivity, which sends the same extras back here
            // for a retake.
            itemId = extras.getLong(PictureViewActivity.KEY_ID, 0L);
            title = extras.getString(PictureViewActivity.KEY_TITLE);
        }
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the permission dialog has been answered, a missing permission closes the screen.
        if (!PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            if (cameraPermissionAsked) {
                finish();
                return;
            }
            // Execution falls through. The surface callback is still registered, so after the
            // dialog the next onResume finds hasSurface set and opens the camera.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }

        SurfaceHolder surfaceHolder = binding.previewView.getHolder();
        // A surface that survived the pause gets no new surfaceCreated call.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // surfaceCreated ignores calls while hasSurface is set, so a callback added on more
            // than one resume still opens the camera only once per surface.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before the camera was opened, or after opening
        // it failed. The timer keeps running, but its ticks skip while mCamera is null.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_CAMERA == requestCode) {
            // Recorded before the result is read, so even an answer that lacks the camera entry
            // makes the next onResume finish if the permission is still missing.
            cameraPermissionAsked = true;
            List<String> stringList = Arrays.asList(permissions);
            // grantResults runs parallel to permissions, so the camera result is found by name. An
            // interrupted request can give empty arrays; the index is then -1 and nothing happens.
            int index = stringList.indexOf(Manifest.permission.CAMERA);
            if (index != -1) {
                int result = grantResults[index];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    CameraPermissionsHelper.onPermissionGranted();
                    return;
                }
                if (result == PackageManager.PERMISSION_DENIED) {
                    CameraPermissionsHelper.onPermissionDenied(this);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            // The timer starts only here. A resume that keeps its surface reopens the camera
            // without restarting the timer, which runs on until surfaceDestroyed.
            startAutoFocusTask();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopAutoFocusTask();
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without the permission the camera is opened on the next resume, after the dialog.
        if (!PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            return;
        }
        try {
            // Id 0 must match the id passed to setCameraDisplayOrientation below and to
            // getDisplayOrientation in onPictureTaken, or the saved photo is rotated wrongly.
            mCamera = Camera.open(0);
        } catch (Exception e) {
            mCamera = null;
        }
        // No camera (or it is in use): nothing to show.
        if (null == mCamera) {
            finish();
            return;
        }
        // If the camera rejects the adjusted parameters, the error is only logged and the camera
        // keeps its current ones.
        Camera.Parameters params = new HasCamera().getCameraSizes(mCamera.getParameters());
        try {
            mCamera.setParameters(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Re-read, so the viewfinder gets the sizes actually in effect.
        params = mCamera.getParameters();
        viewfinderView.setPictureSize(params.getPictureSize());
        viewfinderView.setPreviewSize(params.getPreviewSize());
        CameraUtils.setCameraDisplayOrientation(this, 0, mCamera);
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
        viewfinderView.invalidate();
    }

    private void startAutoFocusTask() {
        // Timer ticks run on a background thread. Posting to the UI thread keeps camera calls on
        // the thread that opened the camera, and mCamera is checked at run time, so a tick after
        // onPause does nothing.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null && !shouldTakePicture) {
                            try {
                                mCamera.autoFocus(PictureActivity.this);
                            } catch (RuntimeException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                });
            }
        };
        autoFocusTimer = new Timer();
        // Zero delay: the first focus happens at once, then every AUTO_FOCUS_INTERVAL ms.
        autoFocusTimer.scheduleAtFixedRate(timerTask, 0, AUTO_FOCUS_INTERVAL);
    }

    private void stopAutoFocusTask() {
        if (autoFocusTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startAutoFocusTask creates
            // a new one.
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }

    /**
     * ACTION_DOWN on the shutter icon focuses and then takes the picture; on the top-left corner
     * (the flash icon) it toggles the flash.
     */
    private boolean onTouchViewFinderView(MotionEvent e) {
        // Returning false on the first down event means the rest of that gesture is not delivered
        // to this listener.
        if (e.getAction() != MotionEvent.ACTION_DOWN || mCamera == null) {
            return false;
        }
        float eventX = e.getX();
        float eventY = e.getY();
        Rect cameraButtonRect = viewfinderView.getCameraButtonRect();
        if (cameraButtonRect != null && cameraButtonRect.contains((int) eventX, (int) eventY)) {
            // Aborts a timed focus in progress, so the callback that follows belongs to this
            // shutter request.
            mCamera.cancelAutoFocus();
            shouldTakePicture = true;
            // The overlay shows focusing until onAutoFocus clears the flag.
            viewfinderView.autoFocusing = true;
            viewfinderView.invalidate();
            try {
                mCamera.autoFocus(this);
            } catch (RuntimeException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                // Take the picture without focus.
                onAutoFocus(false, mCamera);
            }
            return true;
        } else if (eventX < 80 && eventY < 80) {
            viewfinderView.cameraFlashOn = !viewfinderView.cameraFlashOn;
            viewfinderView.invalidate();
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(viewfinderView.cameraFlashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Cleared for both timed and shutter focus results.
        viewfinderView.autoFocusing = false;
        // Timed autofocus only refocuses; the picture is taken after a shutter touch.
        if (shouldTakePicture && mCamera != null) {
            try {
                // Only the JPEG callback is given. The success flag is not checked, so a failed
                // focus still takes the picture.
                mCamera.takePicture(null, null, null, this);
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // With the flag cleared, timed refocusing resumes and the shutter can be touched
                // again.
                shouldTakePicture = false;
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        viewfinderView.pictureTaken = true;
        viewfinderView.invalidate();
        // Everything under llBase is replaced by the loading screen while the worker thread runs.
        binding.llBase.removeAllViews();
        binding.llBase.addView(new LoadingScreen().CreateScreen(getBaseContext(), "Processing Image"), 0);

        // Read on the main thread before the worker thread starts.
        final int degreesToRotatePhoto = CameraUtils.getDisplayOrientation(this, 0);
        final Rect frame = viewfinderView.getFramingRect();
        final Point screen = viewfinderView.getScreenResolution();
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        new Thread() {
            @Override
            public void run() {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions. calculateInSampleSize compares
                    // them with the screen's pixel size, so the second decode is scaled down
                    // instead of loading the full JPEG.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = CaptureActivity2.calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
                    options.inJustDecodeBounds = false;
                    Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    // A rotation of 0 or less keeps the decoded bitmap as it is.
                    Bitmap rotated = degreesToRotatePhoto > 0
                            ? BitmapUtils.createRotatedBitmap(decoded, degreesToRotatePhoto)
                            : decoded;

                    // The white square spans the same share of the picture's width as of the
                    // screen's, centred in the picture.
                    int width = rotated.getWidth();
                    int height = rotated.getHeight();
                    // For example, with a 600 px frame on a 1080 px wide screen and a rotated
                    // picture of 1224×1632, side = 600/1080×1224 = 680, and the crop starts at
                    // ((1224−680)/2, (1632−680)/2) = (272, 476).
                    int side = (int) ((double) frame.width() / (double) screen.x * width);
                    // Clamped to between 1 and the shorter side, so createBitmap stays inside the
                    // picture even when the ratio overshoots or rounds to 0.
                    side = Math.max(1, Math.min(side, Math.min(width, height)));
                    Bitmap cropped = Bitmap.createBitmap(rotated, (width - side) / 2, (height - side) / 2, side, side);

                    // Written before the database update, so the item is flagged only after its
                    // file exists.
                    FileServices.createFileOnDevice(cropped, ShoppingListItem.getImageFilename(itemId), true);
                    savePhotoToItem();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startPictureView();
                    }
                });
            }
        }.start();
    }

    /**
     * The new local photo replaces the remote one and waits for the next sync to upload it, as a
     * photo picked in ItemDetailsActivity does.
     */
    private void savePhotoToItem() {
        // Runs on the worker thread. If no row has this id, nothing is updated, yet the file is
        // kept and the viewer still opens.
        ShoppingListItem item = keyRingDatabase.findShoppingListItemByLocalId(itemId);
        if (item != null) {
            // An empty URL drops the remote photo, and the dirty flag makes the next sync send the
            // item.
            item.setPhotoUrl("");
            item.setPhotoNeedsUpload(true);
            item.setDirty(true);
            keyRingDatabase.update(item);
        }
    }

    private void startPictureView() {
        // The worker can finish after the user has left this screen; the viewer is not opened
        // then.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, PictureViewActivity.class);
        intent.putExtra(PictureViewActivity.KEY_ID, itemId);
        intent.putExtra(PictureViewActivity.KEY_TITLE, title);
        intent.putExtra(PictureViewActivity.KEY_READONLY, false);
        startActivity(intent);
        // Finishing means Back from the viewer does not return to a released camera; a retake
        // starts a new PictureActivity.
        finish();
    }
}
