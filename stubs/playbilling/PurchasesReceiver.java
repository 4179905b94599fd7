// Stand-in for Play Billing's purchases broadcast receiver: turns the PURCHASES_UPDATED broadcast into a purchases update.
package playbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStatus;
import broadcast.ReceiverManager;

public class PurchasesReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public final ReceiverManager manager;  // its receiver is this one
    public final PurchasesUpdateListener listener;
    public boolean registered;

    public PurchasesReceiver(ReceiverManager manager, PurchasesUpdateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        BillingStatus status = new BillingStatus(zzb.zzb(extras, "BillingBroadcastManager"), zzb.zzj(extras, "BillingBroadcastManager"));
        List<Purchase> purchases = null;
        ArrayList<String> data = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        if (data != null) {
            purchases = new ArrayList<>();
            try {
                for (String json : data) purchases.add(new Purchase(json));
            } catch (JSONException e) {
                zzb.zzo("BillingBroadcastManager", "Got an unreadable purchase.", e);
                purchases = null;
                status = new BillingStatus(6, "Unreadable purchase data.");
            }
        }
        listener.onPurchasesUpdated(status, purchases);
    }
}
