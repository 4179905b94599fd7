/*
 * Fades the snackbar's content out while the hide animation runs, then hands the stored event code
 * to bar.hideView when it ends.
 */
package app.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public class HideAnimatorListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar bar;
    public final int event;

    public HideAnimatorListener(BaseTransientBottomBar bar, int event) {
        this.bar = bar;
        this.event = event;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bar.hideView(event);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        SnackbarContentLayout contentLayout = bar.view;
        View messageView = contentLayout.messageView;
        // Alpha is forced to 1 first so the 180 ms fade always starts from fully opaque, with no
        // start delay.
        messageView.setAlpha(1.0F);
        messageView.animate().alpha(0.0F).setDuration(180L).setStartDelay(0L).start();
        // Only a VISIBLE action view is faded; the others keep their alpha.
        if (contentLayout.actionView.getVisibility() == View.VISIBLE) {
            View actionView = contentLayout.actionView;
            actionView.setAlpha(1.0F);
            actionView.animate().alpha(0.0F).setDuration(180L).setStartDelay(0L).start();
        }

    }
}
