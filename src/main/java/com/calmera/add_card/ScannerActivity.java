package com.calmera.add_card;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.permissions.CameraPermissionsHelper;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.vmdk.KRMetrics;

import java.util.Arrays;

/**
 * Scans a barcode with a {@link BarcodeDetector} fed by a {@link CameraSource}
 * and returns its number and type as the activity result.
 */
public class ScannerActivity extends BaseAppCompatActivity implements SurfaceHolder.Callback {

    public static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    public static final String EXTRA_BARCODE_TYPE = "barcodeType";

    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether the camera starts at
     * once or waits for the callback.
     */
    private boolean hasSurface;

    /**
     * Hardware camera.
     */
    private CameraSource mCameraSource;

    /**
     * Creates a new instance of the activity, and performs initial set up.
     *
     * @param icicle The first time this is called, null.  On subsequent calls, contains
     *               state stored at the end of the last call to {@link #onSaveInstanceState}.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Keeps the display from dimming while the user aims at a card.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A new activity instance starts without a surface, even when it is re-created.
        hasSurface = false;
    }

    /**
     * Returns null when no window manager service is available.
     */
    private Point getSize(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size;
        }else{
            return null;
        }
    }

    // only shows the layout when the display size is available, otherwise closes the scanner
    private void inflateView(){
        Point size = getSize();
        if(size != null) {
            setContentView(R.layout.card_scanner_barcode);
            ButterKnife.bind(this);
        }else{

            finish();
        }
    }

    /**
     * Shows the scanner if the camera permission is granted, otherwise asks for it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume. The activity resumes again after the permission dialog closes,
        // so a grant leads back here.
        if(PermissionsHelper.isGranted(ScannerActivity.this, Manifest.permission.CAMERA)){
            // The layout is set here instead of in onCreate, so it is only shown once the camera
            // may be used.
            inflateView();
            Scan();
        } else{
            CameraPermissionsHelper.requestCameraPermission(this);
        }
    }
 

    /**
     * Releases and cleans up resources associated with this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, and the next resume builds a new one.
        if (mCameraSource != null) {
            mCameraSource.stop();
            mCameraSource.release();
            // Null marks that no camera is held, so a later pause skips the release.
            mCameraSource = null;
        }
    }

    /**
     * Starts the camera at once if the surface exists. Otherwise this activity is registered as
     * the callback, and surfaceCreated starts the camera.
     */
    void Scan(){
        SurfaceView previewView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback( this );
            surfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        }
    }
    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
    }
    @Override
    public void surfaceDestroyed( SurfaceHolder holder ) {
        // The next Scan waits for surfaceCreated again.
        hasSurface = false;
    }

    public void AutoFocus(){
    }

    /** Initializes and sets up the camera. **/
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Stays false if building or starting the camera throws, and then the scanner closes
        // below.
        boolean started = false;
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(this)
                        .setBarcodeFormats(Barcode.ALL_FORMATS)
                        .build();

        try {
            //We get the sizes before creating camera source as we make this request in the next step
            SurfaceView previewView = findViewById(R.id.preview_view);
            // Back camera with autofocus, with the preview sized to the preview view.
            mCameraSource = new CameraSource.Builder(this, barcodeDetector)
                    .setRequestedPreviewSize(previewView.getWidth(),previewView.getHeight())
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setAutoFocusEnabled(true)
                    .build();
            mCameraSource.start(surfaceHolder);
            started = true;
        } catch (SecurityException se){
            // Failures are only printed. The check below turns them into finish.
            se.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        if((mCameraSource != null) && started){
            // The processor is attached only after the camera started, so a failed camera never
            // delivers detections.
            barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
                @Override
                public void release() {

                }

                @Override
                public void receiveDetections(Detector.Detections<Barcode> detections) {
                    // When several barcodes are in the frame, only the entry at index 0 is used.
                    final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                    if (barcodes.size() != 0) {
                        final Barcode barcode = barcodes.valueAt(0);
                        // Detections arrive on the camera's frame thread, frame after frame: the
                        // result is given once, on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    OnDecode(barcode.format, barcode.displayValue);
                                }
                            }
                        });
                    }
                }
            });
            final BarcodeOverlay barcodeOverlay = new BarcodeOverlay(this);
            // The overlay is drawn over the full preview.
            ScannerActivity.this.addContentView(barcodeOverlay, new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }else{
            finish();
        }
    }


    /**
     * Maps the detector format to a type name and returns it together with the decoded text.
     * Formats not listed (the app has no name for UPC-E, Code 93) give an empty type.
     */
    public void OnDecode(int format, String text) {
        String code_type;
        switch(format) {
            case Barcode.CODE_128:
                code_type = "CODE128";
                break;
            case Barcode.CODE_39:
                code_type = "CODE39";
                break;
            case Barcode.UPC_A:
                code_type = "UPCA";
                break;
            case Barcode.AZTEC:
                code_type = "AZTEC";
                break;
            case Barcode.CODABAR:
                code_type = "CODABAR";
                break;
            case Barcode.EAN_13:
                code_type = "EAN13";
                break;
            case Barcode.EAN_8:
                code_type = "EAN8";
                break;
            case Barcode.DATA_MATRIX:
                code_type = "DataMatrix";
                break;
            case Barcode.ITF:
                code_type = "ITF";
                break;
            case Barcode.PDF417:
                code_type = "PDF417";
                break;
            case Barcode.QR_CODE:
                code_type = "QR";
                break;
            default:
                code_type = "";
        }

        // an EAN-13 with a leading zero is reported as the 12-digit UPC-A
        if (code_type.equals("EAN13") && text.length() == 13 && text.charAt(0) == '0') {
            code_type = "UPCA";
            // For example, EAN13 "0012345678905" becomes UPCA "012345678905".
            text = text.substring(1);
        }

        Intent result = new Intent();
        result.putExtra(EXTRA_BARCODE_TYPE, code_type);
        result.putExtra(EXTRA_BARCODE_NUMBER, text);

        // The caller reads both extras from this result.
        setResult(Activity.RESULT_OK, result);
        finish();
    }


    @OnClick(R.id.use_kbd_btn)
    public void onClickWontScanButton(View view){
        // Custom result code with no extras, distinct from RESULT_OK and RESULT_CANCELED.
        setResult(610);
        finish();
    }

    @OnClick(R.id.no_bc_btn)
    public void onClickNoBarcodeButton(View view){
        setResult(611);
        finish();
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancelButton() {
        onCancel();
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    private void onCancel(){
        // The cancel button and back both log the same metric and return RESULT_CANCELED.
        KRMetrics.send("AddCardCanceled");
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 6 is the camera permission request code
        if (6 == requestCode) {
            // Looked up by name, so the order of the permissions array does not matter.
            int indexOfPermission = Arrays.asList(permissions).indexOf(Manifest.permission.CAMERA);
            // If CAMERA is absent, for example when an interrupted request returns empty arrays,
            // nothing happens.
            if(-1 != indexOfPermission) {
                int grantedResult = grantResults[indexOfPermission];
                if (PackageManager.PERMISSION_GRANTED == grantedResult) {
                    CameraPermissionsHelper.onPermissionGranted();
                } else if(PackageManager.PERMISSION_DENIED == grantedResult){
                    // A denial closes the scanner with its own result code.
                    CameraPermissionsHelper.onPermissionDenied(this);
                    setResult(613);
                    finish();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void surfaceCreated( SurfaceHolder holder ) {
        // Guards against a repeated callback starting a second camera.
        if ( !hasSurface ) {
            hasSurface = true;
            initCamera(holder);
        }
    }
}
