/*
 * Draws the card-capture overlay above the camera preview. Normally this is a dimmed mask around a
 * centred frame, a camera button to its right, a flash icon at the top left, two labels, and an
 * outline that pulses green while autoFocusing is set. Once pictureTaken is set, it draws a plain
 * white screen instead. Nothing is drawn until setPreviewSize supplies a size. The first draw
 * after that computes the frame and the button rectangle and keeps both for later draws. Each
 * normal draw schedules a repaint of the frame area 100 ms later, which drives the pulse.
 */
package com.calmera.picture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.db.entities.Card;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it.
 *
 */
public final class ViewfinderView2 extends View {

    public boolean autoFocusing = false;
    public boolean pictureTaken = false;
    public boolean cameraFlashOn = false;

    /**
     * Field initializers run after the View super constructor, so getContext already returns the
     * context here.
     */
    private Drawable cameraButtonIcon = getContext().getResources().getDrawable(R.drawable.ic_camera);
    private Drawable cameraFlashOnIcon = getContext().getResources().getDrawable(R.drawable.ic_action_flash_on);
    private Drawable cameraFlashOffIcon = getContext().getResources().getDrawable(R.drawable.ic_action_flash_off);
    private Rect cameraButtonRect; // rectangle showing the area of the camera click button

    public int side = 0;

    private Rect frame;

    private Point screen;


    /**
     * One alpha value is used per draw while autofocusing, so the green outline fades in and out.
     */
    private static final int[] SCANNER_ALPHA = { 0, 128, 255, 128 };
    private static final long ANIMATION_DELAY = 100L;
    private static final int OPAQUE = 255;

    private Camera.Size pictureSize;
    private Camera.Size previewSize; // this is actually set externally from the camera preview window component


    private Rect fullScreen;


    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private int scannerAlpha;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        screen = getScreenResolution();
        fullScreen = new Rect(0, 0, screen.x, screen.y);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        scannerAlpha = 0;


    }

    /**
     * Stays null until the first draw that has a preview size, so callers must expect null before
     * then.
     */
    public Rect getCameraButtonRect(){
        return cameraButtonRect;
    }

    public Camera.Size getPreviewSize(){
        return previewSize;
    }

    public void setPictureSize(Camera.Size sz){
        pictureSize = sz;
    }

    public void setPreviewSize(Camera.Size sz){
        previewSize = sz;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a preview size the frame cannot be computed, so nothing is drawn and no repaint
        // is scheduled.
        if(previewSize == null) {
            return;
        }

        // compute the frame and the camera button rectangle once
        if (frame == null) {
            frame = getFramingRect();

            int left = frame.right + 12;
            // Centres the button vertically on the frame, 12 pixels past its right edge. For
            // example, a frame from 135 to 945 with a 96-pixel icon gives top 540 - 48 = 492.
            int top = (int)((frame.top + frame.bottom) / 2.0 - cameraButtonIcon.getIntrinsicHeight() / 2.0);

            cameraButtonRect = new Rect(left, top, left + cameraButtonIcon.getIntrinsicWidth(), top + cameraButtonIcon.getIntrinsicHeight());
            cameraButtonIcon.setBounds(cameraButtonRect);

            // Both flash icons sit at the view's top-left corner at their natural size.
            cameraFlashOnIcon.setBounds(new Rect(0,0,cameraFlashOnIcon.getIntrinsicWidth(), cameraFlashOnIcon.getIntrinsicHeight()));
            cameraFlashOffIcon.setBounds(new Rect(0, 0, cameraFlashOffIcon.getIntrinsicWidth(), cameraFlashOffIcon.getIntrinsicHeight()));
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();


        if(pictureTaken){
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(fullScreen, paint);
        }else {
       //Draw background
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover the area above, left of, right of and below the frame. The +1 offsets
        // leave the whole frame unmasked, including its right column and bottom row.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

            // draw camera button
            cameraButtonIcon.draw(canvas);
            if(cameraFlashOn){
                cameraFlashOnIcon.draw(canvas);
            }else {
                cameraFlashOffIcon.draw(canvas);
            }

                // draw an instructional label on the bottom
                paint.setColor(Color.WHITE);
                int textSize = 28;
                paint.setTextSize(textSize);
                String text = "Align all four card edges inside the window.";
                float textLen = paint.measureText(text);

                // Centres the label on the frame, with the centre found by integer division. If
                // the label would start left of the view at 28 pixels, it is measured again at 22.
                float textStart = ((frame.right + frame.left) / 2) - textLen / 2;
                if (textStart < 0) {
                    // use a smaller font
                    textSize = 22;
                    paint.setTextSize(textSize);
                    textLen = paint.measureText(text);
                    textStart = ((frame.right + frame.left) / 2) - textLen / 2;
                }
                canvas.drawText(text, textStart, frame.bottom + 30, paint);

                // draw an instructional label on the top
                text = side == Card.SIDE_FRONT ? "Front" : "Back";
                text += " of Card";
                textLen = paint.measureText(text);
                textStart = ((frame.right + frame.left) / 2) - textLen / 2;
                // The side label uses the last text size chosen above and sits 25 pixels above the
                // frame.
                canvas.drawText(text, textStart, frame.top - 25, paint);

                // draw frame outline
                paint.setStrokeWidth(12);
                paint.setColor(getResources().getColor(R.color.kr_menu_blue));
                paint.setAlpha(OPAQUE);
                if (autoFocusing) {
                    paint.setColor(Color.GREEN);
                    // scannerAlpha advances once per autofocusing draw and wraps to 0 after the
                    // last entry.
                    paint.setAlpha(SCANNER_ALPHA[scannerAlpha++]);
                    if (scannerAlpha >= SCANNER_ALPHA.length) {
                        scannerAlpha = 0;
                    }
                } else {
                    paint.setColor(Color.WHITE);
                }


                paint.setStrokeWidth(12);
                // Each 12-pixel line is shifted 4 pixels inward from its frame edge.
                canvas.drawLine(frame.left, frame.top + 4, frame.right, frame.top + 4, paint);
                canvas.drawLine(frame.left, frame.bottom - 4, frame.right, frame.bottom - 4, paint);
                canvas.drawLine(frame.left + 4, frame.top, frame.left + 4, frame.bottom, paint);
                canvas.drawLine(frame.right - 4, frame.top, frame.right - 4, frame.bottom, paint);

            // Request another update at the animation interval, repainting only the frame area.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    public Point getScreenResolution() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return new Point(display.getWidth(), display.getHeight());
    }

    /**
     * Requires previewSize to be set. The frame height is 0.75 of the preview height, and its
     * width follows a 27:17 ratio. Each is then scaled by the display-to-preview ratio on its own
     * axis and the frame is centred.
     */
    public Rect getFramingRect() {

        double ratio = 27/(double)17;

        Point screenResolution = getScreenResolution();

        double heightRatio = screenResolution.y/(double)previewSize.height;
        double widthRatio = screenResolution.x/(double)previewSize.width;
        double adjRatio = 0.75;

        double newHeight = previewSize.height * adjRatio;
        double newWidth = (newHeight * ratio);

        newHeight = newHeight * heightRatio;
        newWidth = newWidth * widthRatio;

        // Example with a 1920×1080 display and a 1280×720 preview: height 540 scaled by 1.5 gives
        // 810, and width 857.6 scaled by 1.5 gives 1286.5. That is below 1536, giving left 316,
        // top 135, right 1602, bottom 945. The int cast is applied before halving.
        int left = (int)(screenResolution.x - newWidth) /2;
        int top = (int)(screenResolution.y - newHeight) /2;

        // if the width exceeds 4/5 of the screen width, use a smaller frame
        if(newWidth > (((double)screenResolution.x)*0.8)){

            // The result at 0.65 is not checked again, so the frame can still be wider than 0.8 of
            // the display.
            adjRatio = 0.65;

            newHeight = previewSize.height * adjRatio;
            newWidth = (newHeight * ratio);

            newHeight = newHeight * heightRatio;
            newWidth = newWidth * widthRatio;

            left = (int)(screenResolution.x - newWidth) /2;
            top = (int)(screenResolution.y - newHeight) /2;
        }

        return new Rect(left, top, (int)newWidth+left, (int)(newHeight)+top);
    }

}
