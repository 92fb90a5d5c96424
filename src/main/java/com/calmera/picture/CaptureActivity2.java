/*
 * Photographs one side of a card and hands a cropped picture to CardPicturePreview. onResume asks
 * for the camera permission, and the surface callbacks open the camera and start a timer that
 * triggers autofocus every few seconds. Touching the viewfinder's camera button sets
 * shouldTakePicture and starts autofocus, and onAutoFocus then takes the JPEG. onPictureTaken
 * writes the JPEG to a cache file, and a worker thread decodes it at screen size, rotates it,
 * crops it to the framing rectangle and stores it in a static field. CaptureHandler then opens the
 * preview. onPause releases the camera, so every resume opens it again.
 */
package com.calmera.picture;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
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
import com.calmera.db.entities.Program;
import com.calmera.permissions.CameraPermissionsHelper;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.CameraUtils;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.LoadingScreen;
import com.safedk.android.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the surface callback, the JPEG callback and the autofocus callback, so
 * all three camera stages report back into this object.
 */
public class CaptureActivity2 extends BaseAppCompatActivity implements SurfaceHolder.Callback, Camera.PictureCallback, Camera.AutoFocusCallback {
    @BindView(R.id.fl_base)
    public View fl_base;
    @BindView(R.id.ll_base)
    public LinearLayout ll_base;
    @BindView(R.id.preview_view)
    public SurfaceView surfaceView;
    @BindView(R.id.viewfinder_view)
    public ViewfinderView2 viewfinderView;

    /**
     * Opened in initCamera and set back to null in onPause. The timer task checks for null before
     * using it.
     */
    private Camera mCamera;
    /**
     * Only results with this code are handled here, and other codes go to the superclass.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 100;

    /**
     * Tells onResume whether the surface already exists, so it can open the camera directly
     * instead of waiting for surfaceCreated.
     */
    private boolean hasSurface;

    private static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    private static final String EXTRA_PROGRAM_ID = "program_id";
    private static final String EXTRA_CARD_ID = "cardId";
    private static final String EXTRA_SIDE = "side";

    /**
     * These defaults remain only when the intent has no extras. A missing barcode extra makes
     * barcodeNumber null, because getString returns null for an absent key.
     */
    protected String barcodeNumber = "";
    protected long program_id = 0;
    private long cardId = 0L;
    private int side = 0;

    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static Intent createIntent(Context context, long cardId, String barcodeNumber, long programId, int side){
        Intent intent = new Intent(context, CaptureActivity2.class);
        intent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_SIDE, side);
        intent.putExtra(EXTRA_CARD_ID, cardId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The window feature and flags are set before the content view, because a title feature
        // cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(icicle);
        setContentView(R.layout.card_scanner2);

        // Binding has to follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            barcodeNumber = extras.getString(EXTRA_BARCODE_NUMBER);
            program_id = extras.getLong(EXTRA_PROGRAM_ID, 0);
            side = extras.getInt(EXTRA_SIDE, 0);
            cardId = extras.getLong(EXTRA_CARD_ID, 0);
        }
        // A program id of 0 means none was supplied, so the generic program is used instead.
        if (program_id == 0) {
            program_id = Program.GENERIC_PROGRAM_ID;
        }
        // The viewfinder draws according to which card side is being captured.
        viewfinderView.side = side;
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            // cameraPermissionAsked becomes true only once a result for request 100 has arrived. A
            // resume after a refusal therefore closes the screen instead of asking in a loop.
            if (cameraPermissionAsked) {
                finish();
                return;
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }

        // Setup continues while permission is pending, so the surface is known; initCamera opens
        // the camera on the resume after the permission is granted. If the camera cannot be
        // opened, initCamera finishes the activity.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived the pause, no surfaceCreated will come, so the camera has to
        // be opened here.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is a device-wide resource, so it is released on every pause. Setting it to
        // null stops the timer and focus code from touching the released object.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            System.gc();
        }
    }

    /**
     * Set in onRequestPermissionsResult and read in onResume.
     */
    private boolean cameraPermissionAsked = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (REQUEST_PERMISSION_CAMERA == requestCode) {
            cameraPermissionAsked = true;
            // The position of CAMERA in the result arrays is searched for. If it is absent, for
            // example with empty arrays, nothing happens.
            int index = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            if (index != -1) {
                int result = grantResults[index];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    CameraPermissionsHelper.onPermissionGranted();
                    return;
                }
                if (result == PackageManager.PERMISSION_DENIED) {
                    // The denial toast is shown here. The resume that follows sees
                    // cameraPermissionAsked and finishes.
                    CameraPermissionsHelper.onPermissionDenied(this);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Clears the focusing state the viewfinder shows, whether or not focus succeeded.
        viewfinderView.autoFocusing = false;
        // A picture is taken only when the touch handler asked for one, never for timer-driven
        // focus. The fourth argument routes the JPEG data to onPictureTaken.
        if (shouldTakePicture) {
            try {
                mCamera.takePicture(null, null, null, this);
            }catch(RuntimeException e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The flag is cleared even if takePicture threw, so one tap never leads to a second
            // picture.
            shouldTakePicture = false;
        }
    }

    /**
     * Returns the whole-number shrink factor for the larger of the two axis ratios. Example: a
     * 4000×3000 picture for a 1080×1920 screen gives round(3000/1920)=2 and round(4000/1080)=4, so
     * 4 is used. A picture that fits in both axes gives 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the larger ratio as inSampleSize value.
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }

        return inSampleSize;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        viewfinderView.pictureTaken = true;

        // The loading screen replaces everything in ll_base while the picture is processed.
        LinearLayout loadingScreen = new LoadingScreen().CreateScreen(this.getBaseContext(), "Processing Card Image");

        ll_base.removeAllViews();
        ll_base.addView(loadingScreen, 0);
        ll_base.invalidate();

        // The JPEG bytes go through a cache file that the worker thread reads back and deletes.
        File imagesFolder = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images");
        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }
        File fileCache = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", "cache.dat");

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileCache))) {

            bos.write(data);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The rotation is computed on the UI thread before the worker starts and is captured as a
        // final local.
        final int degreesToRotatePhoto = CameraUtils.getDisplayOrientation(this, 0);

        new Thread() {
            @Override
            public void run() {
                BufferedInputStream streamIn = null;
                Bitmap rotatedBitmap;
                try {

                    File file = new File("data/data/com.ralnebex.kring.google.zxing.client.android/images", "cache.dat");
                    streamIn = new BufferedInputStream(new FileInputStream(file));

                    byte[] buffer = new byte[streamIn.available()];

                    if (buffer.length > 0) {
                        streamIn.read(buffer);
                    }

                    streamIn.close();
                    file.delete();

                    Bitmap decodedBitmap;

                    WindowManager wm = getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    display.getMetrics(displayMetrics);

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // With inJustDecodeBounds set, the first decode only fills outWidth and
                    // outHeight and allocates no pixels. The second decode uses the sample size
                    // worked out from them.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                    // Calculate inSampleSize
                    options.inSampleSize = calculateInSampleSize(options, displayMetrics.widthPixels, displayMetrics.heightPixels);
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    decodedBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

                    // Only a positive angle triggers rotation, so 0 keeps the decoded bitmap as it
                    // is.
                    if (degreesToRotatePhoto > 0) {
                        rotatedBitmap = BitmapUtils.createRotatedBitmap(decodedBitmap, degreesToRotatePhoto);
                    } else {
                        rotatedBitmap = decodedBitmap;
                    }
                    // A null here, from a failed decode or rotation, joins the exception path.
                    // That path finishes the activity on the UI thread, because finish has to run
                    // there.
                    if (rotatedBitmap == null) {
                        throw new IOException("The picture could not be decoded");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return;
                } finally {
                    if (streamIn != null) {
                        try {
                            streamIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Trim the rest:
                Rect rect = viewfinderView.getFramingRect();
                Point point = viewfinderView.getScreenResolution();
                Point actualSize = new Point(rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                Camera.Size previewSize = viewfinderView.getPreviewSize();

                // Example: a 1280-wide preview on a screen 1080 wide gives scaleW≈1.185, so an
                // 800-pixel rectangle becomes cropWidth≈948.
                double scaleH = (double) previewSize.height / (double) point.y;
                double scaleW = (double) previewSize.width / (double) point.x;

                // Width and height of the framing rect in preview coordinates
                double cropWidth = (rect.right - rect.left) * scaleW;
                double cropHeight = (rect.bottom - rect.top) * scaleH;

                double pictureAspect = (double) actualSize.x / (double) actualSize.y;
                // camera preview aspect ratio
                double previewAspect = (double) previewSize.width / (double) previewSize.height;

                // The preview-pixel crop is then scaled to picture pixels. Two branches use the
                // picture-to-preview width ratio for both axes, and the equal-aspect branch scales
                // each axis by its own ratio.
                if (pictureAspect > previewAspect) {
                    cropWidth = cropWidth * ((double) actualSize.x / (double) previewSize.width);
                    cropHeight = cropHeight * ((double) actualSize.x / (double) previewSize.width) - 0.0f;
                } else if (pictureAspect < previewAspect) {
                    cropWidth = (cropWidth * ((double) actualSize.x / (double) previewSize.width)) - 0.0f;
                    cropHeight = (cropHeight * ((double) actualSize.x / (double) previewSize.width)) - ((double) actualSize.y - (double) previewSize.height * ((double) actualSize.x / (double) previewSize.width)) / 2.0f * 0.0f;
                } else {
                    // Example: a 2560×1440 picture with a 1280×720 preview has equal aspects and a
                    // factor of 2, so a 948-wide crop becomes 1896.
                    cropWidth = cropWidth * ((double) actualSize.x / (double) previewSize.width);
                    cropHeight = cropHeight * ((double) actualSize.y / (double) previewSize.height);
                }

                // Crop the framing rect out of the center of the picture
                final Bitmap bitmap = Bitmap.createBitmap(rotatedBitmap, (int) (Math.abs((double) actualSize.x - cropWidth) / 2.0d),
                        (int) (Math.abs((double) actualSize.y - cropHeight) / 2.0d), (int) (cropWidth * 1.0d), (int) (cropHeight * 1.0d), null, false);

                // The full-size bitmap is freed once the crop exists, which lowers memory use
                // before the copy below.
                if (!rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                    System.gc();
                }

                // The preview activity reads the picture from this static field rather than from
                // its intent. The copy is kept there and the crop is freed.
                CardPicturePreview.previewBmp = bitmap.copy(bitmap.getConfig(), false);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }

                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mHandler.post(null);
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera and starts the timer, so repeated callbacks do
        // not open the camera twice or add more timers.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
            startAutoFocusTask();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the timer is stopped here. The camera itself is released in onPause.
        stopAutoFocusTask();
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without permission this returns quietly. onResume calls it again once permission is
        // granted.
        if (!PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            return;
        }

        boolean camIsOpen = false;
        try {
            // Camera 0 is opened. If that fails, the activity finishes, because nothing here can
            // run without a camera.
            mCamera = Camera.open(0);
            camIsOpen = true;
        } catch (Exception e) {
        }

        if (null == mCamera || !camIsOpen) {
            finish();
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        // setParameters can reject the sizes HasCamera picks. The parameters are therefore read
        // again afterwards, so the viewfinder gets the sizes the camera actually uses.
        params = new HasCamera().getCameraSizes(params);

        try {
            mCamera.setParameters(params);
            viewfinderView.setPictureSize(params.getPictureSize());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        params = mCamera.getParameters();

        viewfinderView.setPictureSize(params.getPictureSize());
        viewfinderView.setPreviewSize(params.getPreviewSize());
        // The display orientation is set before the preview starts, so the preview appears
        // upright.
        CameraUtils.setCameraDisplayOrientation(this, 0, mCamera);

        try {
            mCamera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCamera.startPreview();
    }

    Timer autoFocusTimer = null;
    /**
     * Milliseconds between timer-driven autofocus attempts.
     */
    int autoFocusInterval = 5000;

    void startAutoFocusTask() {

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the focus call is posted to the UI thread,
                // where the touch handler also uses the camera. The null check skips a camera
                // released by onPause.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCamera != null) {
                            try {
                                mCamera.autoFocus(CaptureActivity2.this);
                            }catch(RuntimeException e){
                                FirebaseCrashlytics.getInstance().log("Timed autofocus: " + e.getMessage());
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                });
            }
        };

        autoFocusTimer = new Timer();
        // The first run starts immediately, so focus begins as soon as the surface is ready.
        autoFocusTimer.scheduleAtFixedRate(timerTask, 0, autoFocusInterval);
    }

    void stopAutoFocusTask() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }

    /**
     * Set by the camera button and read and cleared by onAutoFocus.
     */
    boolean shouldTakePicture = false;

    @OnTouch(R.id.viewfinder_view)
    public boolean onTouchViewFinderView(MotionEvent e) {
        float eventX = e.getX();
        float eventY = e.getY();

        boolean ret = false;
        Rect cameraButtonRect = viewfinderView.getCameraButtonRect();

        // The touch has to fall strictly inside the button rectangle. A touch on its edge falls
        // through to the flash check.
        if (cameraButtonRect != null && (eventX > cameraButtonRect.left) && (eventX < cameraButtonRect.right) && (eventY > cameraButtonRect.top) && (eventY < cameraButtonRect.bottom)) {

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                // Any focus in progress is cancelled first, so the new autofocus call's callback
                // is the one that takes the picture.
                mCamera.cancelAutoFocus();
                shouldTakePicture = true;
                viewfinderView.autoFocusing = true;
                viewfinderView.invalidate();
                fl_base.invalidate();
                if (mCamera != null) {
                    try {
                        mCamera.autoFocus(CaptureActivity2.this);
                    } catch(RuntimeException ex1){
                        FirebaseCrashlytics.getInstance().log("onTouch autofocus: " + ex1.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(ex1);
                        // When autofocus throws, the callback is called directly, so the tap still
                        // produces a picture without focus.
                        onAutoFocus(false, mCamera);
                    }
                }
                ret = true;
            }
        } else if( eventX < 80 && eventY < 80 ) {

            if (e.getAction() == MotionEvent.ACTION_DOWN) {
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
                ret = true;
            }
        }
        // Returning false for touches outside both areas leaves them unconsumed.
        return ret;
    }

    /**
     * The handler is created when the activity is built on the main thread, so its messages are
     * handled on the main looper.
     */
    private final Handler mHandler = new CaptureHandler(this);

    /**
     * It is static with a weak reference, so a pending message does not keep a finished activity
     * alive. Once the activity is gone, the message does nothing.
     */
    private static class CaptureHandler extends Handler {

        private final WeakReference<CaptureActivity2> captureActivityRef;

        public CaptureHandler(CaptureActivity2 captureActivity) {
            this.captureActivityRef = new WeakReference<>(captureActivity);
        }

        @Override
        public void handleMessage(Message message) {
            CaptureActivity2 captureActivity2 = captureActivityRef.get();
            if (null != captureActivity2) {
                captureActivity2.startCardPicturePreview();
            }
        }
    }

    private void startCardPicturePreview() {
        Intent intent = CardPicturePreview.createIntent(this, barcodeNumber, cardId, program_id, side);
        // FORWARD_RESULT passes the preview's result to the caller of this activity, and this
        // activity finishes right away.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        safedk_CaptureActivity2_startActivity(this, intent);

        finish();
    }

    /**
     * Logs the call and then starts the activity. A null intent returns before anything is
     * started.
     */
    public static void safedk_CaptureActivity2_startActivity(CaptureActivity2 activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/calmera/picture/CaptureActivity2;->startActivity(Landroid/content/Intent;)V");
        if (null == intent) return;
        activity.startActivity(intent);
    }
}
