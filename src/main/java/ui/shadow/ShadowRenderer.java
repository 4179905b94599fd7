/*
 * Holds the paints and path for drawing a shadow in three shades of one base colour, at alpha 68,
 * 20 and 0. The constructor starts from black, and setBaseColor recomputes the shades and
 * recolours the edge paint.
 */
package ui.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    public static final int[] startColors = new int[3];
    public static final float[] startStops = {0.0f, 0.5f, 1.0f};
    public static final int[] endColors = new int[4];
    public static final float[] endStops = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Paint fillPaint;
    public int shadowEndColor;
    public final Paint cornerPaint;
    public final Paint edgePaint;
    public int shadowMidColor;
    public final Path path;
    public int shadowStartColor;

    public ShadowRenderer() {
        this.path = new Path();
        setBaseColor(Color.BLACK);
        // Dithering softens banding in the shadow's fill.
        this.fillPaint = new Paint(Paint.DITHER_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint();
        // Relies on setBaseColor having run first; otherwise shadowStartColor would still be 0.
        this.edgePaint.setColor(this.shadowStartColor);
        // The copy takes fillPaint's dither flag and fill style, so corners draw the same way as
        // fills.
        this.cornerPaint = new Paint(this.fillPaint);
    }

    public void setBaseColor(int color) {
        // Only the alpha changes and the RGB is kept: black gives 0x44000000 at the start,
        // 0x14000000 in the middle and fully transparent at the end.
        this.shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
        this.shadowMidColor = ColorUtils.setAlphaComponent(color, 20);
        this.shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
        // Null only during the constructor's first call, which colours the edge paint itself.
        if (this.edgePaint != null)
            this.edgePaint.setColor(this.shadowStartColor);
    }
}
