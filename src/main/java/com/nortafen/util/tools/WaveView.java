/*
 * Keeps the animatable values in plain fields read by onDraw; each setter stores and invalidates,
 * and only setWaveColor also rebuilds the shader. createShader runs on every size change and
 * whenever colors change once the view has a size; onDraw then turns the ratios into a scale and
 * translation of the shader's local matrix and fills the chosen shape with it. Nothing is drawn
 * before the view has a size or while showWave is false.
 */
package com.nortafen.util.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.nortafen.util.R;

/**
 * Water in a circle or square with two sine waves, one behind the other. The waves are drawn once
 * into a bitmap shader; amplitude, wave length, shift and water level then only move and scale
 * that shader, so WaveHelper can animate them cheaply. Attributes: R.styleable.WaveView.
 */
public class WaveView extends View {

    public enum ShapeType { CIRCLE, SQUARE }

    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    private static final float DEFAULT_WAVE_LENGTH_RATIO = 1.0f;
    private static final float DEFAULT_WAVE_SHIFT_RATIO = 0.0f;
    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");

    private final Matrix shaderMatrix = new Matrix();
    private final Paint viewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BitmapShader waveShader;
    /**
     * Y of the waves' resting line in the bitmap, half the height; onDraw scales the amplitude
     * about this line.
     */
    private float defaultWaterLevel;

    private boolean showWave;
    private float amplitudeRatio;
    private float waveLengthRatio;
    private float waveShiftRatio;
    private float waterLevelRatio;
    private int behindWaveColor;
    private int frontWaveColor;
    private ShapeType shapeType;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When attrs is null, as from the one-argument constructor, each read below falls back to
        // the style or to the default given.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyleAttr, 0);
        amplitudeRatio = a.getFloat(R.styleable.WaveView_amplitudeRatio, DEFAULT_AMPLITUDE_RATIO);
        waveLengthRatio = a.getFloat(R.styleable.WaveView_waveLengthRatio, DEFAULT_WAVE_LENGTH_RATIO);
        waveShiftRatio = a.getFloat(R.styleable.WaveView_waveShiftRatio, DEFAULT_WAVE_SHIFT_RATIO);
        waterLevelRatio = a.getFloat(R.styleable.WaveView_waveWaterLevel, DEFAULT_WATER_LEVEL_RATIO);
        behindWaveColor = a.getColor(R.styleable.WaveView_behindWaveColor, DEFAULT_BEHIND_WAVE_COLOR);
        frontWaveColor = a.getColor(R.styleable.WaveView_frontWaveColor, DEFAULT_FRONT_WAVE_COLOR);
        // An attribute value of 1 gives SQUARE; any other value, and an unset attribute, give
        // CIRCLE.
        shapeType = a.getInt(R.styleable.WaveView_waveShapeLib, 0) == 1 ? ShapeType.SQUARE : ShapeType.CIRCLE;
        // Off by default, so nothing is drawn until setShowWave(true), which WaveHelper.start
        // calls.
        showWave = a.getBoolean(R.styleable.WaveView_showWave, false);
        a.recycle();
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        // The shape is applied only in onDraw, so a redraw is enough here.
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        // Colors are baked into the bitmap, so it is rebuilt; before the view has a size
        // createShader returns at once and the colors take effect at the first onSizeChanged.
        createShader();
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** Horizontal offset of the waves, as a fraction of the width; 0 to 1 is one full wave. */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    /** Height of the water, 0 empty to 1 full. */
    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /** Wave height as a fraction of the view height; 0.05 by default. */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is exactly one view in size, so it is redrawn whenever the size changes.
        createShader();
    }

    /** Draws both waves at the default ratios into a bitmap one view in size. */
    private void createShader() {
        int width = getWidth();
        int height = getHeight();
        // A view not laid out yet has no size; waveShader then stays null and onDraw skips
        // drawing.
        if (width <= 0 || height <= 0) return;
        // Wave length ratio 1 makes one sine period span the width: with width 400, sin(x *
        // angularFrequency) completes one cycle from x = 0 to x = 400.
        double angularFrequency = 2.0f * Math.PI / DEFAULT_WAVE_LENGTH_RATIO / width;
        // With height 200, the amplitude is 10 px and the resting line lies at y 100, so the
        // crests range from 90 to 110.
        float amplitude = height * DEFAULT_AMPLITUDE_RATIO;
        defaultWaterLevel = height * DEFAULT_WATER_LEVEL_RATIO;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setStrokeWidth(2);

        // One more column and row than the view, so x = width is drawn and every line reaches past
        // the bottom edge.
        int endX = width + 1;
        int endY = height + 1;
        float[] waveY = new float[endX];
        wavePaint.setColor(behindWaveColor);
        for (int x = 0; x < endX; x++) {
            // Each column gets a vertical line from the curve down to the bottom; since canvas y
            // grows downward, the filled part below the curve is the water.
            waveY[x] = (float) (defaultWaterLevel + amplitude * Math.sin(x * angularFrequency));
            canvas.drawLine(x, waveY[x], x, endY, wavePaint);
        }
        // The front wave is the same curve a quarter wave further on.
        wavePaint.setColor(frontWaveColor);
        // With width 400, shift is 100 and endX 401, so column 350 reads waveY[450 % 401], that is
        // waveY[49]; the modulo wraps the lookup back into the array.
        int shift = width / 4;
        for (int x = 0; x < endX; x++) {
            canvas.drawLine(x, waveY[(x + shift) % endX], x, endY, wavePaint);
        }
        // REPEAT across lets any horizontal shift keep the wave continuous; CLAMP down the height
        // repeats the edge rows, an empty top row above the crests and a filled bottom row, when
        // the water is moved up or down.
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        viewPaint.setShader(waveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showWave || waveShader == null) return;
        // Scales y about the resting line, so only the wave height changes: an amplitude ratio of
        // 0.02 gives a y scale of 0.4, and a 10 px crest becomes 4 px; the x scale is 1 while the
        // wave length ratio stays 1.
        shaderMatrix.setScale(waveLengthRatio / DEFAULT_WAVE_LENGTH_RATIO,
                amplitudeRatio / DEFAULT_AMPLITUDE_RATIO, 0, defaultWaterLevel);
        // Level 0.8 with height 200 moves the shader by -60 px, raising the line from y 100 to 40;
        // level 0 moves it to the bottom (empty), and level 1 to the top (full). A shift of 0.25
        // at width 400 moves the waves 100 px, wrapped by REPEAT.
        shaderMatrix.postTranslate(waveShiftRatio * getWidth(),
                (DEFAULT_WATER_LEVEL_RATIO - waterLevelRatio) * getHeight());
        waveShader.setLocalMatrix(shaderMatrix);
        if (shapeType == ShapeType.SQUARE) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), viewPaint);
        } else {
            // The circle is centred and as wide as the shorter side; in a non-square view, the
            // parts outside it stay blank.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, viewPaint);
        }
    }
}
