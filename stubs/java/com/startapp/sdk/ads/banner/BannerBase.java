// Stand-in for the StartApp SDK's banner base view: an empty frame; no ad server here.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BannerBase extends FrameLayout {

    public BannerBase(Context context) {
        super(context);
    }

    public abstract void loadAd();
}
