package com.calmera.picture.temp;

import android.Manifest;
import android.content.Context;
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
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTouch;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.Card;
import com.calmera.permissions.CameraPermissionsHelper;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.picture.CaptureActivity2;
import com.calmera.picture.CardPicturePreview;
import com.calmera.picture.ViewfinderView2;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.CameraUtils;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.LoadingScreen;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Takes the front (side 0) or back (side 1) photo of a card found by its local id, in the same
 * camera frame as CaptureActivity2 (layout card_scanner2): tap the shutter icon to focus and shoot,
 * the icon at the top left toggles the flash. The picture is cropped to the frame and handed to
 * CardPicturePreview, which saves and uploads it and answers the caller (FLAG_ACTIVITY_FORWARD_RESULT).
 */
public final class TakeCardPhotoActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.AutoFocusCallback {

    private static final String EXTRA_CARD_ID = "cardId";
    private static final String EXTRA_SIDE = "side";
    private static final int REQUEST_PERMISSION_CAMERA = 100;
    private static final int AUTO_FOCUS_INTERVAL = 5000;

    @Inject
    KeyRingDatabase keyRingDatabase;

    @BindView(R.id.fl_base)
    View fl_base;
    @BindView(R.id.ll_base)
    LinearLayout ll_base;
    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    @BindView(R.id.viewfinder_view)
    ViewfinderView2 viewfinderView;

    private Camera mCamera;
    private boolean hasSurface;
    private boolean cameraPermissionAsked = false;
    private boolean shouldTakePicture = false;
    private Timer autoFocusTimer = null;

    private Card card;
    private long cardId = 0L;
    private int side = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Intent createIntent(Context context, long cardId, int side) {
        Intent intent = new Intent(context, TakeCardPhotoActivity.class);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        intent.putExtra(EXTRA_SIDE, side);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_scanner2);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            cardId = extras.getLong(EXTRA_CARD_ID, 0L);
            side = extras.getInt(EXTRA_SIDE, 0);
        }
        card = keyRingDatabase.findCardById(cardId);
        // The photo is stored under the card's barcode and program, so there is nothing to do
        // without the card.
        if (null == card) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        viewfinderView.side = side;
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (!PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            if (cameraPermissionAsked) {
                finish();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (REQUEST_PERMISSION_CAMERA == requestCode) {
            cameraPermissionAsked = true;
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            if (index != -1) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    CameraPermissionsHelper.onPermissionGranted();
                } else {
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
        try {
            mCamera = Camera.open(0);
        } catch (Exception e) {
            mCamera = null;
        }
        if (null == mCamera) {
            finish();
            return;
        }
        Camera.Parameters params = new HasCamera().getCameraSizes(mCamera.getParameters());
        try {
            mCamera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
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
    }

    private void startAutoFocusTask() {
        autoFocusTimer = new Timer();
        autoFocusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            try {
                                mCamera.autoFocus(TakeCardPhotoActivity.this);
                            } catch (RuntimeException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                });
            }
        }, 0, AUTO_FOCUS_INTERVAL);
    }

    private void stopAutoFocusTask() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        viewfinderView.autoFocusing = false;
        // Timed focusing only refocuses; the shutter touch sets the flag to take the picture.
        if (shouldTakePicture && mCamera != null) {
            shouldTakePicture = false;
            try {
                mCamera.takePicture(null, null, null, this);
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @OnTouch(R.id.viewfinder_view)
    boolean onTouch(View view, MotionEvent e) {
        if (e.getAction() != MotionEvent.ACTION_DOWN || mCamera == null) {
            return false;
        }
        float x = e.getX();
        float y = e.getY();
        Rect cameraButtonRect = viewfinderView.getCameraButtonRect();
        if (cameraButtonRect != null && x > cameraButtonRect.left && x < cameraButtonRect.right
                && y > cameraButtonRect.top && y < cameraButtonRect.bottom) {
            mCamera.cancelAutoFocus();
            shouldTakePicture = true;
            viewfinderView.autoFocusing = true;
            viewfinderView.invalidate();
            fl_base.invalidate();
            try {
                mCamera.autoFocus(this);
            } catch (RuntimeException ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                // Shoots without focus.
                onAutoFocus(false, mCamera);
            }
            return true;
        } else if (x < 80 && y < 80) {
            viewfinderView.cameraFlashOn = !viewfinderView.cameraFlashOn;
            viewfinderView.invalidate();
            fl_base.invalidate();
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
    public void onPictureTaken(final byte[] data, Camera camera) {
        viewfinderView.pictureTaken = true;
        ll_base.removeAllViews();
        ll_base.addView(new LoadingScreen().CreateScreen(getBaseContext(), "Processing Card Image"), 0);
        ll_base.invalidate();

        final int degreesToRotatePhoto = CameraUtils.getDisplayOrientation(this, 0);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        new Thread() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = CaptureActivity2.calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
                options.inJustDecodeBounds = false;
                Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (decoded == null) {
                    return;
                }
                Bitmap rotated = degreesToRotatePhoto > 0 ? BitmapUtils.createRotatedBitmap(decoded, degreesToRotatePhoto) : decoded;
                final Bitmap cropped = cropToFrame(rotated);
                CardPicturePreview.previewBmp = cropped.copy(cropped.getConfig(), false);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startCardPicturePreview();
                    }
                });
            }
        }.start();
    }

    /**
     * Cuts the viewfinder's frame out of the centre of the picture, scaling the frame from screen
     * to preview to picture pixels as CaptureActivity2 does.
     */
    private Bitmap cropToFrame(Bitmap picture) {
        Rect rect = viewfinderView.getFramingRect();
        Point screen = viewfinderView.getScreenResolution();
        Camera.Size previewSize = viewfinderView.getPreviewSize();
        double frameWidth = (rect.right - rect.left) * ((double) previewSize.width / screen.x);
        double frameHeight = (rect.bottom - rect.top) * ((double) previewSize.height / screen.y);
        double scale = (double) picture.getWidth() / previewSize.width;
        int width = (int) Math.min(picture.getWidth(), frameWidth * scale);
        int height = (int) Math.min(picture.getHeight(), frameHeight * scale);
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
    }

    private void startCardPicturePreview() {
        Intent intent = CardPicturePreview.createIntent(this, card.getBarcode(), cardId, card.getProgramId(), side);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
