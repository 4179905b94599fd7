// Stand-in for AndroidX core's WindowInsetsCompat: a wrapper of the platform WindowInsets.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /** Wraps the platform insets; the view is where they were dispatched. */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets);
    }

    public int getSystemWindowInsetBottom() {
        return insets.getSystemWindowInsetBottom();
    }

    public int getSystemWindowInsetLeft() {
        return insets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetRight() {
        return insets.getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetTop() {
        return insets.getSystemWindowInsetTop();
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }

    /** The same insets with these system window insets. */
    public WindowInsetsCompat replaceSystemWindowInsets(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }
}
