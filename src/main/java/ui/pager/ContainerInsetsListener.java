package ui.pager;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import h0.l_2;
import h0.p;
import h0.u;

/**
 * Applies window insets to a container and returns, per side, the smallest value its children
 * report.
 */
public class ContainerInsetsListener implements l_2 {

    public final b container;

    public final Rect insetsRect;

    public ContainerInsetsListener(b container) {
        this.container = container;
        this.insetsRect = new Rect();
    }

    @Override
    public u a(View view, u insets) {
        u dispatchedInsets = p.o(view, insets);
        if (dispatchedInsets.e()) {
            return dispatchedInsets;
        }

        // One Rect field is reused and overwritten on every call. It starts from the container's
        // values, so a side can only shrink.
        Rect rect = this.insetsRect;
        rect.left = dispatchedInsets.b();
        rect.top = dispatchedInsets.d();
        rect.right = dispatchedInsets.c();
        rect.bottom = dispatchedInsets.a();

        // Dispatch the insets to every child and keep the smallest inset on each side
        int childCount = this.container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            u childInsets = dispatchedInsets;

            // dispatchApplyWindowInsets exists only from API 21. Below that, each child counts
            // with the container's values.
            if (Build.VERSION.SDK_INT >= 21) {
                WindowInsets insets0 = dispatchedInsets.g();
                if (insets0 != null) {
                    WindowInsets insets1 = child.dispatchApplyWindowInsets(insets0);
                    // A child that leaves the insets unchanged keeps the container's values, so it
                    // lowers no side.
                    if (!insets1.equals(insets0)) {
                        childInsets = u.i(insets1, child);
                    }
                }
            }

            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }

        // With no children the container's values come back as they are. If top is 48 and one
        // child returns 0, top ends at 0.
        return dispatchedInsets.f(rect.left, rect.top, rect.right, rect.bottom);
    }
}
