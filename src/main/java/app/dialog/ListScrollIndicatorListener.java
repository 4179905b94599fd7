/*
 * Keeps a list's top and bottom indicators in step with its scrolling: both scroll callbacks pass
 * the list and the two views to ScrollIndicatorUpdater.update, which shows each indicator only
 * while the list can still move that way.
 */
package app.dialog;

import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertController;

/**
 * Keeps the indicators around the dialog's list in step with its scrolling.
 */
public class ListScrollIndicatorListener implements AbsListView.OnScrollListener {
    public final View topView;
    public final View bottomView;

    public ListScrollIndicatorListener(AlertController controller, View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ScrollIndicatorUpdater.update(view, topView, bottomView);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ScrollIndicatorUpdater.update(view, topView, bottomView);
    }
}
