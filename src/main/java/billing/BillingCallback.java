/*
 * Turns Play Billing responses into updates on a BillingService held in owner, with payload
 * carrying the per-call data: a Function0 for product-details responses and a Purchase for consume
 * responses. On a successful details response, the new details are merged into the owner's
 * productDetailsMap. Every entry of that map is then turned into a ProductItem, and the resulting
 * map is posted to the main thread for assignment to the owner's priceMap before done is called.
 * On a successful consume, the purchase is converted to a PurchaseInfo and announced to purchase
 * listeners on the main thread through PurchaseNotifier; a failed consume is only logged.
 */
package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Shared callback for product details and consume responses.
public final class BillingCallback implements ProductDetailsResponseListener, ConsumeResponseListener {
    /**
     * Stored but never read by either callback method.
     */
    public final int kind;
    /**
     * Cast to BillingService in both callbacks, so any other owner type fails with a
     * ClassCastException on the first response.
     */
    public final Object owner;
    /**
     * Must be a Function0 when this object is used as a ProductDetailsResponseListener and a
     * Purchase when used as a ConsumeResponseListener, since each callback casts it on entry.
     */
    public final Object payload;

    /**
     * Billing callbacks ignore kind and cast owner and payload according to the method called.
     */
    public BillingCallback(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * On any response code other than OK, nothing in the owner changes, but done is still invoked,
     * so whoever waits on done is released on failure too.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List list) {
        BillingService owner = (BillingService) this.owner;
        Function0 done = (Function0) payload;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(done, "$done");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Reached only on the OK path, so error codes are never passed on from here.
            owner.handleResponseCode(responseCode, true);
            // A product id already in the map has its details replaced, and the LinkedHashMap
            // keeps that id at its first insertion position.
            for (ProductDetails item : (List<ProductDetails>) list) {
                Map map = owner.productDetailsMap;
                String productId = item.getProductId();
                Intrinsics.checkNotNullExpressionValue(productId, "it.productId");
                map.put(productId, item);
            }
            LinkedHashMap productMap = owner.productDetailsMap;
            ArrayList entries = new ArrayList<>();
            // Walks the whole accumulated map, not just this response's products, so prices for
            // products fetched earlier are rebuilt as well.
            for (Map.Entry entry : (Set<Map.Entry>) productMap.entrySet()) {
                ProductDetails value = (ProductDetails) entry.getValue();
                Double price = null;
                Object result = null;
                // A null value leaves result null, which drops that entry from the price map at
                // the check further down.
                if (value != null) {
                    String productType = value.getProductType();
                    // Subscriptions take their price from the first offer's first phase
                    if (!productType.equals(BillingClient.ProductType.SUBS)) {
                        Object key = entry.getKey();
                        String title = value.getTitle();
                        String description = value.getDescription();
                        ProductDetails.OneTimePurchaseOfferDetails pricing = value.getOneTimePurchaseOfferDetails();
                        // Without one-time offer details, currency, formatted price and price all
                        // stay null in the ProductItem.
                        String formatted = pricing != null ? pricing.getFormattedPrice() : null;
                        String currency = pricing != null ? pricing.getPriceCurrencyCode() : null;
                        if (pricing != null) {
                            // Micros are millionths of the currency unit, so 4990000 micros
                            // becomes 4.99.
                            price = pricing.getPriceAmountMicros() / 1E06;
                            result = price;
                        }
                        ProductItem item = new ProductItem(title, description, currency, price, formatted);
                        // This overwrites the Double stored in result above, so result is always
                        // this pair whenever value is non-null.
                        result = new kotlin.Pair<>(key, item);
                    } else {
                        Object key = entry.getKey();
                        String title = value.getTitle();
                        String description = value.getDescription();
                        List offers = value.getSubscriptionOfferDetails();
                        ProductDetails.SubscriptionOfferDetails offer;
                        ProductDetails.PricingPhases offerDetails1;
                        List phases;
                        ProductDetails.PricingPhase phase;
                        String formattedPrice;
                        // Each subscription field repeats the same walk from the first
                        // subscription offer to its first pricing phase, and a null at any step
                        // leaves only that field null.
                        if (offers != null && (offer = (ProductDetails.SubscriptionOfferDetails) offers.get(0)) != null
                                && (offerDetails1 = offer.getPricingPhases()) != null && (phases = offerDetails1.getPricingPhaseList()) != null
                                && (phase = (ProductDetails.PricingPhase) phases.get(0)) != null) {
                            formattedPrice = phase.getFormattedPrice();
                        } else {
                            formattedPrice = null;
                        }
                        List offers1 = value.getSubscriptionOfferDetails();
                        ProductDetails.SubscriptionOfferDetails offer1;
                        ProductDetails.PricingPhases offerDetails2;
                        List phases2;
                        ProductDetails.PricingPhase phase1;
                        String currency;
                        if (offers1 != null && (offer1 = (ProductDetails.SubscriptionOfferDetails) offers1.get(0)) != null
                                && (offerDetails2 = offer1.getPricingPhases()) != null
                                && (phases2 = offerDetails2.getPricingPhaseList()) != null
                                && (phase1 = (ProductDetails.PricingPhase) phases2.get(0)) != null) {
                            currency = phase1.getPriceCurrencyCode();
                        } else {
                            currency = null;
                        }
                        List offers2 = value.getSubscriptionOfferDetails();
                        if (offers2 != null) {
                            ProductDetails.SubscriptionOfferDetails offer3 = (ProductDetails.SubscriptionOfferDetails) offers2.get(0);
                            if (offer3 != null) {
                                ProductDetails.PricingPhases offerDetails3 = offer3.getPricingPhases();
                                if (offerDetails3 != null) {
                                    List phases3 = offerDetails3.getPricingPhaseList();
                                    if (phases3 != null) {
                                        ProductDetails.PricingPhase phase3 = (ProductDetails.PricingPhase) phases3.get(0);
                                        if (phase3 != null) {
                                            // Uses the same micros conversion as the one-time
                                            // branch, so 9990000 micros gives 9.99.
                                            price = phase3.getPriceAmountMicros() / 1E06;
                                            result = price;
                                        }
                                    }
                                }
                            }
                        }
                        ProductItem item = new ProductItem(title, description, currency, price, formattedPrice);
                        result = new kotlin.Pair<>(key, item);
                    }
                }
                if (result != null) {
                    entries.add(result);
                }
            }
            // Keys cannot collide here because the pairs come from the entries of one map.
            Map map = kotlin.collections.MapsKt.toMap(entries);
            // priceMap is replaced as a whole on the main thread rather than mutated, so code
            // reading it there sees either the old map or the new one.
            new Handler(Looper.getMainLooper()).post(() -> owner.priceMap = map);
        }
        done.invoke();
    }

    /**
     * The second argument is the purchase token; it is only checked for null and is otherwise
     * unused.
     */
    public final void onConsumeResponse(BillingResult billingResult, String s) {
        BillingService owner = (BillingService) this.owner;
        Purchase purchase = (Purchase) payload;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(purchase, "$purchase");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Intrinsics.checkNotNullParameter(s, "<anonymous parameter 1>");
        // 0 is BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0) {
            PurchaseInfo info = BillingService.toPurchaseInfo(purchase);
            // Kind 0 with success false makes PurchaseNotifier call onPurchased, not
            // onPurchaseRestored, on each purchase listener.
            new Handler(Looper.getMainLooper()).post(new PurchaseNotifier(owner, info, false, 0));
        } else {
            // A failure is only logged; listeners are not told and the consume is not retried
            // here.
            Log.d("GoogleBillingService",
                    new StringBuilder("Handling consumables : Error during consumption attempt -> ")
                    .append(billingResult.getDebugMessage()).toString());
        }
    }
}
