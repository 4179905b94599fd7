// Stand-in for Play Billing's SkuDetailsParams: the product type and the product ids to look up.
package billing;

import java.util.List;

public class SkuQuery {
    public String skuType;
    public List<String> skus;
}
