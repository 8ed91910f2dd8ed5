/*
 * Wraps one BillingClient, built here with itself as the purchases-updated listener, and turns
 * what the client reports into calls on the inherited listener lists. Purchase updates and the
 * owned-purchase query both end in handlePurchase, which ignores anything not yet PURCHASED,
 * consumes ids from the consumable list, and otherwise acknowledges when needed and posts a
 * PurchaseNotifier to the main looper. Setup outcomes are logged and posted as a ListenerNotifier.
 * Setup, acknowledgement and failure codes are logged under the tag GoogleBillingService, at error
 * level for failures.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Owns the billing client; tells the listener lists what it learns, on the main thread.
public final class BillingService extends BillingConnection implements PurchasesUpdatedListener {
    /**
     * Created once in the constructor; BillingManager starts its connection, and every query,
     * consume and acknowledgement here goes through it.
     */
    public final BillingClient mBillingClient;
    // Product ids: non-consumables, consumables, subscriptions.
    public final List<String> inAppPurchases;
    /**
     * Filled from the constructor's last argument, which comes after subscriptions; handlePurchase
     * consumes any purchase whose first product id is in this list.
     */
    public final List<String> inAppHistory;
    public final List<String> subsPurchases;
    public final LinkedHashMap<String, ProductDetails> productDetailsMap = new LinkedHashMap<>();
    // Product id to ProductItem, handed over by BillingCallback.
    public Map<String, ProductItem> priceMap;

    /**
     * The three lists are kept as the very objects the caller passed, so later changes to them are
     * seen by handlePurchase.
     */
    public BillingService(Context context, List<String> nonConsumables, List<String> subscriptions,
            List<String> consumables) {
        inAppPurchases = nonConsumables;
        inAppHistory = consumables;
        subsPurchases = subscriptions;
        // Pending one-time purchases are enabled, so onPurchasesUpdated can receive purchases that
        // are still pending; handlePurchase drops those without telling anyone.
        mBillingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void log(String message) {
        Log.d("GoogleBillingService", message);
    }

    public void reportError(String message) {
        Log.e("GoogleBillingService", message);
    }

    public void handleResponseCode(int code, boolean ok) {
        if (ok) {
            log("Response code " + code);
        } else {
            reportError("Response code " + code);
        }
    }

    public void onSetupResult(int code, boolean ok) {
        handleResponseCode(code, ok);
        // Posting to the main looper lets the listeners run on the UI thread whichever thread
        // reports the setup result.
        new Handler(Looper.getMainLooper()).post(new ListenerNotifier(this, ok, 0));
    }

    public static PurchaseInfo toPurchaseInfo(Purchase purchase) {
        // Only the first product id of the purchase is kept.
        return new PurchaseInfo(purchase.getProducts().get(0), purchase.getPurchaseToken());
    }

    // Looks the product up, then LaunchBillingFlowAction opens the purchase flow.
    public void buy(Activity activity, String productId) {
        // The product is always queried as a one-time (INAPP) product.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build();
        mBillingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                new ProductDetailsCallback(this, new LaunchBillingFlowAction(this, activity), productId));
    }

    /**
     * A bought consumable is consumed (BillingCallback then tells purchaseListeners); any other
     * bought product is acknowledged if need be and told as restored or purchased.
     */
    public void handlePurchase(Purchase purchase, boolean restored) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        PurchaseInfo info = toPurchaseInfo(purchase);
        // Consumables stop here: this method posts no PurchaseNotifier for them and never
        // acknowledges them.
        if (inAppHistory.contains(info.sku)) {
            mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(info.purchaseToken).build(),
                    new BillingCallback(this, purchase, 0));
            return;
        }
        // The acknowledgement runs asynchronously and its result is only logged; the notification
        // below is posted without waiting for it.
        if (!purchase.isAcknowledged()) {
            mBillingClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(info.purchaseToken).build(),
                    result -> handleResponseCode(result.getResponseCode(), result.getResponseCode() == 0));
        }
        new Handler(Looper.getMainLooper()).post(new PurchaseNotifier(this, info, restored, 0));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // OK with a null purchase list falls through to the last branch and is logged as an error
        // with code 0; any other code, a user cancellation included, is logged the same way.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, false);
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned item is answered by re-reading the owned purchases, which reports
            // each of them as restored.
            BillingQueriesKt.queryPurchasesAsync(this);
        } else {
            handleResponseCode(code, false);
        }
    }
}
