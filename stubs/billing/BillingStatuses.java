// Stand-in for Play Billing's fixed BillingResults, with the library's response code numbers.
package billing;

/**
 * Fixed billing results, each kept as one shared instance. Some causes share a response code (5
 * for developer error and already connecting, -2 for each unsupported feature), so only the debug
 * message tells them apart.
 */
public final class BillingStatuses {
    public static final BillingStatus OK = new BillingStatus(0, "");
    public static final BillingStatus USER_CANCELED = new BillingStatus(1, "The user cancelled the purchase flow.");
    public static final BillingStatus BILLING_UNAVAILABLE = new BillingStatus(3, "Billing service unavailable on device.");
    public static final BillingStatus ITEM_UNAVAILABLE = new BillingStatus(4, "The requested product is not available.");
    public static final BillingStatus DEVELOPER_ERROR = new BillingStatus(5, "Invalid arguments for the billing call.");
    public static final BillingStatus ALREADY_CONNECTING = new BillingStatus(5, "Client is already in the process of connecting to the billing service.");
    public static final BillingStatus ERROR = new BillingStatus(6, "An internal error occurred.");
    public static final BillingStatus ITEM_ALREADY_OWNED = new BillingStatus(7, "The item is already owned.");
    public static final BillingStatus ITEM_NOT_OWNED = new BillingStatus(8, "The item is not owned.");
    public static final BillingStatus SERVICE_DISCONNECTED = new BillingStatus(-1, "The billing service is not connected.");
    public static final BillingStatus SUBSCRIPTIONS_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support subscriptions.");
    public static final BillingStatus EXTRA_PARAMS_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support extra params.");
    public static final BillingStatus MULTI_ITEM_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support multi-item purchases.");
    public static final BillingStatus PRODUCT_DETAILS_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support product details.");
    public static final BillingStatus ALTERNATIVE_BILLING_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support alternative billing.");
    public static final BillingStatus OFFER_TOKEN_NOT_SUPPORTED = new BillingStatus(-2, "Client does not support offer id tokens.");
    public static final BillingStatus TIMED_OUT = new BillingStatus(-3, "The billing call timed out.");
}
