// Stand-in for the StartApp SDK's interstitial: a load always fails, since there is no ad server here, and nothing is shown.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    // No splash screen is ever shown by this stand-in.
    public static void disableSplash() {
    }

    // Reports the failure on the main looper, as the SDK reports its load results.
    public void loadAd(final AdEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(new Ad());
            }
        });
    }

    // Nothing was loaded, so nothing is shown.
    public boolean showAd() {
        return false;
    }
}
