/*
 * Starts the purchase flow for the single in-app product "filter_scheduling" on behalf of a
 * BillingActivity. With network available, run hands a SkuQuery and a listener to the billing
 * client's b method and returns. The listener checks the first returned SkuDetails, fills a
 * BillingFlowParams and walks a chain of BillingClientImpl flag checks. It then builds a Bundle of
 * buy parameters and waits up to 5000 ms on a Future for the response Bundle before starting
 * ProxyBillingActivity with its BUY_INTENT. A failed check, error response or exception passes a
 * status to clientImpl.e and stops, while no network or a product id mismatch shows an error
 * dialog and finishes the activity.
 */
package billing.purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;

import app.billing.BillingManager;
import app.dialog.AlertDialogCompat;

import billing.BillingStatus;
import billing.BillingStatuses;
import billing.BuyIntentCall;
import billing.BuyIntentExtraParamsCall;
import billing.SkuQuery;
import billing.SkuQueryListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.ixtato.mistify.R;
import com.ixtato.mistify.activities.BillingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.util.TimeFormatter;

/**
 * Holds only the activity; each call to run builds its own lists, params and Bundle, so it can be
 * run again for a new attempt.
 */
public class BillingLaunchTask implements Runnable {

    /**
     * Serves as the Context for the network check, the BillingManager lookup and the dialog theme,
     * as the Activity whose intent is read and which starts ProxyBillingActivity, and as the
     * activity finished after an error dialog.
     */
    public final BillingActivity activity;

    public BillingLaunchTask(BillingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Without network no query is made, and the else branch at the end shows the no-internet
        // dialog instead.
        if (TimeFormatter.isNetworkAvailable(activity)) {

            // The product id goes into a list that is then copied; only the copy, skuList, reaches
            // the query, so the query asks about exactly one id.
            final List<String> purchaseBundleList = new ArrayList<>();
            purchaseBundleList.add("filter_scheduling");
            final List<String> skuList = new ArrayList<>(purchaseBundleList);
            // This outer client only receives the query; the callback looks the client up again
            // and casts it to BillingClientImpl.
            final BillingClient billingClient = BillingManager.getInstance(activity).billingClient;

            // Query SKU details

            SkuQuery params = new SkuQuery();
            // Asks for the "inapp" type; the later "subs" gate looks at the type reported in the
            // returned details, not at this value.
            params.skuType = "inapp";
            params.skus = skuList;
            // run returns right after this call; everything below happens when the listener is
            // invoked, with whatever list the query produced.
            billingClient.b(params, new SkuQueryListener() {
                @Override
                public void onSkuQueryResult(BillingStatus billingResult1, List<SkuDetails> list) { // Process the result.

                    // A null or empty list falls through with no dialog and no finish, leaving the
                    // activity open; billingResult1 is never read.
                    if (list != null && list.size() > 0) { // Check if API returns product details

                        // Only the first returned entry is considered and any further entries are
                        // ignored; a first entry with a different sku leads to the
                        // product-mismatch dialog.
                        SkuDetails details = list.get(0);
                        if ("filter_scheduling".equals(details.getSku()))
                        {

                            // The single matching entry becomes a one-element list, which is what
                            // the BillingFlowParams below copies into g.
                            final List<SkuDetails> skuDetailsList = new ArrayList<>();
                            skuDetailsList.add(details);

                            if (skuDetailsList.isEmpty())
                                throw new IllegalArgumentException("Details of the products must be provided.");
                            if (skuDetailsList.contains(null))
                                throw new IllegalArgumentException("SKU cannot be null.");

                            if (skuDetailsList.size() > 1) {
                                SkuDetails extraSkuDetails = skuDetailsList.get(0);
                                String constructedSkuType = extraSkuDetails.getType();
                                int skuDetailsSize = skuDetailsList.size();
                                for (int i = 0; i < skuDetailsSize; i++) {
                                    SkuDetails originalJsonBuilder = skuDetailsList.get(i);
                                    if (!(constructedSkuType.equals("play_pass_subs") || originalJsonBuilder.getType()
                                        .equals("play_pass_subs")) && !constructedSkuType.equals(originalJsonBuilder.getType()))
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                }

                                String extraSkuPackageName = extraSkuDetails.c();
                                int extraSkuDetailsSize = skuDetailsList.size();
                                for (int j = 0; j < extraSkuDetailsSize; j++) {
                                    SkuDetails inAppExtraParams = skuDetailsList.get(j);
                                    if (!(constructedSkuType.equals("play_pass_subs") || inAppExtraParams.getType()
                                        .equals("play_pass_subs")) && !extraSkuPackageName.equals(inAppExtraParams.c()))
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                }
                            }

                            // Of these fields, h, b, d, e and a decide extraParams below, g
                            // becomes skuDetailsList1, f becomes productDetailsList, and the whole
                            // object is handed to zzb.zzf and BuyIntentExtraParamsCall.
                            BillingFlowParams flowParams = new BillingFlowParams();
                            // a is true when the entry's c() is non-empty; since b, d and e are
                            // null or 0 and h is false, a alone decides extraParams: c() returning
                            // "" gives extraParams 0, anything else gives 1 and then requires
                            // clientImpl.j.
                            flowParams.a = !((SkuDetails) skuDetailsList.get(0)).c().isEmpty();
                            flowParams.b = null;
                            flowParams.d = null;
                            flowParams.c = null;
                            flowParams.e = 0;
                            flowParams.g = new ArrayList<>(skuDetailsList);
                            flowParams.h = false;
                            // f is read back as productDetailsList; a non-empty f requires
                            // clientImpl.p and, with p set, selects apiVersion 17.
                            flowParams.f = zzu.zzh();

                            // The cast throws ClassCastException if the manager's client is some
                            // other BillingClient, and nothing in this callback catches it.
                            final BillingClient billingClient = BillingManager.getInstance(activity).billingClient;
                            final Activity act = activity;

                            BillingClientImpl clientImpl = (BillingClientImpl)billingClient;
                            // An unready client gets SERVICE_DISCONNECTED through e and no buy
                            // call is made; nothing here retries or reconnects.
                            if (!clientImpl.isReady()) {

                                clientImpl.e(BillingStatuses.SERVICE_DISCONNECTED);

                            } else {

                                // The per-SKU loop, the size checks and firstSku all read this raw
                                // copy of g.
                                final ArrayList skuDetailsList1 = new ArrayList();
                                skuDetailsList1.addAll(flowParams.g);
                                final List<c_2> productDetailsList = flowParams.f;
                                // firstSku must be non-null or requireNonNull throws
                                // NullPointerException; its sku and type go into both kinds of buy
                                // call, and its c() feeds skuPackageName.
                                final SkuDetails firstSku = (SkuDetails) zzz.zza(skuDetailsList1, null);
                                final c_2 firstProductParams = (c_2) zzz.zza(productDetailsList, null);
                                Objects.requireNonNull(firstSku);
                                final String sku = firstSku.getSku();
                                final String skuType = firstSku.getType();
                                // A "subs" type needs clientImpl.h; an "inapp" item passes this
                                // gate.
                                final boolean equals = skuType.equals("subs");
                                if (equals && !clientImpl.h) {

                                    zzb.zzn("BillingClient", "Current client doesn't support subscriptions.");
                                    clientImpl.e(BillingStatuses.SUBSCRIPTIONS_NOT_SUPPORTED);

                                } else {

                                    // extraParams becomes 1 when any of h, b, d, e or a is set;
                                    // for example a = true with the rest unset gives 1.
                                    int extraParams = 0;
                                    if (!flowParams.h && flowParams.b == null && flowParams.d == null
                                        && flowParams.e == 0 && !flowParams.a)
                                        extraParams = 0;
                                    else
                                        extraParams = 1;

                                    // Extra params need clientImpl.j, and j also selects the
                                    // Bundle-based call at the buy step, so this gate keeps extra
                                    // params from ever reaching the plain BuyIntentCall.
                                    if (extraParams != 0 && !clientImpl.j) {

                                        zzb.zzn("BillingClient", "Current client doesn't support extra params for buy intent.");
                                        clientImpl.e(BillingStatuses.EXTRA_PARAMS_NOT_SUPPORTED);

                                    } else {

                                        // With the single entry used here, size is 1 and
                                        // clientImpl.o is not consulted.
                                        if (skuDetailsList1.size() > 1 && !clientImpl.o) {

                                            zzb.zzn("BillingClient", "Current client doesn't support multi-item purchases.");
                                            clientImpl.e(BillingStatuses.MULTI_ITEM_NOT_SUPPORTED);

                                        } else {

                                            if (!productDetailsList.isEmpty() && !clientImpl.p) {

                                                zzb.zzn("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                                                clientImpl.e(BillingStatuses.PRODUCT_DETAILS_NOT_SUPPORTED);

                                            } else {

                                                // alternativeBilling comes from clientImpl.r and is
                                                // also passed to zzb.zzf; with r set, j must be set
                                                // too, which means the Bundle path is taken.
                                                final boolean alternativeBilling = clientImpl.r;
                                                if (alternativeBilling && !clientImpl.j)
                                                {

                                                    zzb.zzn("BillingClient", "Current client doesn't support alternative billing.");
                                                    clientImpl.e(BillingStatuses.ALTERNATIVE_BILLING_NOT_SUPPORTED);

                                                } else {

                                                    final String tag = "BillingClient";

                                                    Future<?> future;
                                                    // Two call shapes follow; both are handed to
                                                    // clientImpl.h with 5000L and clientImpl.c, and the
                                                    // returned Future is awaited below.
                                                    if (clientImpl.j) {

                                                        // The keys added below are layered onto whatever
                                                        // zzb.zzf puts in this Bundle from flowParams and
                                                        // the client flags.
                                                        final Bundle buyParams = zzb.zzf(flowParams, clientImpl.k, clientImpl.q, alternativeBilling, clientImpl.b);

                                                        // skuDetailsList1 holds the matching entry here, so
                                                        // this SKU branch is the one taken.
                                                        if (!skuDetailsList1.isEmpty()) {
                                                            final ArrayList<String> detailsTokens = new ArrayList<String>();
                                                            final ArrayList<String> offerIdTokens = new ArrayList<String>();
                                                            final ArrayList<String> offerIds = new ArrayList<String>();
                                                            final ArrayList<Integer> offerTypes = new ArrayList<Integer>();
                                                            final ArrayList<String> serializedDocIds = new ArrayList<String>();
                                                            boolean hasOfferIdToken = false;
                                                            boolean hasOfferId = false;
                                                            boolean hasOfferType = false;
                                                            boolean hasSerializedDocId = false;

                                                            // Each SKU adds one entry to offerIdTokens,
                                                            // offerIds, offerTypes and serializedDocIds even
                                                            // when empty, keeping those lists index-aligned with
                                                            // skuDetailsList1; detailsTokens skips empty tokens,
                                                            // so it can be shorter.
                                                            for (SkuDetails skuDetails : (ArrayList<SkuDetails>) skuDetailsList1) {
                                                                if (!skuDetails.b.optString("skuDetailsToken").isEmpty())
                                                                    detailsTokens.add(skuDetails.b.optString("skuDetailsToken"));

                                                                String offerIdToken = skuDetails.b.optString("offerIdToken");
                                                                // Falls back to the "offer_id_token" key when
                                                                // "offerIdToken" is empty; if both are empty the
                                                                // entry is an empty string.
                                                                if (offerIdToken.isEmpty()) {
                                                                    offerIdToken = skuDetails.b.optString("offer_id_token");
                                                                }
                                                                final String offerId = skuDetails.b.optString("offer_id");
                                                                final int offerType = skuDetails.b.optInt("offer_type");
                                                                final String serializedDocId = skuDetails.b.optString("serializedDocid");
                                                                offerIdTokens.add(offerIdToken);
                                                                // Each has flag records whether at least one SKU
                                                                // gave a non-empty value, or a non-zero offer type,
                                                                // which decides whether that list is added below.
                                                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                                offerIds.add(offerId);
                                                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                                                offerTypes.add(offerType);
                                                                hasOfferType |= offerType != 0;
                                                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                                                serializedDocIds.add(serializedDocId);
                                                            }
                                                            // Lists go into the Bundle only when some entry
                                                            // carries data: a SKU with no tokens, empty offer
                                                            // fields, offer type 0 and no serializedDocid adds
                                                            // none of these five keys.
                                                            if (!detailsTokens.isEmpty()) {
                                                                buyParams.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                            }
                                                            if (hasOfferIdToken) {
                                                                buyParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                            }
                                                            if (hasOfferId) {
                                                                buyParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                            }
                                                            if (hasOfferType) {
                                                                buyParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                            }
                                                            if (hasSerializedDocId) {
                                                                buyParams.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                            }
                                                            // The first SKU travels as the sku argument of the
                                                            // call; entries from index 1 on go into
                                                            // additionalSkus and additionalSkuTypes in the same
                                                            // order, so three SKUs give two entries in each.
                                                            if (skuDetailsList1.size() > 1) {
                                                                final ArrayList<String> additionalSkus = new ArrayList<String>(skuDetailsList1.size() - 1);
                                                                final ArrayList<String> additionalSkuTypes = new ArrayList<String>(skuDetailsList1.size() - 1);
                                                                for (int l = 1; l < skuDetailsList1.size(); ++l) {
                                                                    additionalSkus.add(((SkuDetails)skuDetailsList1.get(l)).getSku());
                                                                    additionalSkuTypes.add(((SkuDetails)skuDetailsList1.get(l)).getType());
                                                                }
                                                                buyParams.putStringArrayList("additionalSkus", additionalSkus);
                                                                buyParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                            }
                                                        }
                                                        else {
                                                            final ArrayList<String> additionalSkus = new ArrayList<String>(productDetailsList.size() - 1);
                                                            final ArrayList<String> additionalSkuTypes = new ArrayList<String>(productDetailsList.size() - 1);
                                                            final ArrayList<String> detailsTokens = new ArrayList<String>();
                                                            final ArrayList<String> offerIdTokens = new ArrayList<String>();
                                                            if (productDetailsList.size() > 0) {
                                                                final c_2 productDetailsParams = productDetailsList.get(0);
                                                                // product details params cannot be handled here
                                                                throw null;
                                                            }
                                                            buyParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                            if (!detailsTokens.isEmpty()) {
                                                                buyParams.putStringArrayList("skuDetailsTokens", detailsTokens);
                                                            }
                                                            if (!additionalSkus.isEmpty()) {
                                                                buyParams.putStringArrayList("additionalSkus", additionalSkus);
                                                                buyParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                            }
                                                        }
                                                        // In this SKU path the offer-token list is present
                                                        // only when some token was non-empty; then
                                                        // clientImpl.m must be set, else
                                                        // OFFER_TOKEN_NOT_SUPPORTED ends the attempt before
                                                        // any call is made.
                                                        if (buyParams.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !clientImpl.m) {
                                                            clientImpl.e(BillingStatuses.OFFER_TOKEN_NOT_SUPPORTED);
                                                            return;
                                                        }
                                                        boolean hasPackageName;
                                                        // A non-empty c() from firstSku is sent as
                                                        // skuPackageName and sets hasPackageName, which can
                                                        // select apiVersion 15 below.
                                                        if (!TextUtils.isEmpty(firstSku.c())) {
                                                            buyParams.putString("skuPackageName", firstSku.c());
                                                            hasPackageName = true;
                                                        }
                                                        else {
                                                            if (firstProductParams != null) {
                                                                throw null;
                                                            }
                                                            hasPackageName = false;
                                                        }
                                                        if (!TextUtils.isEmpty(null)) {
                                                            buyParams.putString("accountName", null);
                                                        }
                                                        // A null intent only goes to zzb.zzn and the flow
                                                        // continues; a PROXY_PACKAGE extra is forwarded
                                                        // together with that package's versionName from the
                                                        // package manager reached through clientImpl.e, or
                                                        // "package not found" when the lookup throws
                                                        // NameNotFoundException.
                                                        final Intent intent = act.getIntent();
                                                        if (intent == null) {
                                                            zzb.zzn(tag, "Activity's intent is null.");
                                                        }
                                                        else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                                            final String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                                            buyParams.putString("proxyPackage", stringExtra);
                                                            try {
                                                                buyParams.putString("proxyPackageVersion", clientImpl.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                                            }
                                                            catch (PackageManager.NameNotFoundException ex) {
                                                                buyParams.putString("proxyPackageVersion", "package not found");
                                                            }
                                                        }
                                                        // The first matching rule wins: 17 for p with
                                                        // product details, 15 for n with a package name, 9
                                                        // for k, 7 for flowParams.h, otherwise 6. Example: p
                                                        // unset, n set and c() non-empty gives 15 even when
                                                        // k is set.
                                                        int apiVersion;
                                                        if (clientImpl.p && !productDetailsList.isEmpty()) {
                                                            apiVersion = 17;
                                                        }
                                                        else if (clientImpl.n && hasPackageName) {
                                                            apiVersion = 15;
                                                        }
                                                        else if (clientImpl.k) {
                                                            apiVersion = 9;
                                                        }
                                                        else if (flowParams.h) {
                                                            apiVersion = 7;
                                                        }
                                                        else {
                                                            apiVersion = 6;
                                                        }
                                                        // The call carries clientImpl, apiVersion, sku,
                                                        // skuType, the full flowParams and buyParams; its
                                                        // 5000L matches the wait on get below.
                                                        future = clientImpl.h(new BuyIntentExtraParamsCall(clientImpl, apiVersion, sku, skuType, flowParams, buyParams), 5000L, null, clientImpl.c);
                                                    }
                                                    else {
                                                        // Without j the plain call gets only sku, skuType
                                                        // and the value 1, and no Bundle is built, so the
                                                        // proxy package and offer lists are not sent.
                                                        future = clientImpl.h(new BuyIntentCall(clientImpl, sku, skuType, 1), 5000L, null, clientImpl.c);
                                                    }
                                                    try {
                                                        // get blocks at most 5000 ms; a timeout or
                                                        // cancellation maps to TIMED_OUT, and any other
                                                        // exception, such as an ExecutionException, an
                                                        // interrupt or a ClassCastException from a
                                                        // non-Bundle result, maps to SERVICE_DISCONNECTED,
                                                        // each returning without starting anything.
                                                        final Bundle bundle = (Bundle)future.get(5000L, TimeUnit.MILLISECONDS);
                                                        final int responseCode = zzb.zzb(bundle, "BillingClient");
                                                        final String debugMessage = zzb.zzj(bundle, "BillingClient");
                                                        // A non-zero code from the response Bundle is copied
                                                        // with its debug message into a new BillingStatus
                                                        // for e, and nothing is started.
                                                        if (responseCode != 0) {
                                                            final StringBuilder sb = new StringBuilder(52);
                                                            sb.append("Unable to buy item, Error response code: ");
                                                            sb.append(responseCode);
                                                            zzb.zzn(tag, sb.toString());
                                                            final BillingStatus status = new BillingStatus();
                                                            status.responseCode = responseCode;
                                                            status.debugMessage = debugMessage;
                                                            clientImpl.e(status);
                                                            return;
                                                        }
                                                        // On code 0 the BUY_INTENT PendingIntent from the
                                                        // response is wrapped in an Intent for
                                                        // ProxyBillingActivity and started from act; this
                                                        // task does nothing further with the purchase.
                                                        final Intent intent2 = new Intent(act, ProxyBillingActivity.class);
                                                        intent2.putExtra("BUY_INTENT", (PendingIntent)bundle.getParcelable("BUY_INTENT"));
                                                        act.startActivity(intent2);
                                                    } catch (TimeoutException | CancellationException e) {
                                                        zzb.zzo(tag, "Time out while launching billing flow. Try to reconnect", e);
                                                        clientImpl.e(BillingStatuses.TIMED_OUT);
                                                        return;
                                                    } catch (Exception e) {
                                                        zzb.zzo(tag, "Exception while launching billing flow. Try to reconnect", e);
                                                        clientImpl.e(BillingStatuses.SERVICE_DISCONNECTED);
                                                        return;
                                                    }
                                                    final BillingStatus result = BillingStatuses.OK;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {

                            // The theme resolved from 0 is fed back into resolveDialogTheme for
                            // the wrapping context, while the dialog itself is built with the
                            // first result.
                            int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
                            Context context = new ContextThemeWrapper(activity, AlertDialogCompat.resolveDialogTheme(activity, theme));
                            // Title, message and OK button are filled into AlertParams and then
                            // applied to the dialog's alertController; mCancelable is not set
                            // here, so the cancel behavior follows whatever value AlertParams
                            // starts with.
                            AlertController.AlertParams alertParams = new AlertController.AlertParams(context);
                            alertParams.mTitle = context.getText(R.string.dialog_title_error);
                            alertParams.mMessage = context.getText(R.string.error_message_product_ids_dont_match);
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // OK only dismisses, since the activity is already finishing
                                    // by then.
                                    dialog.dismiss();
                                }
                            };
                            alertParams.mPositiveButtonText = context.getText(android.R.string.ok);
                            alertParams.mPositiveButtonListener = okListener;
                            AlertDialogCompat dialog = new AlertDialogCompat(context, theme);
                            alertParams.apply(dialog.alertController);
                            dialog.setCancelable(alertParams.mCancelable);
                            if (alertParams.mCancelable) {
                                dialog.setCanceledOnTouchOutside(true);
                            }
                            dialog.setOnCancelListener(null);
                            dialog.setOnDismissListener(alertParams.mOnDismissListener);
                            DialogInterface.OnKeyListener keyListener = alertParams.mOnKeyListener;
                            if (keyListener != null) {
                                dialog.setOnKeyListener(keyListener);
                            }
                            dialog.show();
                            // finish is called right after show, not from the OK button, so the
                            // activity finishes while the dialog is up.
                            activity.finish();
                        }
                    }
                }
            });

        } else {

            // Same dialog setup as the mismatch case but with the no-internet message; it is
            // reached before any billing client is fetched.
            int theme = AlertDialogCompat.resolveDialogTheme(activity, 0);
            Context context = new ContextThemeWrapper(activity, AlertDialogCompat.resolveDialogTheme(activity, theme));
            AlertController.AlertParams alertParams = new AlertController.AlertParams(context);
            alertParams.mTitle = context.getText(R.string.dialog_title_error);
            alertParams.mMessage = context.getText(R.string.dialog_error_message_no_internet);
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            };
            alertParams.mPositiveButtonText = context.getText(android.R.string.ok);
            alertParams.mPositiveButtonListener = okListener;
            AlertDialogCompat dialog = new AlertDialogCompat(context, theme);
            alertParams.apply(dialog.alertController);
            dialog.setCancelable(alertParams.mCancelable);
            if (alertParams.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(alertParams.mOnDismissListener);
            DialogInterface.OnKeyListener keyListener = alertParams.mOnKeyListener;
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            dialog.show();
            activity.finish();
        }
    }
}
