// Stand-in for Play Billing's PurchasesUpdatedListener: results of purchase flows.
package playbilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingStatus;

public interface PurchasesUpdateListener {
    /** purchases is null when the flow brought none. */
    void onPurchasesUpdated(BillingStatus status, List<Purchase> purchases);
}
