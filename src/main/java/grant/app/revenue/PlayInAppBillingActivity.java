/*
 * Starts billing for the single non-consumable "remove_ads.2016", with a BillingStateListener and
 * a RemoveAdsListener on the service, and reacts to billingReady: true opens the purchase flow for
 * that id, false finishes the screen. Whether ads show is read from the same id in shared
 * preferences.
 */
package grant.app.revenue;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;

import app.ads.BillingStateListener;
import app.ads.RemoveAdsListener;
import billing.BillingManager;

// Remove ads screen: buys "remove_ads.2016" once billing is ready, closes when it is not.
public class PlayInAppBillingActivity extends AppCompatActivity {
    public static int revision;
    public final MutableLiveData<Boolean> billingReady = new MutableLiveData<>();
    public BillingManager billingManager;

    // True when RemoveAdsPrefs stored 1 under "remove_ads.2016".
    public static boolean isPurchased(Activity activity) {
        // The preferences file is named after the package; a missing key reads as 0, so nothing
        // stored means not purchased, and any value other than 1 counts as unpaid.
        return activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE)
                .getInt("remove_ads.2016", 0) == 1;
    }

    public static boolean shouldShowAds(Activity activity) {
        return !isPurchased(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty subscription and consumable lists, so handlePurchase never consumes anything for
        // this screen.
        billingManager = new BillingManager(this, Collections.singletonList("remove_ads.2016"),
                new ArrayList<>(), new ArrayList<>());
        billingManager.getClient().connectionListeners.add(new BillingStateListener(this, 0));
        billingManager.getClient().purchaseListeners.add(new RemoveAdsListener(this));
        // Observed with the activity as owner, so the reaction runs only while it is at least
        // started and is removed when it is destroyed.
        billingReady.observe(this, ready -> {
            if (ready) {
                billingManager.getClient().buy(this, "remove_ads.2016");
            } else {
                finish();
            }
        });
    }
}
