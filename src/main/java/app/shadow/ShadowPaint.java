package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaint {
    /**
     * Each stop array has the same length as its color array below: three radial, four sweep.
     */
    public static final float[] radialStops = {0f, 0.5f, 1f};
    public static final float[] sweepStops = {0f, 0f, 0.5f, 1f};
    public static final int[] radialColors = new int[3];
    public static final int[] sweepColors = new int[4];
    public final Path path = new Path();
    public Paint clearPaint = new Paint();
    public final Paint fillPaint;
    public final Paint keyPaint = new Paint();
    public final Paint ambientPaint;
    public int keyColor, ambientColor, spotColor;

    public ShadowPaint() {
        // This runs before fillPaint is assigned, but it only touches keyPaint, which its field
        // initializer has already created.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(Paint.DITHER_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        // The copy takes fillPaint's flags and FILL style, so it must come after setStyle.
        ambientPaint = new Paint(fillPaint);
    }

    public final void setBaseColor(int color) {
        keyColor = ColorUtils.setAlphaComponent(color, 68);
        ambientColor = ColorUtils.setAlphaComponent(color, 20);
        spotColor = ColorUtils.setAlphaComponent(color, 0);
        keyPaint.setColor(keyColor);
    }
}
