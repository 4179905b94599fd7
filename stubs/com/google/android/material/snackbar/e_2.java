// Stand-in for Material's snackbar manager callback: holds the bar that a queued dismissal hides.
package com.google.android.material.snackbar;

public class e_2 {
    public final BaseTransientBottomBar a;

    public e_2(BaseTransientBottomBar a) {
        this.a = a;
    }
}
