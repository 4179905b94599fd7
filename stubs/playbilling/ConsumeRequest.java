// Stand-in for Play Billing's ConsumeParams: the token of the purchase to consume.
package playbilling;

public class ConsumeRequest {
    public String purchaseToken;
}
