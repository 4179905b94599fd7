// Stand-in for AppCompat's LinearLayoutCompat: a LinearLayout whose children carry a_2 params.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutCompat extends LinearLayout {

    public LinearLayoutCompat(Context context) {
        super(context);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each child's weight comes from its a_2.a, so a change to a is applied at the next measure. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (params instanceof a_2) {
                ((a_2) params).weight = ((a_2) params).a;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public a_2 generateLayoutParams(AttributeSet attrs) {
        return new a_2(getContext(), attrs);
    }

    @Override
    protected a_2 generateDefaultLayoutParams() {
        LinearLayout.LayoutParams params = super.generateDefaultLayoutParams();
        return new a_2(params.width, params.height);
    }

    @Override
    protected a_2 generateLayoutParams(ViewGroup.LayoutParams params) {
        return new a_2(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof a_2;
    }

    /** Layout params whose field a is the child's weight. */
    public static class a_2 extends LinearLayout.LayoutParams {
        public float a;

        public a_2(Context context, AttributeSet attrs) {
            super(context, attrs);
            a = weight;
        }

        public a_2(int width, int height) {
            super(width, height);
        }

        public a_2(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LinearLayout.LayoutParams) {
                a = ((LinearLayout.LayoutParams) source).weight;
                gravity = ((LinearLayout.LayoutParams) source).gravity;
            }
        }
    }
}
