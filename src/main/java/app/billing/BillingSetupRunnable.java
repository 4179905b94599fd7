/*
 * Runs the request carried by a SetupCallback after marking its manager ready, so later retries
 * can rerun requests without reconnecting.
 */
package app.billing;

public class BillingSetupRunnable implements Runnable {
    public final BillingManager.SetupCallback callback;

    public BillingSetupRunnable(BillingManager.SetupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.manager.ready = true;
        this.callback.runnable.run();
    }
}
