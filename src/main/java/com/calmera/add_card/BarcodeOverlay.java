package com.calmera.add_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Drawn by ScannerActivity over the whole camera preview: darkens everything but a centred
 * frame where the barcode should be, and draws a red line across the frame.
 */
public class BarcodeOverlay extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Rect frame = new Rect();

    public BarcodeOverlay(Context context) {
        super(context);
        maskPaint.setColor(ContextCompat.getColor(context, R.color.viewfinder_mask));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A wide frame: 80% of the width, 30% of the height, in the middle.
        int frameWidth = width * 8 / 10;
        int frameHeight = height * 3 / 10;
        frame.set((width - frameWidth) / 2, (height - frameHeight) / 2,
                (width + frameWidth) / 2, (height + frameHeight) / 2);

        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, framePaint);
        canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), linePaint);
    }
}
