// Stand-in for Play Billing's consume call: asks the bound store to consume a purchase token, then tells the listener.
package playbilling;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.StoreStandIn;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;

import billing.BillingStatus;
import billing.BillingStatuses;

public class ConsumeTask implements Callable<Void> {
    public final BillingClientImpl client;
    public final ConsumeRequest request;
    public final ConsumeListener listener;
    public final int requestNumber;

    /** requestNumber only marks this call in the log. */
    public ConsumeTask(BillingClientImpl client, ConsumeRequest request, ConsumeListener listener, int requestNumber) {
        this.client = client;
        this.request = request;
        this.listener = listener;
        this.requestNumber = requestNumber;
    }

    @Override
    public Void call() {
        // Both outcomes call the listener directly on whatever thread runs call(), unlike Play
        // Billing, whose callbacks arrive on the UI thread.
        StoreStandIn store = client.store;
        if (store == null) {
            listener.onConsumed(BillingStatuses.SERVICE_DISCONNECTED, request.purchaseToken);
            return null;
        }
        zzb.zzm("BillingClient", "Consuming purchase (request " + requestNumber + ").");
        int code = store.consume(request.purchaseToken);
        BillingStatus status = code == 0 ? BillingStatuses.OK : new BillingStatus(code, "Error consuming purchase.");
        listener.onConsumed(status, request.purchaseToken);
        return null;
    }
}
