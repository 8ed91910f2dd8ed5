/*
 * Checks the library screen's toolbar menu actions, the rating prompt stored in the "apprater"
 * preferences, the ad area and interstitial schedule, and the remove-ads purchase entry. Tests
 * start the screen from the TestMedia library and open menu items through select(), which idles
 * and returns the next started activity or null. They then inspect that intent or the latest
 * dialog. installPlayServices registers Play services and the Play Store with a matching
 * signature, and several tests compare behaviour with and without them. Preferences persist across
 * launches within a test, so the rating tests seed them before each launch.
 */
package grant.mov.player.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AdManager;
import app.ads.StartAppInterstitialController;
import grant.app.revenue.PlayInAppBillingActivity;
import host.LibraryStart;
import host.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class MenuAndRevenueTest {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestMedia.library(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        TestMedia.reset();
    }

    private SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(name, 0);
    }

    /**
     * A store link is a store prefix string followed by the app's package name.
     */
    private String link(int store) {
        return app.getString(store) + app.getPackageName();
    }

    private MovListActivity library() throws Exception {
        return TestMedia.startLibrary().get();
    }

    private static Menu menu(MovListActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Runs the menu action as if chosen, lets posted work run, and returns the activity it
     * started, or null if none was started.
     */
    private static Intent select(MovListActivity screen, int id) {
        menu(screen).performIdentifierAction(id, 0);
        LibraryStart.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    // The device's Google Play services and Play Store, signed with Google's certificate.
    private void installPlayServices() throws Exception {
        // Uses reflection to read the first element of a static array in the Play services library
        // and converts it into the signature bytes given to both packages.
        Field certs = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        certs.setAccessible(true);
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certs.get(null))[0]));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // The highest possible version code, so no version requirement on these packages can
            // exceed it.
            info.versionCode = Integer.MAX_VALUE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            // Registers each package in the shadow PackageManager so lookups of these names find
            // them, enabled.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void shareOffersAppNameAndOtherStoreLinkWithoutPlayServices() throws Exception {
        // Without Play services installed, the shared text is the app name, a newline and the
        // other-store link.
        Intent chooser = select(library(), R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.app_name) + "\n" + link(R.string.rate_us_amazon),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateMoreAppsAndPolicyOpenTheirPagesOnPlayDevice() throws Exception {
        installPlayServices();
        MovListActivity screen = library();
        // With Play services, rate opens the Play Store link for this package, while more-apps and
        // the privacy policy open their fixed pages.
        assertView(link(R.string.rate_us_play_store), select(screen, R.id.action_rate_us));
        assertView(app.getString(R.string.more_apps_play_store), select(screen, R.id.action_more_apps));
        assertView(app.getString(R.string.privacy_policy), select(screen, R.id.action_privacy_policy));
    }

    @Test
    public void contactUsOpensMailChooserToSupportAddress() throws Exception {
        // Registers an activity that handles SENDTO mailto intents so a mail app resolves.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        Intent chooser = select(library(), R.id.action_contact_us);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a SENDTO intent to an empty mailto: URI, with the single support
        // address in EXTRA_EMAIL.
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:", send.getDataString());
        assertEquals(Arrays.asList("support@developer.example"),
                Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void contactUsWithoutMailAppShowsInfoDialog() throws Exception {
        MovListActivity screen = library();
        // With no mail app resolvable, nothing starts. An info dialog with the not-found message
        // shows instead, and its positive button closes it.
        assertNull(select(screen, R.id.action_contact_us));
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.prompt_email_client_not_found), shadowOf(info).getMessage().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LibraryStart.idle();
        assertFalse(info.isShowing());
    }

    private MovListActivity launch() {
        // Clears the record of the latest dialog so getLatestAlertDialog sees only dialogs from
        // this launch.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(MovListActivity.class).setup().get();
    }

    // A launch after one earlier launch, a day and a minute after the first.
    private MovListActivity launchDueForRating() {
        // Clearing first drops any dontshowagain flag from an earlier round; the launch itself
        // then raises the count to 2.
        prefs("apprater").edit().clear().putLong("launch_count", 1)
                .putLong("date_firstlaunch", System.currentTimeMillis() - DAY - 60_000).commit();
        return launch();
    }

    @Test
    public void ratingPromptShowsOnSecondLaunchADayLaterAndNoThanksClosesIt() {
        MovListActivity screen = launchDueForRating();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt's custom view is an image, which the next test taps.
        assertTrue(shadowOf(prompt).getView() instanceof ImageView);
        // The negative button dismisses the prompt without setting dontshowagain or opening a
        // store.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LibraryStart.idle();
        assertFalse(prompt.isShowing());
        assertFalse(prefs("apprater").getBoolean("dontshowagain", false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void ratingPromptDontAskRateAndImageStoreDontShowAgain() {
        // Each round reseeds the preferences and launches again; 0 stands for tapping the image
        // rather than a button.
        for (int choice : new int[] {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE, 0}) {
            MovListActivity screen = launchDueForRating();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            if (choice == 0) {
                shadowOf(prompt).getView().performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                prompt.getButton(choice).performClick();
                LibraryStart.idle();
            }
            assertFalse(prompt.isShowing());
            assertTrue(prefs("apprater").getBoolean("dontshowagain", false));
            Intent store = shadowOf(screen).getNextStartedActivity();
            // Every choice sets dontshowagain. The neutral button opens nothing, while the
            // positive button and the image open the other-store rating link.
            if (choice == DialogInterface.BUTTON_NEUTRAL) {
                assertNull(store);
            } else {
                assertView(link(R.string.rate_us_amazon), store);
            }
        }
    }

    @Test
    public void ratingPromptNeedsASecondLaunchAndADayAndStopsCountingAfterDontShowAgain() {
        SharedPreferences rater = prefs("apprater");
        long before = System.currentTimeMillis();
        // On the first launch the count becomes 1 and date_firstlaunch is stamped with the current
        // time, so no prompt shows.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, rater.getLong("launch_count", 0));
        long first = rater.getLong("date_firstlaunch", 0);
        assertTrue(first >= before && first <= System.currentTimeMillis());

        // One minute short of a day: the second launch counts 2 but still shows nothing.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - DAY + 60_000).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, rater.getLong("launch_count", 0));

        // A first launch long ago but a count of 0: this launch counts 1, which is still too few
        // launches.
        rater.edit().putLong("launch_count", 0).putLong("date_firstlaunch", 1).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, rater.getLong("launch_count", 0));

        // With dontshowagain set, the count stays at 5 and no prompt shows.
        rater.edit().putBoolean("dontshowagain", true).putLong("launch_count", 5).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, rater.getLong("launch_count", 0));
    }

    @Test
    public void adsShowBannerFallBackToStartAppAndInterstitialOnEveryThirdRefresh() throws Exception {
        // Created without the TestMedia start, the ad area's first child is an AdView. The screen
        // is destroyed and the media reset before the next one.
        ActivityController<MovListActivity> controller = Robolectric.buildActivity(MovListActivity.class).create();
        LinearLayout adArea = controller.get().findViewById(R.id.ad_layout);
        assertTrue(adArea.getChildAt(0) instanceof AdView);
        controller.destroy();
        TestMedia.reset();

        // A screen started through TestMedia holds a single StartApp Banner, uses the StartApp
        // interstitial controller and keeps remove_ads visible.
        MovListActivity screen = library();
        adArea = screen.findViewById(R.id.ad_layout);
        assertEquals(1, adArea.getChildCount());
        assertTrue(adArea.getChildAt(0) instanceof Banner);
        assertTrue(screen.adHelper.listener instanceof StartAppInterstitialController);
        assertTrue(menu(screen).findItem(R.id.remove_ads).isVisible());

        List<Integer> shownAt = new ArrayList<>();
        int[] refresh = {0};
        // Replaces the ad listener with a proxy that records which refresh triggered
        // showInterstitial. Every call returns null, so other callback methods do nothing.
        screen.adHelper.listener = (AdManager.AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AdManager.AdCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showInterstitial")) {
                        shownAt.add(refresh[0]);
                    }
                    return null;
                });
        // Refreshes 1 to 7 should show interstitials at 1, 4 and 7: every third refresh, starting
        // with the first.
        for (refresh[0] = 1; refresh[0] <= 7; refresh[0]++) {
            select(screen, R.id.action_refresh);
        }
        assertEquals(Arrays.asList(1, 4, 7), shownAt);
    }

    @Test
    public void boughtRemoveAdsHidesBannerAdAreaAndMenuItem() throws Exception {
        // A stored value of 1 under remove_ads.2016 in the package-named preferences marks the
        // purchase.
        prefs(app.getPackageName()).edit().putInt("remove_ads.2016", 1).commit();
        MovListActivity screen = library();
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.ad_layout)).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.ad_space).getVisibility());
        assertFalse(menu(screen).findItem(R.id.remove_ads).isVisible());
    }

    @Test
    public void removeAdsOpensPurchaseScreenOnlyWithPlayServices() throws Exception {
        MovListActivity screen = library();
        // Without Play services the item starts nothing. After installing them on the same screen,
        // selecting it starts the billing activity, so the check runs at selection time.
        assertNull(select(screen, R.id.remove_ads));
        installPlayServices();
        assertEquals(PlayInAppBillingActivity.class.getName(),
                select(screen, R.id.remove_ads).getComponent().getClassName());
    }
}
