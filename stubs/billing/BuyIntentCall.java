// Stand-in for Play Billing's buy-intent request without extra parameters: asks the bound store for the buy Bundle.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.StoreStandIn;

import java.util.concurrent.Callable;

/**
 * With no store bound, it returns a SERVICE_DISCONNECTED answer Bundle without calling the store.
 * Otherwise it asks the store with null extra parameters.
 */
public class BuyIntentCall implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final String sku;
    public final String skuType;
    public final int apiVersion;

    public BuyIntentCall(BillingClientImpl client, String sku, String skuType, int apiVersion) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
        this.apiVersion = apiVersion;
    }

    @Override
    public Bundle call() {
        StoreStandIn store = client.store;
        if (store == null) return StoreStandIn.answer(BillingStatuses.SERVICE_DISCONNECTED);
        return store.getBuyIntent(client.e, apiVersion, sku, skuType, null);
    }
}
