/*
 * Draws the camera overlay: a square frame inset from the screen width, a dimmed mask around it, a
 * shutter icon below it, a flash icon in the top-left corner showing cameraFlashOn, an instruction
 * line, and a border that pulses green while autoFocusing is set. Nothing is drawn until
 * setPreviewSize has stored a size. The frame and button geometry is worked out on the first draw
 * and then reused. Each normal draw schedules a redraw of the frame area 100 ms later, so changes
 * to the public flags show up without an explicit invalidate. Once pictureTaken is set, the screen
 * is filled white and the redraw loop stops.
 */
package com.calmera.shoppinglists;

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

/** This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the camera and flash icons and the cropping instructions.
 */
public final class PictureViewfinderView extends View {

    /**
     * Alpha steps used one per frame while focusing: 0, 128, 255, 128, then repeat. At 100 ms per
     * frame one pulse lasts 400 ms.
     */
    private static final int[] SCANNER_ALPHA = {0, 128, 255, 128};
    private static final long ANIMATION_DELAY = 100L;
    private static final int OPAQUE = 0xFF;

    /**
     * Public flags read on every draw.
     */
    public boolean autoFocusing = false;
    public boolean pictureTaken = false;
    public boolean cameraFlashOn = false;
    private Drawable cameraButtonIcon;
    private Drawable cameraFlashOnIcon;
    private Drawable cameraFlashOffIcon;

    /**
     * frame and cameraButtonRect stay null until the first draw that has a preview size.
     */
    private Rect frame;
    private Rect cameraButtonRect;
    private Rect fullScreen;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private int scannerAlpha;
    private Point screen;
    private Camera.Size pictureSize;
    private Camera.Size previewSize;

    // This constructor is used when the class is built from an XML resource.
    public PictureViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cameraButtonIcon = getContext().getResources().getDrawable(R.drawable.camera_48b);
        cameraFlashOnIcon = getContext().getResources().getDrawable(R.drawable.camera_flash_on);
        cameraFlashOffIcon = getContext().getResources().getDrawable(R.drawable.camera_flash_off);

        // Screen size is read once here; fullScreen is the area filled white after a capture.
        screen = getScreenResolution();
        fullScreen = new Rect(0, 0, screen.x, screen.y);

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        scannerAlpha = 0;
    }

    /**
     * Null until the first draw has placed the button.
     */
    public Rect getCameraButtonRect()
    {
        return cameraButtonRect;
    }

    public Camera.Size getPictureSize()
    {
        return this.pictureSize;
    }

    public Camera.Size getPreviewSize()
    {
        return this.previewSize;
    }

    public void setPictureSize(Camera.Size size)
    {
        this.pictureSize = size;
    }

    public void setPreviewSize(Camera.Size size)
    {
        this.previewSize = size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Returning here also skips the delayed redraw at the end, so no redraw loop starts from
        // this view until something else invalidates it.
        if (previewSize == null)
            return;

        if (frame == null) {
            frame = getFramingRect();

            // Centres the shutter icon under the frame, 60 px below it. E.g. a frame from 20 to
            // 700 and a 96-px icon gives left = 360 - 48 = 312.
            int buttonLeft = (int)((frame.left + frame.right)/2.0 - cameraButtonIcon.getIntrinsicWidth()/2.0);
            int buttonTop = frame.bottom + 60;
            cameraButtonRect = new Rect(buttonLeft, buttonTop, buttonLeft + cameraButtonIcon.getIntrinsicWidth(), buttonTop + cameraButtonIcon.getIntrinsicHeight());

            cameraButtonIcon.setBounds(cameraButtonRect);
            // Both flash icons sit at the top-left corner at their intrinsic size.
            cameraFlashOnIcon.setBounds(new Rect(0, 0, cameraFlashOnIcon.getIntrinsicWidth(), cameraFlashOnIcon.getIntrinsicHeight()));
            cameraFlashOffIcon.setBounds(new Rect(0, 0, cameraFlashOffIcon.getIntrinsicWidth(), cameraFlashOffIcon.getIntrinsicHeight()));
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int edgePadding = 4;

        // Returning before postInvalidateDelayed ends the animation loop after a capture.
        if (pictureTaken)
        {
            // Fill the whole screen white
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(fullScreen, paint);

            return;
        }

        // One colour for all four mask rectangles: the result colour once a bitmap is stored, the
        // mask colour otherwise.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Draw the exterior (i.e. outside the framing rect) darkened
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 offsets start the mask one pixel past frame.right and frame.bottom, so the
        // frame's edge pixels stay uncovered.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        cameraButtonIcon.draw(canvas);

        if (cameraFlashOn)
            cameraFlashOnIcon.draw(canvas);
        else
            cameraFlashOffIcon.draw(canvas);

        // Draw instructions
        paint.setColor(Color.WHITE);

        paint.setTextSize(28);
        String instructionStr = "Photo will be cropped on the white rectangle";
        float instructionStrWidth = paint.measureText(instructionStr);
        // Centres the text under the frame. If it would start left of 0 at 28 px, it is measured
        // once more at 22 px, with no further check.
        float instructionLeft = (frame.right + frame.left)/2 - instructionStrWidth/2;
        if (instructionLeft < 0) {
            paint.setTextSize(22);
            instructionStrWidth = paint.measureText(instructionStr);
            instructionLeft = (frame.right + frame.left)/2 - instructionStrWidth/2;
        }
        canvas.drawText(instructionStr, instructionLeft, frame.bottom + 30, paint);

        paint.setStrokeWidth(edgePadding*3);
        paint.setColor(getResources().getColor(R.color.kr_menu_blue));
        paint.setAlpha(OPAQUE);

        if (autoFocusing)
        {
            paint.setColor(Color.GREEN);
            // Post-increment reads the current index, then advances; after index 3 it wraps to 0.
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha++]);
            if (scannerAlpha >= SCANNER_ALPHA.length)
                scannerAlpha = 0;
        }
        else
            paint.setColor(Color.WHITE);

        // A 12-px stroke centred 4 px inside each edge spans from 2 px outside to 10 px inside the
        // frame.
        paint.setStrokeWidth(edgePadding*3);

        // Top
        canvas.drawLine(frame.left, frame.top + edgePadding, frame.right, frame.top + edgePadding, paint);
        // Bottom
        canvas.drawLine(frame.left, frame.bottom - edgePadding, frame.right, frame.bottom - edgePadding, paint);

        // Left
        canvas.drawLine(frame.left + edgePadding, frame.top, frame.left + edgePadding, frame.bottom, paint);
        // Right
        canvas.drawLine(frame.right - edgePadding, frame.top, frame.right - edgePadding, frame.bottom, paint);

        // Request another update at the animation interval, but only repaint the framing rect,
        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Size of the default display in pixels, read through the window manager.
     */
    public Point getScreenResolution() {

        WindowManager manager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    /**
     * Right and bottom both use the screen width, so the frame is square. On a 720 x 1280 screen
     * it is (20, 20)–(700, 700).
     */
    public Rect getFramingRect() {
        Point screenResolution = getScreenResolution();
        int offset = 20;
        return new Rect(offset, offset, screenResolution.x - offset, screenResolution.x - offset);
    }

    /**
     * Clearing the result bitmap sets the mask back to maskColor on the next draw.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Store a result bitmap so the area outside the frame is drawn in the result color.
     *
     * @param bitmap The result image.
     */
    public void drawResultBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        invalidate();
    }
}
