// Stand-in for Material's SnackbarManager record: holds the bar that a queued dismissal hides.
package com.google.android.material.snackbar;

public class SnackbarRecord {
    public final BaseTransientBottomBar bar;

    public SnackbarRecord(BaseTransientBottomBar bar) {
        this.bar = bar;
    }
}
