// Stand-in for Google Mobile Ads' interstitial: a load always fails, since there is no ad server here, so none is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    // Network error, the code a load gets without an ad server.
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    // Reports the failure on the main looper.
    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "network error: no ad server"));
            }
        });
    }

    public abstract void show(Activity activity);
}
