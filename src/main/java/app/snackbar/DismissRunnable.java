/*
 * When run, hides the record's bar through hideView with event code 3.
 */
package app.snackbar;

import com.google.android.material.snackbar.SnackbarRecord;

public class DismissRunnable implements Runnable {
    public final SnackbarRecord host;

    public DismissRunnable(SnackbarRecord host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bar.hideView(3);
    }
}
