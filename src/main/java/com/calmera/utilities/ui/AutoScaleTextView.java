/*
 * Every text change and every width change runs refitText. It measures the text at the size taken
 * from the layout at construction. If that is wider than the room inside the padding, it scales
 * the size down in proportion, never below 8sp. The size is set in pixels only when it differs
 * from the current one.
 */
package com.calmera.utilities.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text until it fits its width, for barcode numbers of any
 * length; the size from the layout is the largest it uses.
 */
public class AutoScaleTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private final Paint measurePaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This is read once, before any refit, so later setTextSize calls never raise the ceiling.
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth() is 0 before the first layout, so the fit then waits for onSizeChanged.
        refitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width affects the fit, so a change in height alone skips the refit.
        if (w != oldw) {
            refitText(w);
        }
    }

    private void refitText(int viewWidth) {
        // Called from the super constructor's setText, before this class's fields exist.
        if (maxTextSize == 0 || viewWidth <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        measurePaint.set(getPaint());
        measurePaint.setTextSize(maxTextSize);
        float textWidth = measurePaint.measureText(text);
        float size = maxTextSize;
        if (textWidth > available) {
            // Width grows about linearly with size. Text 300px wide at 40px, in 200px of room,
            // gets 40*200/300 ≈ 26.7px, unless 8sp is larger.
            size = Math.max(minSize, maxTextSize * available / textWidth);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
