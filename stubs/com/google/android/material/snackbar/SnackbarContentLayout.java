// Stand-in for Material's SnackbarContentLayout: the bar's row holding the message and a (hidden) action button.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackbarContentLayout extends LinearLayout {
    /** The message. */
    public final TextView messageView;
    /** The action button; no action is set, so it stays gone. */
    public final Button actionView;

    public SnackbarContentLayout(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(0xFF323232);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = new Button(context);
        actionView.setVisibility(View.GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
