// Stand-in for the Play Store's billing service: the binder that binding com.android.vending's billing service hands over.
//
// It answers unpaid: no purchases, no products, and every buy flow is cancelled by the user.
// Only a test may give it a purchase or a product (addPurchase, addProduct) or make it fail (setFailing);
// nothing in src/main calls those.
//
// Installing it on a Robolectric device (done by the test start class, before the app's BillingManager binds):
//   Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
//   ResolveInfo info = new ResolveInfo();
//   info.serviceInfo = new ServiceInfo();
//   info.serviceInfo.packageName = "com.android.vending";
//   info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
//   shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
//   StoreStandIn store = new StoreStandIn();
//   shadowOf(application).setComponentNameAndServiceForBindService(
//           new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
// The connection then arrives when the main looper runs (shadowOf(getMainLooper()).idle()).
package com.android.billingclient.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.BillingStatus;
import billing.BillingStatuses;
import playbilling.PurchasesReceiver;

public class StoreStandIn extends Binder {
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>(); // by purchase token
    private final Map<String, JSONObject> products = new LinkedHashMap<>();  // by product id
    private boolean failing;
    private int buyFlows;

    /** Test-only: the user owns sku, bought under token. */
    public synchronized void addPurchase(String sku, String token) {
        try {
            purchases.put(token, new JSONObject().put("productIds", new JSONArray().put(sku))
                    .put("purchaseToken", token).put("purchaseState", 0));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test-only: the store sells sku (in-app) at price in currency. */
    public synchronized void addProduct(String sku, String price, String currency) {
        try {
            products.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                    .put("price", price).put("price_currency_code", currency));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test-only: while failing, every call answers ERROR (queries then bring no list). */
    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    public synchronized Bundle getPurchases(String skuType) {
        if (failing) return answer(BillingStatuses.ERROR);
        ArrayList<String> data = new ArrayList<>();
        if ("inapp".equals(skuType)) {
            for (JSONObject purchase : purchases.values()) data.add(purchase.toString());
        }
        Bundle answer = answer(BillingStatuses.OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    public synchronized Bundle getSkuDetails(String skuType, List<String> skus) {
        if (failing) return answer(BillingStatuses.ERROR);
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            JSONObject product = products.get(sku);
            if (product != null && product.optString("type").equals(skuType)) details.add(product.toString());
        }
        Bundle answer = answer(BillingStatuses.OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * The buy flow for sku. The PendingIntent is built in the caller's context since this store has
     * no screen of its own; sending it ends the flow as cancelled by the user. extraParams (from
     * zzb.zzf) change nothing here.
     */
    public synchronized Bundle getBuyIntent(Context caller, int apiVersion, String sku, String skuType, Bundle extraParams) {
        if (failing) return answer(BillingStatuses.ERROR);
        JSONObject product = products.get(sku);
        if (product == null || !product.optString("type").equals(skuType)) return answer(BillingStatuses.ITEM_UNAVAILABLE);
        for (JSONObject purchase : purchases.values()) {
            JSONArray owned = purchase.optJSONArray("productIds");
            for (int i = 0; i < owned.length(); i++) {
                if (sku.equals(owned.optString(i))) return answer(BillingStatuses.ITEM_ALREADY_OWNED);
            }
        }
        Intent result = new Intent(PurchasesReceiver.ACTION).setPackage(caller.getPackageName())
                .putExtra("RESPONSE_CODE", BillingStatuses.USER_CANCELED.responseCode)
                .putExtra("DEBUG_MESSAGE", BillingStatuses.USER_CANCELED.debugMessage);
        Bundle answer = answer(BillingStatuses.OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(caller, ++buyFlows, result, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** Response code of consuming the purchase with token. */
    public synchronized int consume(String token) {
        if (failing) return BillingStatuses.ERROR.responseCode;
        if (purchases.remove(token) == null) return BillingStatuses.ITEM_NOT_OWNED.responseCode;
        return BillingStatuses.OK.responseCode;
    }

    public static Bundle answer(BillingStatus status) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", status.responseCode);
        answer.putString("DEBUG_MESSAGE", status.debugMessage);
        return answer;
    }
}
