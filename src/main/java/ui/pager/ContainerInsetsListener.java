/*
 * Applies window insets to a ViewPager and its pages. The pager first handles the insets by
 * default; if any remain, the same insets are offered to each child, and the result keeps, on each
 * side, the smallest system-window inset seen. The Rect is reused across calls as scratch storage
 * instead of being allocated per call.
 */
package ui.pager;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ContainerInsetsListener implements OnApplyWindowInsetsListener {

    public final ViewPager container;

    public final Rect insetsRect;

    public ContainerInsetsListener(ViewPager container) {
        this.container = container;
        this.insetsRect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Default handling on the pager itself comes first; if it consumes the insets, nothing is
        // left to pass to children.
        WindowInsetsCompat dispatchedInsets = ViewCompat.onApplyWindowInsets(view, insets);
        if (dispatchedInsets.isConsumed()) {
            return dispatchedInsets;
        }

        // Starting from the pager's own insets means the minimums below can only shrink them.
        Rect rect = this.insetsRect;
        rect.left = dispatchedInsets.getSystemWindowInsetLeft();
        rect.top = dispatchedInsets.getSystemWindowInsetTop();
        rect.right = dispatchedInsets.getSystemWindowInsetRight();
        rect.bottom = dispatchedInsets.getSystemWindowInsetBottom();

        // Dispatch the insets to every child and keep the smallest inset on each side
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            WindowInsetsCompat childInsets = dispatchedInsets;

            // Child dispatch needs platform WindowInsets, available from API 21; below that each
            // child counts as leaving the insets unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WindowInsets platformInsets = dispatchedInsets.toWindowInsets();
                if (platformInsets != null) {
                    WindowInsets childPlatformInsets = child.dispatchApplyWindowInsets(platformInsets);
                    // An unchanged result keeps dispatchedInsets and skips the conversion.
                    // Example: with a top inset of 48, if one child returns 0 at the top and
                    // another 48, rect.top ends at 0.
                    if (!childPlatformInsets.equals(platformInsets)) {
                        childInsets = WindowInsetsCompat.toWindowInsetsCompat(childPlatformInsets, child);
                    }
                }
            }

            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }

        // Only the system-window insets are replaced; the other parts of dispatchedInsets carry
        // through unchanged.
        return dispatchedInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
