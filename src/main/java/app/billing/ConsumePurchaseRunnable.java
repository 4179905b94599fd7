/*
 * Queries the client's in-app purchases and consumes each purchase whose strings from purchase.a()
 * include filter_scheduling. For each match it reads the purchase token from the purchase's JSON
 * and builds a ConsumeRequest. It then either reports SERVICE_DISCONNECTED straight to a listener
 * or submits a ConsumeTask together with a ConsumeTimeoutTask. The listener only logs the response
 * code, so no result here changes the pro state.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.ixtato.mistify.application.MistifyApplication;

import app.util.AppLog;
import billing.BillingStatus;
import billing.BillingStatuses;
import playbilling.ConsumeListener;
import playbilling.ConsumeRequest;
import playbilling.ConsumeTask;
import playbilling.ConsumeTimeoutTask;
import playbilling.PurchasesQueryListener;

import java.util.List;

import org.json.JSONObject;

public class ConsumePurchaseRunnable implements Runnable {
    public final BillingManager billing;

    public ConsumePurchaseRunnable(BillingManager billing) {
        this.billing = billing;
    }

    @Override
    public void run() {
        billing.billingClient.a("inapp", new PurchasesQueryListener() {
            @Override
            public void onQueryResult(BillingStatus result, List<Purchase> purchases) {
                // The result list is read without a null check, so the client has to hand back a
                // list, possibly an empty one.
                if(!purchases.isEmpty()) {
                    for(Purchase purchase : purchases) {
                        AppLog.debug(purchase.toString());
                        for (String s : purchase.a()) {
                            if (s.equals("filter_scheduling")) {
                                AppLog.debug("CONSUMING PURCHASE!");
                                BillingClient client = MistifyApplication.instance.billingManager.billingClient;
                                JSONObject json = purchase.c;
                                // Prefers the JSON field token and falls back to purchaseToken
                                // when token is absent.
                                final String token = json.optString("token", json.optString("purchaseToken"));

                                if (token == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                } else {
                                    ConsumeRequest request = new ConsumeRequest();
                                    request.purchaseToken = token;
                                    ConsumeListener listener = new ConsumeListener() {
                                        public void onConsumed(BillingStatus response, String consumedToken) {
                                            AppLog.debug("CONSUMED RESPONSE: %s", response.responseCode);
                                        }
                                    };
                                    BillingClientImpl impl = (BillingClientImpl) client;
                                    // When impl.c() returns false, the listener is told
                                    // SERVICE_DISCONNECTED at once and no task is submitted.
                                    if (!impl.c()) {
                                        listener.onConsumed(BillingStatuses.SERVICE_DISCONNECTED, request.purchaseToken);
                                    } else if (impl.h(new ConsumeTask(impl, request, listener, 0), 30000L, new ConsumeTimeoutTask(listener, request, 1), impl.d()) == null) {
                                        listener.onConsumed(impl.f(), request.purchaseToken);
                                    }
                                    // Stops scanning this purchase's strings after the first
                                    // match, so each purchase is consumed at most once; the outer
                                    // loop goes on to the next purchase.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
