/*
 * On each scroll change of the dialog's NestedScrollView, passes the scrolled view and the two
 * stored indicator views to ScrollIndicatorUpdater.update, the same update AlertDialogCompat posts
 * once for the first state.
 */
package app.dialog;

import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;

public class ScrollIndicatorListener implements NestedScrollView.OnScrollChangeListener {
    public final View topView;
    public final View bottomView;

    public ScrollIndicatorListener(AlertController controller, View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ScrollIndicatorUpdater.update(v, topView, bottomView);
    }
}
