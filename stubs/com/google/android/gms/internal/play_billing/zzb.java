// Stand-in for Play Billing's internal helper zzb: logging, reading store answers and the buy request's extra parameters.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;

public final class zzb {

    public static void zzm(String tag, String message) {
        Log.d(tag, message);
    }

    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzo(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    /** The store's RESPONSE_CODE: 0 when absent, 6 (ERROR) for no answer or an unreadable one. */
    public static int zzb(Bundle answer, String tag) {
        if (answer == null) {
            zzn(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = answer.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Number) return ((Number) code).intValue();
        zzn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    public static String zzj(Bundle answer, String tag) {
        if (answer == null) return "";
        String message = answer.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }

    /** Extra parameters of a buy request, read by the store. */
    public static Bundle zzf(BillingFlowParams params, boolean pendingPurchases, boolean personalizedOffers,
                             boolean alternativeBilling, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        if (params.e != 0) extras.putInt("prorationMode", params.e);
        if (!TextUtils.isEmpty(params.b)) extras.putString("accountId", params.b);
        if (!TextUtils.isEmpty(params.c)) extras.putString("obfuscatedProfileId", params.c);
        if (!TextUtils.isEmpty(params.d)) extras.putString("oldSkuPurchaseToken", params.d);
        if (personalizedOffers && params.h) extras.putBoolean("isOfferPersonalized", true);
        if (pendingPurchases) extras.putBoolean("enablePendingPurchases", true);
        if (alternativeBilling) extras.putBoolean("enableAlternativeBilling", true);
        return extras;
    }
}
