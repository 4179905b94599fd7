// Stand-in for Material's BaseTransientBottomBar: a bar laid over the bottom of a window that slides in, waits its duration, then slides out.
package com.google.android.material.snackbar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.snackbar.DismissAnimatorListener;
import app.snackbar.DismissRunnable;
import app.snackbar.HideAnimatorListener;
import app.snackbar.ShowAnimatorListener;

public abstract class BaseTransientBottomBar {
    public static final int LENGTH_SHORT = -1;
    static final int ANIMATION_MS = 250;

    /** The content view: the message and the action button. */
    public final SnackbarContentLayout view;
    final ViewGroup parent;
    boolean hiding;

    BaseTransientBottomBar(ViewGroup parent, SnackbarContentLayout content) {
        this.parent = parent;
        this.view = content;
    }

    /** Shows the bar: adds it at the bottom of the parent and slides it in. */
    public void show() {
        if (view.getParent() != null) {
            return;
        }
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        int width = parent.getWidth();
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST) : View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        ValueAnimator in = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getMeasuredHeight(), 0f);
        in.setDuration(ANIMATION_MS);
        in.addListener(new ShowAnimatorListener(this));
        in.start();
    }

    /** Called when the show animation ends: the hide is queued on the main thread after LENGTH_SHORT's 1.5 s. */
    public void onViewShown() {
        new Handler(Looper.getMainLooper()).postDelayed(new DismissRunnable(new SnackbarRecord(this)), 1500);
    }

    /**
     * Hides the bar for the given event. The first call slides and fades the bar out; the hide
     * animation's listeners call this again when it ends, and that call removes the bar.
     */
    public void hideView(int event) {
        ViewGroup current = (ViewGroup) view.getParent();
        if (current == null) {
            return;
        }
        if (!hiding) {
            hiding = true;
            ValueAnimator slide = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight());
            slide.addListener(new HideAnimatorListener(this, event));
            ValueAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
            fade.addListener(new DismissAnimatorListener(this, event));
            AnimatorSet out = new AnimatorSet();
            out.playTogether(slide, fade);
            out.setDuration(ANIMATION_MS);
            out.start();
            return;
        }
        current.removeView(view);
    }
}
