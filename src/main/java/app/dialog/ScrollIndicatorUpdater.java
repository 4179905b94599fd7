package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertController;

/**
 * Sets the first state of the indicators around the dialog's scroll view.
 */
public class ScrollIndicatorUpdater implements Runnable {
    public final AlertController controller;
    public final View topView;
    public final View bottomView;

    public ScrollIndicatorUpdater(AlertController controller, View topView, View bottomView) {
        this.controller = controller;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void run() {
        update(controller.mScrollView, topView, bottomView);
    }

    /**
     * Shows each indicator only while the content can scroll its way; either indicator may be
     * null.
     */
    public static void update(View content, View topView, View bottomView) {
        if (topView != null) {
            topView.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
