// Stand-in for Play Billing's PurchasesResponseListener.
package playbilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingStatus;

public interface PurchasesQueryListener {
    /** purchases is never null: empty when there are none or the query failed. */
    void onQueryResult(BillingStatus status, List<Purchase> purchases);
}
