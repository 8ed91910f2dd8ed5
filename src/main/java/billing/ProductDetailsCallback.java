/*
 * Answers a product-details query made for a single purchase by finding the ProductDetails whose
 * product id equals sku and passing it to done. On an OK response, the owner's response handler is
 * notified and the first matching entry is passed on, or null when none matches. On any other
 * code, an error naming the sku is reported and done receives null, so done is called once on
 * either path.
 */
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Product details callback of a purchase: hands the product to buy to done.
public final class ProductDetailsCallback implements ProductDetailsResponseListener {
    public final Object owner;
    public final Object done;
    public final Object sku;

    /**
     * Billing lookups store owner, callback and product id in the untyped fields.
     */
    public ProductDetailsCallback(Object owner, Object done, Object sku) {
        this.owner = owner;
        this.done = done;
        this.sku = sku;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        BillingService owner = (BillingService) this.owner;
        Function1 done = (Function1) this.done;
        String sku = (String) this.sku;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(done, "$done");
        Intrinsics.checkNotNullParameter(sku, "$this_toProductDetails");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        Object found = null;
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            owner.handleResponseCode(responseCode, true);
            // The linear search stops at the first match, so if the list held two details with the
            // same id, the earlier one wins.
            for (Object item : list) {
                if (Intrinsics.areEqual(((ProductDetails) item).getProductId(), sku)) {
                    found = item;
                    break;
                }
            }
            done.invoke((ProductDetails) found);
            return;
        }
        // The reported message includes the sku, so a failed lookup can be traced to the product
        // that was requested.
        owner.reportError("launchBillingFlow. Failed to get details for sku: " + sku);
        done.invoke(null);
    }
}
