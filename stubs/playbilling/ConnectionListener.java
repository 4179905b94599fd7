// Stand-in for Play Billing's BillingClientStateListener.
package playbilling;

import billing.BillingStatus;

public interface ConnectionListener {
    void onSetupFinished(BillingStatus status);

    void onDisconnected();
}
