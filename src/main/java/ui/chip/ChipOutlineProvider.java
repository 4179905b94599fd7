/*
 * Supplies a Chip's view outline for shadow casting by copying the outline of chip.chipDrawable.
 */
package ui.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

public class ChipOutlineProvider extends ViewOutlineProvider
{
    /**
     * Read on each getOutline call, so the drawable present at that moment is the one used.
     */
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(View view, Outline outline) {
        // Without chip.chipDrawable, the outline gets alpha 0, so the view casts no shadow.
        if (chip.chipDrawable != null)
            chip.chipDrawable.getOutline(outline);
        else
            outline.setAlpha(0.0f);
    }
}
