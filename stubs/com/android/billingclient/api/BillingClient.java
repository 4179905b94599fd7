// Stand-in for Play Billing's BillingClient: the two queries the app makes.
package com.android.billingclient.api;

import billing.SkuQuery;
import billing.SkuQueryListener;
import playbilling.PurchasesQueryListener;

public abstract class BillingClient {
    /** Purchases of one product type; the listener runs on the calling thread. */
    public abstract void a(String skuType, PurchasesQueryListener listener);

    /** Product details; the listener runs on the main thread. */
    public abstract void b(SkuQuery query, SkuQueryListener listener);
}
