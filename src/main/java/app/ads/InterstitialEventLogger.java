/*
 * Load listener for the StartApp interstitials created in BannerAdListener; both callbacks only
 * write debug logs.
 */
package app.ads;

import android.util.Log;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

// Logs StartApp interstitial load events.
public final class InterstitialEventLogger implements AdEventListener {

    @Override
    public void onReceiveAd(Ad ad) {
        Log.d("StartApp", "interstitial - onReceiveAd");
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Log.d("StartApp", "interstitial - onFailedToReceiveAd");
    }
}
