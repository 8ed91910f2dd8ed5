/*
 * Mirrors billing purchase events into the remove-ads preference through RemoveAdsPrefs. A new
 * purchase is handled as a restore, and clearing purchases stores 0.
 */
package app.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.settings.RemoveAdsPrefs;

import billing.PurchaseEvents;
import billing.PurchaseInfo;

public final class RemoveAdsListener implements PurchaseEvents {


    public final Activity activity;

    public RemoveAdsListener(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPurchased(@NonNull PurchaseInfo purchaseInfo)
    { onPurchaseRestored(purchaseInfo); }

    @Override
    public void onPurchasesCleared()
    {
        RemoveAdsPrefs.saveRemoveAdsState(activity, 0);
    }

    @Override
    public void onPurchaseRestored(@NonNull PurchaseInfo purchaseInfo)
    {
        // Only the exact sku remove_ads.2016 stores 1. Any other sku overwrites the flag with 0,
        // so the last event wins.
        if ( purchaseInfo.sku.equals("remove_ads.2016"))
            RemoveAdsPrefs.saveRemoveAdsState(activity, 1);
        else
            RemoveAdsPrefs.saveRemoveAdsState(activity, 0);
    }

}
