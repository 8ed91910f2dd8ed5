package billing;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.ArrayList;

import c.BillingResponse;
import c.ProductDetailsListener;
import c.ProductInfo;
import j0.Function1;
import app.functions.Intrinsics;

// Used both as a product details callback and as an analytics listener event; the fields' meaning depends on the use.
public final class ProductDetailsCallback implements ProductDetailsListener, ListenerSet.Event {
    public final Object owner;
    public final Object done;
    public final Object sku;

    /**
     * The fields are untyped because two uses share them. Billing lookups store owner, callback
     * and product id in them, and analytics events store event time, track groups and selections.
     */
    public ProductDetailsCallback(Object owner, Object done, Object sku) {
        this.owner = owner;
        this.done = done;
        this.sku = sku;
    }

    @Override
    public final void onProductDetailsResponse(BillingResponse billingResult, ArrayList list) {
        BillingService owner = (BillingService) this.owner;
        Function1 done = (Function1) this.done;
        String sku = (String) this.sku;
        Intrinsics.e(owner, "this$0");
        Intrinsics.e(done, "$done");
        Intrinsics.e(sku, "$this_toProductDetails");
        Intrinsics.e(billingResult, "billingResult");
        int responseCode = billingResult.responseCode;
        Object found = null;
        // Only response code 0 counts as success. Any other code reports an error and passes null
        // to done, so done runs exactly once either way.
        if ((responseCode == 0 ? 1 : 0) != 0) {
            owner.handleResponseCode(responseCode, true);
            // The first product whose id equals sku wins. If none matches, done receives null.
            for (Object item : list) {
                Object o2;
                Object o3 = o2 = item;
                if (Intrinsics.areEqual(((ProductInfo) o2).productId, sku)) {
                    found = o3;
                    break;
                }
            }
            done.invoke((ProductInfo) found);
            return;
        }
        owner.reportError("launchBillingFlow. Failed to get details for sku: " + sku);
        done.invoke(null);
    }

    @Override
    public final void invoke(Object o) {
        AnalyticsCollector.i((AnalyticsListener.EventTime) owner, (TrackGroupArray) done, (TrackSelectionArray) sku,
                (AnalyticsListener) o);
    }
}
