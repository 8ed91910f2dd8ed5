// Stand-in for Google Mobile Ads' banner view: an empty frame whose load always fails, since there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    // Network error, the code a load gets without an ad server.
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Reports the failure to the listener set at that time, on the main looper.
    public void loadAd(AdRequest request) {
        // Unlike the SDK, loadAd here throws nothing when the size or unit id is unset.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "network error: no ad server"));
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    // A destroyed banner reports nothing more.
    public void destroy() {
        adListener = null;
    }
}
