package billing;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import c.BillingResponse;
import c.ProductDetailsListener;
import c.ProductInfo;
import j0.Function0;
import app.functions.Intrinsics;

// Shared callback: billing responses and analytics events; "kind" selects the analytics event.
public final class BillingCallback implements ProductDetailsListener, ListenerSet.Event,
        ListenerSet.IterationFinishedEvent {
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * kind matters only for analytics events. Billing callbacks ignore it and cast owner and
     * payload according to the method called.
     */
    public BillingCallback(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onProductDetailsResponse(BillingResponse billingResult, ArrayList list) {
        BillingService owner = (BillingService) this.owner;
        Function0 done = (Function0) payload;
        Intrinsics.e(owner, "this$0");
        Intrinsics.e(done, "$done");
        Intrinsics.e(billingResult, "billingResult");
        int responseCode = billingResult.responseCode;
        // A successful response merges its products into productDetailsMap by id, so a later
        // product with the same id replaces the earlier one. The posted map covers every stored
        // product, not just the ones in this response.
        if ((responseCode == 0 ? 1 : 0) != 0) {
            owner.handleResponseCode(responseCode, true);
            for (ProductInfo item : (ArrayList<ProductInfo>) list) {
                Map map = owner.productDetailsMap;
                String productId = item.productId;
                Intrinsics.d(productId, "it.productId");
                map.put(productId, item);
            }
            LinkedHashMap productMap = owner.productDetailsMap;
            ArrayList entries = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) productMap.entrySet()) {
                ProductInfo value = (ProductInfo) entry.getValue();
                Double price = null;
                Object result = null;
                // A null value leaves result null, so that entry is dropped from the posted map.
                if (value != null) {
                    String productType = value.productType;
                    // 3541555 is "subs".hashCode(); subscriptions take their price from the first offer's first phase
                    if (productType.hashCode() != 3541555 || !productType.equals("subs")) {
                        Object key = entry.getKey();
                        String title = value.title;
                        String description = value.description;
                        ProductInfo.OneTimePrice pricing = value.getOneTimePrice();
                        String formatted = pricing != null ? pricing.formattedPrice : null;
                        ProductInfo.OneTimePrice pricing1 = value.getOneTimePrice();
                        String currency = pricing1 != null ? pricing1.currency : null;
                        ProductInfo.OneTimePrice pricing3 = value.getOneTimePrice();
                        if (pricing3 != null) {
                            // Micros convert to currency units, so 1990000 priceMicros gives 1.99.
                            // The price stays null when there is no one-time price.
                            price = pricing3.priceMicros / 1E06;
                            result = price;
                        }
                        ProductItem item = new ProductItem(title, description, currency, price, formatted);
                        result = new x.Pair<>(key, item);
                    } else {
                        Object key = entry.getKey();
                        String title = value.title;
                        String description = value.description;
                        ArrayList offers = value.subscriptionOffers;
                        ProductInfo.Offer offer;
                        ProductInfo.PhaseList offerDetails1;
                        ArrayList phases;
                        ProductInfo.Phase phase;
                        String basePlanId;
                        // Only the first offer and its first phase are read. An empty offer or
                        // phase list makes get(0) throw instead of falling through to null.
                        if (offers != null && (offer = (ProductInfo.Offer) offers.get(0)) != null
                                && (offerDetails1 = offer.pricingPhases) != null && (phases = offerDetails1.phases) != null
                                && (phase = (ProductInfo.Phase) phases.get(0)) != null) {
                            // Despite its name, this holds the phase's formatted price. It fills
                            // the same ProductItem slot as the one-time formatted price.
                            basePlanId = phase.formattedPrice;
                        } else {
                            basePlanId = null;
                        }
                        ArrayList offers1 = value.subscriptionOffers;
                        ProductInfo.Offer offer1;
                        ProductInfo.PhaseList offerDetails2;
                        ArrayList phases2;
                        ProductInfo.Phase phase1;
                        String currency;
                        if (offers1 != null && (offer1 = (ProductInfo.Offer) offers1.get(0)) != null
                                && (offerDetails2 = offer1.pricingPhases) != null
                                && (phases2 = offerDetails2.phases) != null
                                && (phase1 = (ProductInfo.Phase) phases2.get(0)) != null) {
                            currency = phase1.currency;
                        } else {
                            currency = null;
                        }
                        ArrayList offers2 = value.subscriptionOffers;
                        if (offers2 != null) {
                            ProductInfo.Offer offer3 = (ProductInfo.Offer) offers2.get(0);
                            if (offer3 != null) {
                                ProductInfo.PhaseList offerDetails3 = offer3.pricingPhases;
                                if (offerDetails3 != null) {
                                    ArrayList phases3 = offerDetails3.phases;
                                    if (phases3 != null) {
                                        ProductInfo.Phase phase3 = (ProductInfo.Phase) phases3.get(0);
                                        if (phase3 != null) {
                                            price = phase3.priceMicros / 1E06;
                                            result = price;
                                        }
                                    }
                                }
                            }
                        }
                        ProductItem item = new ProductItem(title, description, currency, price, basePlanId);
                        result = new x.Pair<>(key, item);
                    }
                }
                if (result != null) {
                    entries.add(result);
                }
            }
            Map map = y.MapUtils.toMap(entries);
            // The product map reaches the owner on the main thread, posted through the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new androidx.constraintlayout.motion.widget.a_2(owner, map, 3));
        }
        // done runs here on the calling thread for any response code, without waiting for the
        // posted map.
        done.invoke();
    }

    /**
     * Only a successful consume notifies purchase listeners. It posts PurchaseNotifier kind 0 with
     * success false, which calls onPurchased. A failed consume is only logged.
     */
    public final void onConsumeResponse(BillingResponse billingResult, String s) {
        BillingService owner = (BillingService) this.owner;
        Purchase purchase = (Purchase) payload;
        Intrinsics.e(owner, "this$0");
        Intrinsics.e(purchase, "$purchase");
        Intrinsics.e(billingResult, "billingResult");
        Intrinsics.e(s, "<anonymous parameter 1>");
        if (billingResult.responseCode == 0) {
            PurchaseInfo info = BillingService.toPurchaseInfo(purchase);
            new Handler(Looper.getMainLooper()).post(new PurchaseNotifier(owner, info, false, 0));
        } else {
            Log.d("GoogleBillingService",
                    android.support.v4.media.c_2.w("Handling consumables : Error during consumption attempt -> ")
                    .append(billingResult.debugMessage).toString());
        }
    }

    @Override
    public final void invoke(Object o) {
        // kind picks both the event and the type payload is cast to. Any kind other than 2, 3, 4,
        // 6, 7 or 8 treats payload as Player.Commands, so a payload of another type fails the
        // cast.
        switch (kind) {
            case 2:
                AnalyticsCollector.a((AnalyticsListener.EventTime) owner, (PlaybackException) payload, (AnalyticsListener) o);
                return;
            case 3:
                AnalyticsCollector.P((AnalyticsListener.EventTime) owner, (VideoSize) payload, (AnalyticsListener) o);
                return;
            case 4:
                AnalyticsCollector.w((AnalyticsListener.EventTime) owner, (TracksInfo) payload, (AnalyticsListener) o);
                return;
            case 6:
                AnalyticsCollector.v((AnalyticsListener.EventTime) owner, (Metadata) payload, (AnalyticsListener) o);
                return;
            case 7:
                AnalyticsCollector.m((AnalyticsListener.EventTime) owner, (PlaybackParameters) payload, (AnalyticsListener) o);
                return;
            case 8:
                AnalyticsCollector.E((AnalyticsListener.EventTime) owner, (AudioAttributes) payload, (AnalyticsListener) o);
                return;
            default:
                AnalyticsCollector.A((AnalyticsListener.EventTime) owner, (Player.Commands) payload, (AnalyticsListener) o);
                return;
        }
    }

    @Override
    public final void invoke(Object o, FlagSet set) {
        // Here owner must be the AnalyticsCollector and payload the Player, unlike invoke(Object),
        // where owner is an event time.
        AnalyticsCollector.h((AnalyticsCollector) owner, (Player) payload, (AnalyticsListener) o, set);
    }
}
