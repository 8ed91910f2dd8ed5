// Stand-in for the StartApp SDK's entry point: there is no ad server here, so there is nothing to set up.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String type, long timestamp, boolean granted) {
    }
}
