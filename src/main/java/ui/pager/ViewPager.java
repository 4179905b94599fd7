/*
 * Measures every child to exactly the pager's size minus padding and lays them all out at the
 * padding corner, so the children sit on top of one another. The constructor converts platform
 * insets to the compat type for ContainerInsetsListener and converts its result back.
 */
package ui.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;

/**
 * Pager container: every child fills it. Window insets go through ContainerInsetsListener, so
 * each side keeps the smallest inset that a child leaves.
 */
public class ViewPager extends ViewGroup {

    public ViewPager(Context context) {
        super(context);
        final ContainerInsetsListener insetsListener = new ContainerInsetsListener(this);
        setOnApplyWindowInsetsListener((view, insets) -> insetsListener.onApplyWindowInsets(view,
                WindowInsetsCompat.toWindowInsetsCompat(insets, view)).toWindowInsets());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // For a 1080 px width with 16 px padding on each side, each child is measured at exactly
        // 1048 px.
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child coordinates are relative to the pager, which is why the layout bounds passed
            // in are not used.
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
