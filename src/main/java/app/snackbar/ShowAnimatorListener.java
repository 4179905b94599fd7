/*
 * Fades the snackbar's content in as the show animation starts, and calls bar.onViewShown when the
 * animation ends.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class ShowAnimatorListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar bar;

    public ShowAnimatorListener(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bar.onViewShown();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout contentLayout = bar.view;
        View messageView = contentLayout.messageView;
        // The message starts at 0 and fades in over 180 ms after a 70 ms delay, so it is fully
        // shown 250 ms after the animation starts.
        messageView.setAlpha(0.0F);
        messageView.animate().alpha(1.0F).setDuration(180L).setStartDelay(70L).start();
        // The action view fades only when VISIBLE; a hidden or gone action is left alone.
        if (contentLayout.actionView.getVisibility() == View.VISIBLE) {
            View actionView = contentLayout.actionView;
            actionView.setAlpha(0.0F);
            actionView.animate().alpha(1.0F).setDuration(180L).setStartDelay(70L).start();
        }

    }
}
