package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import billing.BillingManager;
import billing.BillingStateCallback;
import billing.PurchaseEvents;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import grant.app.revenue.PlayInAppBillingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AdMob side of AdManager.AdCallback. It holds the banner view and the current interstitial, and
 * forwards lifecycle calls to the banner.
 */
public final class AdmobInterstitialController implements AdManager.AdCallback
{
    // Store reference to containing AdManager to get the callback properties.
    public AdManager manager = null;

    // For AdManager.AdCallback.
    public AdView adView = null;
    public InterstitialAd interstitial = null;

    public Activity activity;
    public LinearLayout container;

    // Constructor.
    public AdmobInterstitialController(Activity activity, LinearLayout container)
    {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void showInterstitial()
    {
        // When ads are off nothing is shown. A null interstitial, not yet loaded, failed or already
        // shown, is skipped without error.
        if (!PlayInAppBillingActivity.shouldShowAds(activity)) {
            return;
        }

        if (interstitial != null) {
            // An AdMob interstitial shows only once, so it is dropped and the next one is
            // requested right after.
            interstitial.show(activity);
            interstitial = null;

            // reload interstitial ad.
            loadInterstitial();
        }
    }

    public void loadInterstitial()
    {
        if (!PlayInAppBillingActivity.shouldShowAds(activity)) {
            return;
        }

        AdRequest request = new AdRequest.Builder().build();
        final String AD_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        // Loads asynchronously. interstitial is set only in the callback and reset to null on
        // failure.
        InterstitialAd.load(activity,AD_INTERSTITIAL_UNIT_ID, request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The interstitial reference will be null until
                        // an ad is loaded.
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        interstitial = null;
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }


    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }

        //*****************************************************

        // Note:  Ads turn off by checking product purchase.

        // check if remove_ads purchased elsewhere
        Activity activity = this.activity;
        // Every resume builds a new BillingManager for the single product "remove_ads.2016", with
        // no subscriptions.
        int rev = PlayInAppBillingActivity.revision;
        MutableLiveData<Boolean> ldRetrieved = new MutableLiveData<>();
        ldRetrieved.setValue(false);

        List<String> singleProduct = Collections.singletonList("remove_ads.2016");
        ArrayList<String> subscriptions = new ArrayList<>();

        ArrayList<String> oldPurchases = new ArrayList<>();

        BillingManager bm = new BillingManager(activity, singleProduct, subscriptions, oldPurchases);

        // ************************

        // Billing state callback.
        BillingStateCallback b = new BillingStateListener(ldRetrieved, 1);
        // The billing-ready result goes into ldRetrieved, and purchase events write the ad state
        // to preferences.
        bm.getClient().connectionListeners.add(b);

        // ************************

        // Set up RemoveAds functionalities...
        // Billing Lib Callback:  Purchases Updated, Restored and Cleared.
        PurchaseEvents l = new RemoveAdsListener(activity);
        bm.getClient().purchaseListeners.add(l);

        // ***************************************************************


        {
            // previously disable - ads feature.
            if (!PlayInAppBillingActivity.shouldShowAds(this.activity)) {
                // remove everything from banner ads container
                if (container != null) {
                    // If ads are now off, banner views are removed, the menu is rebuilt and the
                    // manager's content view is hidden. container and manager may be null.
                    container.removeAllViews();
                    container.invalidate();
                }

                // Manager removing view about ads.
                activity.invalidateOptionsMenu();

                //**************************
                // hide the manager's content view.
                if(manager != null) {
                    if (manager.contentView != null) {
                        manager.contentView.setVisibility(View.GONE);
                    }
                }


            }


        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {

    }

}
