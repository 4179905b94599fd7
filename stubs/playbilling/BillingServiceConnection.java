// Stand-in for Play Billing's service connection: takes the bound store's binder and reports the setup result.
package playbilling;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.StoreStandIn;
import com.google.android.gms.internal.play_billing.zzb;

import billing.BillingStatuses;

public class BillingServiceConnection implements ServiceConnection {
    public final BillingClientImpl client;
    public final ConnectionListener listener;

    public BillingServiceConnection(BillingClientImpl client, ConnectionListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (!(binder instanceof StoreStandIn)) {
            // Only the stand-in store can answer here; anything else is no billing service.
            zzb.zzn("BillingClient", "Bound service is not a billing store.");
            client.a = 0;
            listener.onSetupFinished(BillingStatuses.BILLING_UNAVAILABLE);
            return;
        }
        zzb.zzm("BillingClient", "Billing service connected.");
        client.store = (StoreStandIn) binder;
        // The stand-in store takes every request kind; pending purchases and alternative billing
        // follow what the client asked for.
        client.h = client.j = client.m = client.n = client.o = client.p = client.q = true;
        client.k = client.pendingPurchases;
        client.r = false;
        client.a = 2;
        listener.onSetupFinished(BillingStatuses.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        zzb.zzn("BillingClient", "Billing service disconnected.");
        client.store = null;
        client.a = 0;
        listener.onDisconnected();
    }
}
