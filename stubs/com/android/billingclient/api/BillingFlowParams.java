// Stand-in for Play Billing's BillingFlowParams, fields as BillingLaunchTask sets them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
    public boolean a;                 // the first product names its package
    public String b;                  // obfuscated account id
    public String c;                  // obfuscated profile id
    public String d;                  // token of the purchase being replaced
    public int e;                     // replacement (proration) mode, 0 for none
    public List<c_2> f;               // product details params
    public ArrayList<SkuDetails> g;   // products to buy
    public boolean h;                 // offer personalised by the developer
}
