package billing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.startapp.sdk.ads.banner.BannerListener;

import app.ads.AdManager;
import grant.mov.player.android.R;

// Opens the app's store page to rate it; also a StartApp banner listener that does nothing.
public final class BillingUtils implements BannerListener {

    // The Play store link where Google Play services are present, else the other store's.
    public static void rateApp(Activity activity) {
        int store = AdManager.isPlayServicesAvailable(activity) ? R.string.rate_us_play_store : R.string.rate_us_amazon;
        // The package name is appended directly, so each store string must end just before the app
        // id.
        String link = activity.getString(store) + activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Ad results are ignored; both banner callbacks do nothing.
     */
    @Override
    public void onReceiveAd(View banner) {
    }

    @Override
    public void onFailedToReceiveAd(View banner) {
    }
}
