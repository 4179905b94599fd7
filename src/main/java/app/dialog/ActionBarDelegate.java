/*
 * Declares what an action bar implementation provides: a themed context, hide-on-scroll and show
 * or hide control, along with the layout params and listener types its children and callers use.
 */
package app.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import app.res.StyleableAttrs;

public abstract class ActionBarDelegate {
    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = 0;

        /**
         * Params built from a size default their gravity to START with vertical centering.
         */
        public ActionBarLayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        /**
         * Gravity is read from the first entry of actionBarLayout, 0 if unset, and the array is
         * recycled once read.
         */
        public ActionBarLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.actionBarLayout);
            this.gravity = array.getInt(0, 0);
            array.recycle();
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super(source);
            this.gravity = source.gravity;
        }

        /**
         * Params copied from a generic LayoutParams keep gravity 0.
         */
        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Deprecated
    public static abstract class ActionBarCallback {
        public abstract void onDismissed();
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public abstract Context getThemedContext();

    public abstract void setHideOnScrollEnabled(boolean hideOnScroll);

    public abstract void setShowing(boolean visible);
}
