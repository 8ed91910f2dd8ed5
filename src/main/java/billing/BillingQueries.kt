package billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Queries the details of the ids of one type; BillingCallback stores them and runs done.
 * The library rejects an empty product list, so no ids only runs done.
 */
fun queryPurchases(service: BillingService, ids: List<String>, type: String, done: () -> Unit) {
    if (ids.isEmpty()) {
        done()
        return
    }
    val products = ids.map { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build() }
    val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
    service.mBillingClient.queryProductDetailsAsync(params, BillingCallback(service, done, 0))
}

/**
 * Queries the owned "inapp" then "subs" purchases: each bought one is handled as restored.
 * When both queries answer and nothing is owned, purchaseListeners hear onPurchasesCleared.
 */
fun queryPurchasesAsync(service: BillingService) {
    val client = service.mBillingClient
    // The subs query is sent only once the inapp one answers, so both lists and both results are
    // in hand together.
    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build()) { inappResult, inapp ->
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build()) { subsResult, subs ->
            val answered = inappResult.responseCode == 0 && subsResult.responseCode == 0
            // A failed query still lets the other's owned purchases be handled, but clearing is
            // then not reported, so a failure never reads as nothing owned.
            if (!answered) {
                service.reportError("queryPurchasesAsync: " + inappResult.debugMessage + " / " + subsResult.debugMessage)
            }
            // Pending purchases are left out; only PURCHASED ones count as owned.
            val owned = (inapp + subs).filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            owned.forEach { service.handlePurchase(it, true) }
            if (answered && owned.isEmpty()) {
                // The query callback may run off the main thread, so listeners are told through
                // the main looper.
                Handler(Looper.getMainLooper()).post { service.purchaseListeners.forEach { it.onPurchasesCleared() } }
            }
        }
    }
}
