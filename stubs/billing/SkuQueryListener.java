// Stand-in for Play Billing's SkuDetailsResponseListener.
package billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuQueryListener {
    /** The list is null when the query failed and empty when the store has none of the products. */
    void onSkuQueryResult(BillingStatus status, List<SkuDetails> skuDetails);
}
