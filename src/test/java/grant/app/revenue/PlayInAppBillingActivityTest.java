/*
 * Robolectric tests of the remove-ads screen. Each test opens the screen and waits for it to
 * finish after billing reports it cannot start, then feeds purchases straight into the
 * BillingService and checks the stored remove-ads flag once the main looper has run the posted
 * notifications.
 */
package grant.app.revenue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import billing.BillingService;
import billing.PurchaseEvents;
import host.LibraryStart;

@RunWith(RobolectricTestRunner.class)
public class PlayInAppBillingActivityTest {

    // The purchase screen as the menu opens it, once billing has answered "billing unavailable".
    private static PlayInAppBillingActivity purchaseScreen() throws InterruptedException {
        PlayInAppBillingActivity screen = Robolectric.buildActivity(PlayInAppBillingActivity.class).setup().get();
        // billingReady turning false makes the screen call finish(), so isFinishing marks that
        // billing has answered.
        LibraryStart.waitFor(screen::isFinishing);
        return screen;
    }

    private static Purchase purchase(String product) throws Exception {
        // acknowledged true means handlePurchase skips the acknowledge call for these purchases.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":0,\"acknowledged\":true,"
                + "\"purchaseToken\":\"t\"}", "sig");
    }

    @Test
    public void billingUnavailableClosesPurchaseScreenUnpaid() throws Exception {
        PlayInAppBillingActivity screen = purchaseScreen();
        // FALSE rather than null shows billing's answer reached the LiveData.
        assertEquals(Boolean.FALSE, screen.billingReady.getValue());
        assertFalse(PlayInAppBillingActivity.isPurchased(screen));
    }

    @Test
    public void purchaseReportedByBillingTurnsAdsOff() throws Exception {
        PlayInAppBillingActivity screen = purchaseScreen();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        screen.billingManager.getClient().onPurchasesUpdated(ok, Collections.singletonList(purchase("remove_ads.2016")));
        // handlePurchase only posts the notifier, so the main looper must run before the flag is
        // checked.
        LibraryStart.idle();
        assertTrue(PlayInAppBillingActivity.isPurchased(screen));
        assertFalse(PlayInAppBillingActivity.shouldShowAds(screen));
    }

    @Test
    public void restoredRemoveAdsIsBoughtOtherProductOrClearedIsNot() throws Exception {
        PlayInAppBillingActivity screen = purchaseScreen();
        BillingService billing = screen.billingManager.getClient();
        billing.handlePurchase(purchase("remove_ads.2016"), true);
        LibraryStart.idle();
        assertTrue(PlayInAppBillingActivity.isPurchased(screen));

        // A restored purchase of another product resets the flag, so the order of these steps
        // matters.
        billing.handlePurchase(purchase("coins.100"), true);
        LibraryStart.idle();
        assertFalse(PlayInAppBillingActivity.isPurchased(screen));

        billing.handlePurchase(purchase("remove_ads.2016"), true);
        LibraryStart.idle();
        // Called directly on the test thread, so no idle is needed; buying again just before shows
        // that clearing resets a set flag.
        billing.purchaseListeners.forEach(PurchaseEvents::onPurchasesCleared);
        assertFalse(PlayInAppBillingActivity.isPurchased(screen));
    }
}
