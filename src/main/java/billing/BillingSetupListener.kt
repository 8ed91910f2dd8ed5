/*
 * Reacts to the billing client's connection events for a BillingService. On a successful setup it
 * reports success and starts three purchase queries, one for each of the service's collections,
 * each given a callback that launches queryPurchasesAsync in GlobalScope. On failure it only
 * passes the response code on.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingSetupListener (private val service: BillingService) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        service.log( "onBillingSetupFinishedOkay: "+ "billingResult: " + billingResult)
        val responseCode = billingResult.responseCode
        // Any code but OK reports a failed setup.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Success is reported before any query starts, so the service knows its setup state
            // before query callbacks can run.
            service.onSetupResult(responseCode, true)
            queryPurchases(service, service.inAppPurchases, "inapp") { GlobalScope.launch { queryPurchasesAsync(service) } }
            queryPurchases(service, service.inAppHistory, "inapp") { GlobalScope.launch { queryPurchasesAsync(service) } }
            queryPurchases(service, service.subsPurchases, "subs") { GlobalScope.launch { queryPurchasesAsync(service) } }

        } else {
            service.onSetupResult(responseCode, false)
        }
    }

    /**
     * Only logs the disconnect; nothing here tries to reconnect.
     */
    override fun onBillingServiceDisconnected() {
        service.log( "onBillingServiceDisconnected")
    }

}
