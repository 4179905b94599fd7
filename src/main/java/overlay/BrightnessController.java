/*
 * The constructor adds the overlay view to the window manager, so the overlay shows as soon as the
 * object exists; ReleaseTask removes it. setIntensity and setColor only recolor the two layers and
 * invalidate the view.
 */
package overlay;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.WindowManager;

/**
 * One full-screen accessibility overlay with two layers: a black dimming layer and a tint layer.
 */
public class BrightnessController {
    public final ServiceCallback callback;
    public final View view;
    public final ColorDrawable dimLayer = new ColorDrawable(Color.TRANSPARENT);
    public final ColorDrawable tintLayer = new ColorDrawable(Color.TRANSPARENT);

    public BrightnessController(ServiceCallback callback) {
        this.callback = callback;
        view = new View(callback.getApplicationContext());
        // LayerDrawable draws the dim layer first and the tint over it.
        view.setBackground(new LayerDrawable(new Drawable[]{dimLayer, tintLayer}));
        // Not touchable and not focusable, so input passes to the apps below; the layout flags let
        // the view cover the whole screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        callback.getWindowManager().addView(view, params);
    }

    /** intensity 0..1000, 1000 = no dimming: the black layer's alpha grows from 0 at 1000 to 255 at 0. */
    public void setIntensity(int intensity) {
        // Integer math: intensity 600 gives 400 * 255 / 1000 = 102, about 40 percent black.
        dimLayer.setColor(Color.argb((1000 - intensity) * 255 / 1000, 0, 0, 0));
        view.invalidate();
    }

    /** 0..255 each. */
    public void setColor(int alpha, int red, int green, int blue) {
        // An alpha of 0 makes the tint invisible whatever the color.
        tintLayer.setColor(Color.argb(alpha, red, green, blue));
        view.invalidate();
    }
}
