// Stand-in for Material's Snackbar: a short message shown at the bottom of a view's window.
package com.google.android.material.snackbar;

import android.view.View;
import android.view.ViewGroup;

public class Snackbar extends BaseTransientBottomBar {

    Snackbar(ViewGroup parent, SnackbarContentLayout content) {
        super(parent, content);
    }

    /** Builds a bar with the text over the root view of the given view; show() shows it (the app uses LENGTH_SHORT only). */
    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup root = (ViewGroup) view.getRootView();
        SnackbarContentLayout content = new SnackbarContentLayout(view.getContext());
        content.messageView.setText(text);
        return new Snackbar(root, content);
    }
}
