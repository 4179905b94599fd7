/*
 * Applies a purchase update that came back with an OK code. It starts a success alert for each
 * purchase in the list. The pro state becomes true if any purchase lists filter_scheduling and
 * false otherwise, including for a null or empty list.
 */
package app.billing;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.EmptyAlertActivity.EmptyAlertActivity;
import com.ixtato.mistify.application.MistifyApplication;

import java.util.List;

public class PurchaseResultRunnable implements Runnable {
    public final List purchases;
    public final BillingManager.PurchasesCallback owner;

    public PurchaseResultRunnable(BillingManager.PurchasesCallback owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        if(purchases != null && purchases.size() > 0) {
            boolean success = false;
            for (Object purchaseObj : purchases) {
                Purchase p = (Purchase) purchaseObj;
                // The message stays empty unless this purchase has the scheduling product, so a
                // purchase without it still opens a success alert with no message text.
                String alertMessage = "";
                for (String s : p.a()) {
                    if (s.equals("filter_scheduling")) {
                        alertMessage = MistifyApplication.instance.getString(R.string.dialog_message_pro_purchased);
                        success = true;
                        // Pro is set and posted as soon as one matching purchase is seen, before
                        // the remaining purchases are handled.
                        owner.manager.proStatus = true;
                        owner.manager.proLiveData.postValue(owner.manager.proStatus);
                        break;
                    }
                }
                Intent alertIntent = new Intent(MistifyApplication.instance, EmptyAlertActivity.class);
                alertIntent.putExtra("TITLE", MistifyApplication.instance.getString(R.string.dialog_title_success));
                alertIntent.putExtra("MESSAGE", alertMessage);
                alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MistifyApplication.instance.startActivity(alertIntent);
            }
            // Stays false only when no purchase in the list matched, and in that case any earlier
            // pro state is cleared.
            if (!success) {
                owner.manager.proStatus = false;
                owner.manager.proLiveData.postValue(owner.manager.proStatus);
            }
        } else {
            owner.manager.proStatus = false;
            owner.manager.proLiveData.postValue(owner.manager.proStatus);
        }
    }
}
