// Stand-in for Play Billing's ProxyBillingActivity: runs the store's buy flow (its BUY_INTENT) and finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;

import playbilling.PurchasesReceiver;

public class ProxyBillingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            if (buyIntent == null) throw new PendingIntent.CanceledException("No BUY_INTENT given.");
            // The stand-in store has no purchase screen: its flow ends at once and its BUY_INTENT
            // delivers the result (user cancelled, no purchase) as the PURCHASES_UPDATED broadcast.
            buyIntent.send();
        } catch (PendingIntent.CanceledException e) {
            zzb.zzo("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
            sendBroadcast(new Intent(PurchasesReceiver.ACTION).setPackage(getPackageName())
                    .putExtra("RESPONSE_CODE", 6).putExtra("DEBUG_MESSAGE", "An internal error occurred."));
        }
        finish();
    }
}
