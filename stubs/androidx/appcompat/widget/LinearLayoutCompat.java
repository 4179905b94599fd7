// Stand-in for AppCompat's LinearLayoutCompat: a LinearLayout whose children carry its LayoutParams.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Unlike AppCompat's LinearLayoutCompat, which extends ViewGroup and measures its children itself,
 * this stub leaves all measuring and layout to the platform LinearLayout.
 */
public class LinearLayoutCompat extends LinearLayout {

    public LinearLayoutCompat(Context context) {
        super(context);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LinearLayout.LayoutParams params = super.generateDefaultLayoutParams();
        return new LayoutParams(params.width, params.height);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    /** The layout params of its children: a LinearLayout's, weight and gravity included. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LinearLayout.LayoutParams) {
                weight = ((LinearLayout.LayoutParams) source).weight;
                gravity = ((LinearLayout.LayoutParams) source).gravity;
            }
        }
    }
}
