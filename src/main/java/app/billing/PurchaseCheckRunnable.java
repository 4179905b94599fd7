/*
 * Queries the client's in-app purchases and sets the manager's pro state to whether any purchase
 * lists filter_scheduling, posting the result to proLiveData. BillingManager runs this check after
 * a connection succeeds, both from its constructor and from isPro.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import app.util.AppLog;
import billing.BillingStatus;
import playbilling.PurchasesQueryListener;

import java.util.List;

public class PurchaseCheckRunnable implements Runnable {
    public final BillingManager billing;

    public PurchaseCheckRunnable(BillingManager billing) {
        this.billing = billing;
    }

    @Override
    public void run() {
        AppLog.debug("Checking for purchase...");
        billing.billingClient.a("inapp", new PurchasesQueryListener() {
            @Override
            public void onQueryResult(BillingStatus billingResult, List<Purchase> purchases) {
                boolean purchased = false;
                // No purchases means not pro; proStatus is written before the post, so readers of
                // the field see the result before LiveData observers do.
                if(purchases.isEmpty()) {
                    billing.proStatus = false;
                    billing.proLiveData.postValue(billing.proStatus);

                    AppLog.debug("No purchase found");
                } else {
                    for (Purchase p : purchases) {
                        AppLog.debug(p.toString());
                        for (String s : p.a()) {
                            // The break leaves only the inner loop: later purchases are still
                            // logged, but purchased stays true once it is set.
                            if (s.equals("filter_scheduling")) {
                                purchased = true;
                                AppLog.debug("Purchase found");
                                break;
                            }
                        }
                    }
                    billing.proStatus = purchased;
                    billing.proLiveData.postValue(billing.proStatus);
                }
            }
        });
    }
}
