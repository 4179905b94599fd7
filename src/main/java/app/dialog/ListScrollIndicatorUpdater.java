/*
 * A Runnable that sets the first state of a list's indicators through the same
 * ScrollIndicatorUpdater.update used while scrolling; it reads controller.mListView only when run,
 * so that list must exist by the time the Runnable runs.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertController;

/**
 * Sets the first state of the indicators around the dialog's list.
 */
public class ListScrollIndicatorUpdater implements Runnable {
    public final AlertController controller;
    public final View topView;
    public final View bottomView;

    public ListScrollIndicatorUpdater(AlertController controller, View topView, View bottomView) {
        this.controller = controller;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void run() {
        ScrollIndicatorUpdater.update(controller.mListView, topView, bottomView);
    }
}
