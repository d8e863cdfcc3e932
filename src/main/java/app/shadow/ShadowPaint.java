package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPaint {
    /**
     * Each stop array has the same length as its color array below: three for edges, four for
     * corners.
     */
    public static final float[] edgePositions = {0f, 0.5f, 1f};
    public static final float[] cornerPositions = {0f, 0f, 0.5f, 1f};
    public static final int[] edgeColors = new int[3];
    public static final int[] cornerColors = new int[4];
    public final Path path = new Path();
    public Paint transparentPaint = new Paint();
    public final Paint cornerShadowPaint;
    public final Paint shadowPaint = new Paint();
    public final Paint edgeShadowPaint;
    public int shadowStartColor, shadowMiddleColor, shadowEndColor;

    public ShadowPaint() {
        // This runs before cornerShadowPaint is assigned, but it only touches shadowPaint, which its
        // field initializer has already created.
        setShadowColor(Color.BLACK);
        transparentPaint.setColor(Color.TRANSPARENT);
        cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        // The copy takes cornerShadowPaint's flags and FILL style, so it must come after setStyle.
        edgeShadowPaint = new Paint(cornerShadowPaint);
    }

    public final void setShadowColor(int color) {
        shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
        shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
        shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
        shadowPaint.setColor(shadowStartColor);
    }
}
