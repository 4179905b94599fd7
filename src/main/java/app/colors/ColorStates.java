/*
 * Holds shared Android state-set arrays and static helpers for reading colors out of a
 * ColorStateList. getAlphaColorForState looks up the color for one state set and, on API 21 and
 * later, doubles its alpha. validateRippleColor turns a null ripple list into a transparent one
 * and logs a warning on API 22 to 27 when the default color is invisible but the pressed color is
 * not. hasEnabledInteractiveState tests a state set. The class keeps no instance state; only
 * static constants are shared.
 */
package app.colors;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

public class ColorStates {

    /**
     * Read once when the class loads. The alpha doubling below starts at Lollipop.
     */
    public static final boolean isLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    /**
     * Each array is a state set passed to ColorStateList.getColorForState, which returns the color
     * of the first list entry whose states are all present in the set.
     */
    public static final int[] PRESSED_STATE = new int[]{
        android.R.attr.state_pressed
    };

    public static final int[] HOVERED_FOCUSED_STATE = new int[]{
        android.R.attr.state_hovered,
        android.R.attr.state_focused
    };

    public static final int[] FOCUSED_STATE = new int[]{
        android.R.attr.state_focused
    };

    public static final int[] HOVERED_STATE = new int[]{
        android.R.attr.state_hovered
    };

    public static final int[] SELECTED_PRESSED_STATE = new int[]{
        android.R.attr.state_selected,
        android.R.attr.state_pressed
    };

    public static final int[] SELECTED_HOVERED_FOCUSED_STATE = new int[]{
        android.R.attr.state_selected,
        android.R.attr.state_hovered,
        android.R.attr.state_focused
    };

    public static final int[] SELECTED_FOCUSED_STATE = new int[]{
        android.R.attr.state_selected,
        android.R.attr.state_focused
    };

    public static final int[] SELECTED_HOVERED_STATE = new int[]{
        android.R.attr.state_selected,
        android.R.attr.state_hovered
    };

    public static final int[] SELECTED_STATE = new int[]{
        android.R.attr.state_selected
    };

    /**
     * validateRippleColor uses this set to read the color a ripple shows while pressed.
     */
    public static final int[] ENABLED_PRESSED_STATE = new int[]{
        android.R.attr.state_enabled,
        android.R.attr.state_pressed
    };



    public static final String TAG = ColorStates.class.getSimpleName();

    /**
     * Gets the ColorStateList's color for the given state set and, on Lollipop
     * and later, doubles its alpha (capped at 255).
     *
     * @param color the ColorStateList.
     * @param stateSet the state set to get the mapped color for.
     */
    public static int getAlphaColorForState(ColorStateList color, int[] stateSet) {
        int finalColor;

        // Fall back to transparent if there isn't a list provided.
        if (color != null) {
            // When no entry of the list matches stateSet, the list's default color is returned
            // instead.
            finalColor = color.getColorForState(stateSet, color.getDefaultColor());
        } else {
            // Transparent has alpha 0, so the doubling below leaves it transparent.
            finalColor = Color.TRANSPARENT;
        }

        if (isLollipop) {
            // Doubling makes the color twice as opaque while keeping its RGB channels: alpha 64
            // becomes 128, while alpha 144 gives 288 and is capped to 255 on the next line.
            int calculatedAlpha = Color.alpha(finalColor) * 2;
            int newAlpha = Math.min(calculatedAlpha, 255);
            return ColorUtils.setAlphaComponent(finalColor, newAlpha);
        } 
        else {
            return finalColor;
        }
    }

    /**
     * Returns the given list itself when it is not null, so callers always get a non-null list;
     * null becomes a one-color transparent list.
     */
    public static ColorStateList validateRippleColor(ColorStateList rippleColor) {
        if (rippleColor != null) {
            // The warning fires only on API 22 through 27, and only when the default color is
            // fully transparent while the enabled-and-pressed color is not. The 0 fallback means a
            // list with no matching pressed entry never warns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
                && Color.alpha(rippleColor.getDefaultColor()) == 0
                && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE, 0)) != 0) {
                Log.w(
                    TAG,
                    "Use a non-transparent color for the default color as it will be used to finish"
                       + " ripple animations.");
            }

            return rippleColor;
        } else {
            return ColorStateList.valueOf(Color.TRANSPARENT);
        }
    }

    // True if the state set is enabled and also focused, pressed or hovered.
    public static boolean hasEnabledInteractiveState(int[] stateSet) {
        // Order and duplicates in stateSet do not matter: {state_enabled, state_pressed} gives
        // true, {state_pressed} alone gives false, and an empty array gives false.
        boolean hasEnabledState = false;
        boolean hasInteractiveState = false;
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                hasEnabledState = true;
            } 
            else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasInteractiveState = true;
            }
        }
        return hasEnabledState && hasInteractiveState;
    }
}
