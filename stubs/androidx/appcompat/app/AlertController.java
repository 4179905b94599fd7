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
    public final Context a;
    public final Dialog b;
    public final Window c;
    /** Button icon size in pixels. */
    public final int d;
    public CharSequence e;
    public CharSequence f;
    public ListView g;
    public View h;
    public int i;
    public int j, k, l, m;
    public boolean n;
    public Button o;
    public CharSequence p;
    public DialogInterface.OnClickListener q;
    public Drawable r;
    public Button s;
    public CharSequence t_3;
    public DialogInterface.OnClickListener u;
    public Drawable v;
    public Button w;
    public CharSequence x;
    public Drawable z;
    public NestedScrollView A;
    public int B;
    public Drawable C;
    public ImageView D;
    public TextView E;
    public TextView F;
    public View G;
    public ListAdapter H;
    public int I = -1;
    public final int J = com.ixtato.mistify.R.layout.alert_dialog;
    /** Layout for a side button panel; 0 = none. */
    public int K;
    public boolean P = true;

    /** Runs the clicked button's listener, then dismisses the dialog. */
    public final View.OnClickListener R = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == o && q != null) {
                q.onClick(b, DialogInterface.BUTTON_POSITIVE);
            } else if (view == s && u != null) {
                u.onClick(b, DialogInterface.BUTTON_NEGATIVE);
            }
            b.dismiss();
        }
    };

    public AlertController(Context context, Dialog dialog, Window window) {
        a = context;
        b = dialog;
        c = window;
        d = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    /** True when the view or one of its descendants is a text editor. */
    public static boolean a(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int index = group.getChildCount() - 1; index >= 0; index--) {
            if (a(group.getChildAt(index))) {
                return true;
            }
        }
        return false;
    }

    /** Centres the one visible button in its row. */
    public void b(Button button) {
        ((LinearLayout) button.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** The custom view's panel when it has one (the default panel then leaves the layout), else the default panel. */
    public ViewGroup d(View customPanel, View defaultPanel) {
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
            controller.e = mTitle;
            controller.f = mMessage;
            controller.p = mPositiveButtonText;
            controller.q = mPositiveButtonListener;
            controller.t_3 = mNegativeButtonText;
            controller.u = mNegativeButtonListener;
        }
    }

    /** The dialog's list; b and c are the top and bottom padding used when no title or no buttons border it. */
    public static class RecycleListView extends ListView {
        public final int b;
        public final int c;

        public RecycleListView(Context context) {
            super(context);
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            b = padding;
            c = padding;
        }
    }
}
