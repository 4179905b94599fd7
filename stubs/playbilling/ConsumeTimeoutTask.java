// Stand-in for Play Billing's consume timeout: reports TIMED_OUT for a consume call that did not finish in time.
package playbilling;

import com.google.android.gms.internal.play_billing.zzb;

import billing.BillingStatuses;

public class ConsumeTimeoutTask implements Runnable {
    public final ConsumeListener listener;
    public final ConsumeRequest request;
    public final int requestNumber;

    /** requestNumber only marks this call in the log. */
    public ConsumeTimeoutTask(ConsumeListener listener, ConsumeRequest request, int requestNumber) {
        this.listener = listener;
        this.request = request;
        this.requestNumber = requestNumber;
    }

    @Override
    public void run() {
        zzb.zzn("BillingClient", "Consume request " + requestNumber + " timed out.");
        listener.onConsumed(BillingStatuses.TIMED_OUT, request.purchaseToken);
    }
}
