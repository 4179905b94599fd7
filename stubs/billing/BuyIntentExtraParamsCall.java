// Stand-in for Play Billing's buy-intent request with extra parameters: asks the bound store for the buy Bundle.
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.StoreStandIn;

import java.util.concurrent.Callable;

public class BuyIntentExtraParamsCall implements Callable<Bundle> {
    public final BillingClientImpl client;
    public final int apiVersion;
    public final String sku;
    public final String skuType;
    public final Bundle extraParams;

    // The flow parameters reach the store through extraParams (built from them by zzb.zzf).
    public BuyIntentExtraParamsCall(BillingClientImpl client, int apiVersion, String sku, String skuType,
                                    BillingFlowParams params, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        StoreStandIn store = client.store;
        if (store == null) return StoreStandIn.answer(BillingStatuses.SERVICE_DISCONNECTED);
        return store.getBuyIntent(client.e, apiVersion, sku, skuType, extraParams);
    }
}
