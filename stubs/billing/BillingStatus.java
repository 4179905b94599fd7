// Stand-in for Play Billing's BillingResult: the response code of a billing call and its debug message.
package billing;

public class BillingStatus {
    public int responseCode;
    public String debugMessage;

    public BillingStatus() {
        this(0, "");
    }

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
