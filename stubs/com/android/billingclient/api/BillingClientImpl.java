// Stand-in for Play Billing's BillingClientImpl: connection state, the bound store, feature flags and the background executor.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import billing.BillingStatus;
import billing.BillingStatuses;
import billing.SkuQuery;
import billing.SkuQueryListener;
import broadcast.ReceiverManager;
import playbilling.BillingServiceConnection;
import playbilling.PurchasesQueryListener;
import playbilling.PurchasesReceiver;
import playbilling.PurchasesUpdateListener;

public class BillingClientImpl extends BillingClient {
    private static final String TAG = "BillingClient";

    public volatile int a;                         // 0 disconnected, 1 connecting, 2 connected, 3 closed
    public final String b = "stand-in-1.0";       // library version sent to the store
    public final Handler c = new Handler(Looper.getMainLooper());
    public final ReceiverManager d;
    public final Context e;
    public BillingServiceConnection g;
    // What the connected store supports (set on connect): h subscriptions, j extra params,
    // k pending purchases, m offer tokens, n product package names, o multi-item purchases,
    // p product details, q personalised offers, r alternative billing.
    public boolean h, j, k, m, n, o, p, q, r;

    public final boolean pendingPurchases;
    public volatile StoreStandIn store;
    /** Runs the calls of h(...) one after another (its thread ends when idle); a test can await it by submitting a task. */
    public final ExecutorService executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, "billing-client");
        thread.setDaemon(true);
        return thread;
    });

    public BillingClientImpl(boolean pendingPurchases, Context context, PurchasesUpdateListener listener) {
        this.pendingPurchases = pendingPurchases;
        this.e = context;
        this.d = new ReceiverManager(context);
        this.d.receiver = new PurchasesReceiver(d, listener);
    }

    public boolean c() {
        return a == 2 && store != null;
    }

    public boolean isReady() {
        return c();
    }

    /** A handler on the calling thread's looper, or the main one. */
    public Handler d() {
        Looper looper = Looper.myLooper();
        return looper == null ? c : new Handler(looper);
    }

    /** Reports a purchase-flow result that ends before the store's flow starts. */
    public void e(BillingStatus status) {
        ((PurchasesReceiver) d.receiver).listener.onPurchasesUpdated(status, null);
    }

    public BillingStatus f() {
        return a == 0 || a == 3 ? BillingStatuses.SERVICE_DISCONNECTED : BillingStatuses.ERROR;
    }

    /** Runs callable on the executor; onTimeout runs on handler when it has not finished in time. */
    public <T> Future<T> h(Callable<T> callable, long timeoutMs, final Runnable onTimeout, Handler handler) {
        final Future<T> future;
        try {
            future = executor.submit(callable);
        } catch (RejectedExecutionException ex) {
            zzb.zzo(TAG, "Async task throws exception!", ex);
            return null;
        }
        handler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                zzb.zzn(TAG, "Async task is taking too long, cancel it!");
                if (onTimeout != null) onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    @Override
    public void a(String skuType, PurchasesQueryListener listener) {
        StoreStandIn bound = store;
        if (!c() || bound == null) {
            listener.onQueryResult(BillingStatuses.SERVICE_DISCONNECTED, zzu.zzh());
            return;
        }
        Bundle answer = bound.getPurchases(skuType);
        int code = zzb.zzb(answer, TAG);
        if (code != 0) {
            listener.onQueryResult(new BillingStatus(code, zzb.zzj(answer, TAG)), zzu.zzh());
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (String json : answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) purchases.add(new Purchase(json));
        } catch (JSONException ex) {
            zzb.zzo(TAG, "Got an exception trying to decode the purchase!", ex);
            listener.onQueryResult(BillingStatuses.ERROR, zzu.zzh());
            return;
        }
        listener.onQueryResult(BillingStatuses.OK, purchases);
    }

    @Override
    public void b(SkuQuery query, SkuQueryListener listener) {
        StoreStandIn bound = store;
        if (!c() || bound == null) {
            post(listener, BillingStatuses.SERVICE_DISCONNECTED, null);
            return;
        }
        Bundle answer = bound.getSkuDetails(query.skuType, query.skus);
        int code = zzb.zzb(answer, TAG);
        if (code != 0) {
            post(listener, new BillingStatus(code, zzb.zzj(answer, TAG)), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String json : answer.getStringArrayList("DETAILS_LIST")) details.add(new SkuDetails(json));
        } catch (JSONException ex) {
            zzb.zzo(TAG, "Got a JSON exception trying to decode SkuDetails.", ex);
            post(listener, BillingStatuses.ERROR, null);
            return;
        }
        post(listener, BillingStatuses.OK, details);
    }

    private void post(final SkuQueryListener listener, final BillingStatus status, final List<SkuDetails> details) {
        c.post(() -> listener.onSkuQueryResult(status, details));
    }
}
