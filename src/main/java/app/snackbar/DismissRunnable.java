package app.snackbar;

/**
 * Holds the host so the dismissal can run later from a queue.
 */
public class DismissRunnable implements Runnable {
    public final com.google.android.material.snackbar.SnackbarRecord host;

    public DismissRunnable(com.google.android.material.snackbar.SnackbarRecord host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bar.hideView(3);
    }
}
