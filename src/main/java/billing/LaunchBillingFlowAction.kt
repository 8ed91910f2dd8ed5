/*
 * Serves as a function value that takes product details and builds billing flow parameters for
 * that one product. It then asks the service's billing client to show the purchase screen over the
 * given activity. A null argument does nothing.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

class LaunchBillingFlowAction(private val service: BillingService, private val activity: Activity) : (ProductDetails?) -> Unit  {
    /**
     * Fixed at "inapp", so no offer token is set before the params are built.
     */
    private val productType: String = "inapp"

    override fun invoke(productDetails: ProductDetails?) {
        if (productDetails != null) {
            val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
            val newBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
            if (productType == "subs") {
                // Subscriptions are bought with the token of their first offer
                newBuilder.setOfferToken(productDetails.subscriptionOfferDetails!![0].offerToken)
            }
            productDetailsParamsList.add(newBuilder.build())
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // The BillingResult this call returns is ignored here.
            service.mBillingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }
}
