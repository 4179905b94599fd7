package ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    /**
     * Static, so all renderers share these arrays. Each stops array has the same length as its
     * colors array.
     */
    public static final int[] startColors = new int[3];
    public static final float[] startStops = {0.0f, 0.5f, 1.0f};
    public static final int[] endColors = new int[4];
    public static final float[] endStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint fillPaint;
    public int endAlpha;
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public int midAlpha;
    public final Path path;
    public int startAlpha;

    public ShadowRenderer() {
        this.path = new Path();
        setBaseColor(-16777216);
        // Flag 4 is Paint.DITHER_FLAG.
        Paint paint2 = new Paint(4);
        this.fillPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        Paint paint3 = new Paint();
        this.edgePaint = paint3;
        // Relies on setBaseColor having run first; otherwise startAlpha would still be 0.
        paint3.setColor(this.startAlpha);
        // Copies fillPaint's settings as they are now; later changes to fillPaint do not carry
        // over.
        this.cornerPaint = new Paint(paint2);
    }

    public void setBaseColor(int color) {
        this.startAlpha = ColorUtils.setAlphaComponent(color, 68);
        this.midAlpha = ColorUtils.setAlphaComponent(color, 20);
        this.endAlpha = ColorUtils.setAlphaComponent(color, 0);
        // Null only during the constructor's first call, which colours the edge paint itself.
        if (this.edgePaint != null)
            this.edgePaint.setColor(this.startAlpha);
    }
}
