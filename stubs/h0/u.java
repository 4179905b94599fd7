// Stand-in for AndroidX core's WindowInsetsCompat: a wrapper of the platform WindowInsets.
package h0;

import android.view.View;
import android.view.WindowInsets;

public class u {
    private final WindowInsets insets;

    private u(WindowInsets insets) {
        this.insets = insets;
    }

    /** Wraps the platform insets; the view is where they were dispatched. */
    public static u i(WindowInsets insets, View view) {
        return new u(insets);
    }

    /** System window inset at the bottom. */
    public int a() {
        return insets.getSystemWindowInsetBottom();
    }

    public int b() {
        return insets.getSystemWindowInsetLeft();
    }

    public int c() {
        return insets.getSystemWindowInsetRight();
    }

    public int d() {
        return insets.getSystemWindowInsetTop();
    }

    public boolean e() {
        return insets.isConsumed();
    }

    /** The same insets with these system window insets. */
    public u f(int left, int top, int right, int bottom) {
        return new u(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public WindowInsets g() {
        return insets;
    }
}
