/*
 * Immutable pair of a purchase's first product id and its token, built by
 * BillingService.toPurchaseInfo.
 */
package billing;

public final class PurchaseInfo {
    public final String sku;
    public final String purchaseToken;

    public PurchaseInfo(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }
}
