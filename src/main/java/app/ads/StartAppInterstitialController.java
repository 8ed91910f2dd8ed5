/*
 * AdCallback used once the AdMob banner fails. BannerAdListener fills in startAppAd and installs
 * this object as the manager's listener. Only showInterstitial acts, and every lifecycle hook is
 * empty.
 */
package app.ads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.startapp.sdk.adsbase.StartAppAd;

import grant.app.revenue.PlayInAppBillingActivity;

public final class StartAppInterstitialController implements AdManager.AdCallback
{

    // Store reference to containing AdManager to get the callbacks properties.
    public AdManager manager = null;

    // Variables for AdManager.AdCallback...
    public StartAppAd startAppAd = null;

    public Activity activity;
    public LinearLayout container;

    public StartAppInterstitialController(Activity activity, LinearLayout container)
    {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void showInterstitial()
    {
        // Checked on each call, so turning ads off stops display even after an interstitial has
        // loaded.
        if (!PlayInAppBillingActivity.shouldShowAds(activity)) {
            return;
        }

        startAppAd.showAd();

    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause() {
    }
}
