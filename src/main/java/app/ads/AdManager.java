/*
 * Sets up banner and interstitial ads for one activity. Both constructors start the StartApp SDK
 * with its splash disabled. loadBanner creates an AdmobInterstitialController. When shouldShowAds
 * is true, it builds an adaptive AdMob banner, attaches a BannerAdListener to it, loads it and
 * preloads an interstitial. Every path through loadBanner stores the controller in listener, so
 * callers forward lifecycle hooks and showInterstitial through listener only after loadBanner has
 * run. A failed banner load can later swap listener to a StartApp controller.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import grant.app.revenue.PlayInAppBillingActivity;

public final class AdManager {

    // Reference to container view...
    public LinearLayout bannerContainer = null;
    /**
     * Not set by this class; AdmobInterstitialController.onResume hides it with GONE when
     * shouldShowAds is false.
     */
    public LinearLayout contentView = null;

    // Callback reference.
    public AdManager.AdCallback listener = null;

    // Needed for ads initialization by google...
    public Activity activity;
    /**
     * Read only by loadBanner; while true, MobileAds.initialize runs on every loadBanner call.
     */
    public boolean initAds = true;

    //===============================================================================================

    public AdManager(Activity act, LinearLayout adsContainer) {

        activity = act;

        bannerContainer = adsContainer;

        // A null container is accepted; loadBanner then builds the banner without adding it to any
        // view.
        if (adsContainer != null) {
            bannerContainer.removeAllViews();
        }

        // initialize startApp ad.
        String DEV_ID = "YOUR_STARTAPP_APP_ID";
        StartAppSDK.init(this.activity, DEV_ID, false);
        StartAppAd.disableSplash();
    }

    /**
     * Leaves bannerContainer null, so a later loadBanner loads a banner that is never attached.
     */
    public AdManager(Activity act)
    {
        // initialize startApp ad.
        activity = act;

        String DEV_ID = "YOUR_STARTAPP_APP_ID";
        StartAppSDK.init(activity, DEV_ID, false);
        StartAppAd.disableSplash();
    }

    //===============================================================================================

    public static boolean isPlayServicesAvailable(Context context)
    {
        //check Google Play Services availablity
        GoogleApiAvailabilityLight googleApi = GoogleApiAvailabilityLight.getInstance();
        int result = googleApi.isGooglePlayServicesAvailable(context);

        // Any status other than SUCCESS, such as missing or outdated services, yields false.
        if( result == ConnectionResult.SUCCESS)
            return true;

        return false;
    }

    public void loadBanner(){

        // Each call builds a new controller that replaces the one held in listener.
        AdmobInterstitialController admobInterstitialController  = new AdmobInterstitialController(activity, bannerContainer);

        // Lets the controller and BannerAdListener reach contentView and listener.
        admobInterstitialController.manager = this;


        // Even with ads off, listener is still set, so forwarded lifecycle calls work; adView
        // stays null and the banner hooks do nothing.
        if (!PlayInAppBillingActivity.shouldShowAds(activity)) {
            listener = admobInterstitialController;
            return;
        }

        // 2. initialize ads
        if (admobInterstitialController.manager.initAds) {

            // AdsInitListener ignores the status, and loading below does not wait for
            // initialization to finish.
            MobileAds.initialize(admobInterstitialController.activity, new AdsInitListener());
        }


        {

            //4. show banner...

            if (PlayInAppBillingActivity.shouldShowAds(admobInterstitialController.activity))
            {

                // Create an ad.
                AdView adView = new AdView(admobInterstitialController.activity);

                // Adaptive banner width in dp from the screen width.
                Display defaultDisplay = admobInterstitialController.activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);
                // Width in dp, truncated by the cast: 1080 px at density 2.75 gives 392.7, so 392.
                int adWidth = (int) (metrics.widthPixels / metrics.density);

                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(admobInterstitialController.activity, adWidth);
                adView.setAdSize(adSize);

                final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
                adView.setAdUnitId(AD_UNIT_ID);

                // Add the AdView to the view hierarchy. The view will have no size
                // until the ad is loaded.
                if ( admobInterstitialController.container != null ) {
                    admobInterstitialController.container.addView(adView);
                }

                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().build();


                // On load failure this listener points manager.listener at a StartApp controller.
                AdListener listener = new BannerAdListener(admobInterstitialController);
                adView.setAdListener(listener);



                // Start loading the ad in the background.
                adView.loadAd(adRequest);


                // Stored so that onPause, onResume and onDestroy can reach the banner.
                admobInterstitialController.adView = adView;
            }

            // 5. preload interstitial ad...
            admobInterstitialController.loadInterstitial();

        }


        // ------------------------------------------------------------------------------------------------------------------


        listener = admobInterstitialController;
    }

    //===============================================================================================

    public interface AdCallback {

        // Override/ hooks from the activity lifecycle...
        void onDestroy();

        void onPause();

        void onResume();

        void onStart();

        void onStop();

        // Show interstitial.
        void showInterstitial();
    }
}
