package app.snackbar;

/**
 * Holds the host so the dismissal can run later from a queue.
 */
public class DismissRunnable implements Runnable {
    public final com.google.android.material.snackbar.e_2 host;

    public DismissRunnable(com.google.android.material.snackbar.e_2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.a.d(3);
    }
}
