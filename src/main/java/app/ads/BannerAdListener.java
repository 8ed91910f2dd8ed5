package app.ads;

import android.app.Activity;

import billing.BillingUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerBase;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import grant.app.revenue.PlayInAppBillingActivity;

public final class BannerAdListener extends AdListener
{
    public final AdmobInterstitialController controller;


    public BannerAdListener(AdmobInterstitialController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when when the user is about to return
        // to the app after tapping on an ad.
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.

        //**************TRY OTHER ADS HERE***************

        // Fall back to StartApp banner and interstitial ads.
        AdmobInterstitialController admob = controller;
        Activity activity = admob.activity;
        StartAppInterstitialController startApp = new StartAppInterstitialController(activity, admob.container);
        // The manager is shared so its listener can be switched at the end.
        AdManager manager = startApp.manager = admob.manager;
        // When ads are off nothing is loaded, but the manager still switches to the StartApp
        // controller.
        if (PlayInAppBillingActivity.shouldShowAds(activity)) {
            StartAppSDK.init(startApp.activity, "YOUR_STARTAPP_APP_ID", false);
            StartAppSDK.setUserConsent(startApp.activity, "pas", System.currentTimeMillis(), false);
            StartAppAd.disableSplash();

            if (PlayInAppBillingActivity.shouldShowAds(startApp.activity)) {
                BannerBase banner = new Banner(startApp.activity, new BillingUtils());
                // Clears the failed AdMob banner before adding the StartApp one. Without a
                // container no banner view is added.
                if (startApp.container != null) {
                    startApp.container.removeAllViews();
                    startApp.container.addView(banner);
                }
                banner.loadAd();
            }

            if (PlayInAppBillingActivity.shouldShowAds(startApp.activity)) {
                startApp.startAppAd = new StartAppAd(startApp.activity);
                startApp.startAppAd.loadAd(new InterstitialEventLogger());
            }
        }
        manager.listener = startApp;
    }

    @Override
    public void onAdLoaded() {
        // Code to be executed when an ad finishes loading.
    }

    @Override
    public void onAdOpened() {
        // Code to be executed when an ad opens an overlay that
        // covers the screen.
    }

    @Override
    public void onAdClicked() {
        // Code to be executed when the user clicks on an ad.
    }
}
