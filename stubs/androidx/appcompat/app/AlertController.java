// Stand-in for AppCompat's AlertController: the state that app.dialog.AlertDialogCompat builds its views from.
package androidx.appcompat.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

public class AlertController {
    public final Context mContext;
    public final Dialog mDialog;
    public final Window mWindow;
    /** Button icon size in pixels. */
    public final int mButtonIconDimen;
    public CharSequence mTitle;
    public CharSequence mMessage;
    public ListView mListView;
    public View mView;
    public int mViewLayoutResId;
    public int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
    public boolean mViewSpacingSpecified;
    public Button mButtonPositive;
    public CharSequence mButtonPositiveText;
    public DialogInterface.OnClickListener mButtonPositiveListener;
    public Drawable mButtonPositiveIcon;
    public Button mButtonNegative;
    public CharSequence mButtonNegativeText;
    public DialogInterface.OnClickListener mButtonNegativeListener;
    public Drawable mButtonNegativeIcon;
    public Button mButtonNeutral;
    public CharSequence mButtonNeutralText;
    public Drawable mButtonNeutralIcon;
    public NestedScrollView mScrollView;
    public int mIconId;
    public Drawable mIcon;
    public ImageView mIconView;
    public TextView mTitleView;
    public TextView mMessageView;
    public View mCustomTitleView;
    public ListAdapter mAdapter;
    public int mCheckedItem = -1;
    public final int mAlertDialogLayout = com.ixtato.mistify.R.layout.alert_dialog;
    /** Layout for a side button panel; 0 = none. */
    public int mButtonPanelSideLayout;
    public boolean mShowTitle = true;

    /** Runs the clicked button's listener, then dismisses the dialog. */
    public final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mButtonPositive && mButtonPositiveListener != null) {
                mButtonPositiveListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            } else if (view == mButtonNegative && mButtonNegativeListener != null) {
                mButtonNegativeListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
            }
            // Dismisses at once, unlike AppCompat, which posts the dismiss through a Handler; the
            // neutral button also runs no listener here, while AppCompat sends its neutral message
            // first.
            mDialog.dismiss();
        }
    };

    public AlertController(Context context, Dialog dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
        mButtonIconDimen = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    /** True when the view or one of its descendants is a text editor. */
    public static boolean canTextInput(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int index = group.getChildCount() - 1; index >= 0; index--) {
            if (canTextInput(group.getChildAt(index))) {
                return true;
            }
        }
        return false;
    }

    /** Centres the one visible button in its row. */
    public void centerButton(Button button) {
        ((LinearLayout) button.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** The custom view's panel when it has one (the default panel then leaves the layout), else the default panel. */
    public ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        // This stub inflates no ViewStub, unlike AppCompat, whose resolvePanel inflates a stub
        // panel before returning it; a ViewStub passed here fails the cast.
        if (customPanel == null) {
            return (ViewGroup) defaultPanel;
        }
        if (defaultPanel != null && defaultPanel.getParent() instanceof ViewGroup) {
            ((ViewGroup) defaultPanel.getParent()).removeView(defaultPanel);
        }
        return (ViewGroup) customPanel;
    }

    /** What a dialog is built from; apply copies it into a controller. */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;

        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(AlertController controller) {
            controller.mTitle = mTitle;
            controller.mMessage = mMessage;
            controller.mButtonPositiveText = mPositiveButtonText;
            controller.mButtonPositiveListener = mPositiveButtonListener;
            controller.mButtonNegativeText = mNegativeButtonText;
            controller.mButtonNegativeListener = mNegativeButtonListener;
        }
    }

    /** The dialog's list, with the top and bottom padding used when no title or no buttons border it. */
    public static class RecycleListView extends ListView {
        public final int mPaddingTopNoTitle;
        public final int mPaddingBottomNoButtons;

        public RecycleListView(Context context) {
            super(context);
            // Both paddings are a fixed 8dp here, unlike AppCompat, which reads them from the
            // view's attributes.
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            mPaddingTopNoTitle = padding;
            mPaddingBottomNoButtons = padding;
        }
    }
}
