// Stand-in for Play Billing's ConsumeResponseListener.
package playbilling;

import billing.BillingStatus;

public interface ConsumeListener {
    void onConsumed(BillingStatus status, String purchaseToken);
}
