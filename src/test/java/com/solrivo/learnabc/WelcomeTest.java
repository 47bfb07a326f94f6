/*
 * Tests the welcome screen and what leads from it under Robolectric. Each test resets AppHost,
 * marks the content as downloaded, launches MainActivity and drives it with taps and back presses,
 * with AppHost.run waits between them. Results come from Robolectric shadows: started service
 * intents carry the music volume, log tags record interstitial and review events, and toasts are
 * captured. The banner's private fields are read by reflection. PlayBilling keeps owned products
 * in a static set, so tearDown clears the ad-free product that one test grants.
 */
package com.solrivo.learnabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.PlayBilling;

import com.solrivo.learnabc.categories.ui.fragments.CategoriesFragment;
import com.solrivo.learnabc.tracing.ui.fragments.TracingFragment;
import com.solrivo.learnabc.view.activities.MainActivity;
import com.solrivo.learnabc.view.fragments.LetterPickerFragment;
import com.solrivo.learnabc.welcome.ui.fragments.WelcomeFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        // commit writes before it returns, so the flag is already stored when a test launches the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("downloaded", true).commit();
    }

    @After
    public void tearDown() {
        // The stub's owned set is static, so clearing it here stops an ad-free grant from reaching
        // later tests.
        PlayBilling.setOwnedForTest("remove_ads", false);
    }

    private void launch() {
        a = AppHost.launch();
        AppHost.run(850);
    }

    private View find(int id) {
        // requireView throws if the current fragment has no view, so this fails loudly on a screen
        // that is not ready.
        return AppHost.screen(a).requireView().findViewById(id);
    }

    private static void tap(View v) {
        // Robolectric's checkedPerformClick throws if the view is not shown or not enabled, so
        // tapping a hidden button fails the test.
        shadowOf(v).checkedPerformClick();
        AppHost.run(200);
    }

    /** Volumes the app sent to the music service since the last call; an interstitial sends 0. */
    private String volumes() {
        String s = "";
        // getNextStartedService removes each intent it returns, so the loop drains the queue. A
        // start with no volume extra shows as -1.0, and float concatenation gives strings such as
        // "0.02 " and "1.0 ".
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            s += i.getFloatExtra("volume", -1) + " ";
        }
        return s;
    }

    /** Taps Start on the welcome screen; true when an interstitial came before the categories. */
    private boolean start() {
        // Drains earlier starts so that only volumes sent by this tap are counted.
        volumes();
        tap(find(R.id.start_button));
        assertTrue(AppHost.screen(a) instanceof CategoriesFragment);
        return volumes().contains("0.0 ");
    }

    private void back() {
        a.onBackPressed();
        AppHost.run(200);
    }

    private void category(int number) {
        AppHost.run(1500);
        final RecyclerView picker = (RecyclerView) find(R.id.picker);
        // Mirrors InfiniteScrollAdapter.middlePosition for seven items: 2147483647 / 2 / 7 * 7 =
        // 1073741823, so category 2 is position 1073741824. findViewHolderForAdapterPosition gives
        // null for an item that is not laid out, which is why the wait comes first.
        tap(picker.findViewHolderForAdapterPosition(Integer.MAX_VALUE / 2 / 7 * 7 + number - 1).itemView);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, here the AdView stub with its unitId
        // and request fields.
        final Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void introRunsAndEverySecondStartGoesThroughAnInterstitial() {
        AppHost.setTransport(-1); // offline: nothing is preloaded
        launch();
        assertEquals(View.VISIBLE, find(R.id.app_banner).getVisibility());
        assertTrue(shadowOf(find(R.id.app_banner)).getAnimations().get(0) instanceof AlphaAnimation);
        final List<Animation> balloons = shadowOf(find(R.id.balloons)).getAnimations();
        assertTrue(balloons.get(0) instanceof TranslateAnimation); // rises, then shakes
        assertTrue(balloons.get(1) instanceof RotateAnimation);

        AppHost.run(3000);
        assertTrue(ShadowLog.getLogsForTag("INTERSTITIAL").isEmpty());
        // start() itself asserts that the categories opened. Its flag is false on the first three
        // starts and true only on the fourth, when a volume of 0 reveals the interstitial.
        assertFalse(start());
        back();
        assertFalse(start()); // no interstitial ready: the categories open anyway, one is loaded
        back();
        assertFalse(start());
        back();
        assertTrue(start());
    }

    @Test
    public void rateRunsTheReviewFlowAndShareSendsTheStoreLink() {
        launch();
        tap(find(R.id.rate_button));
        // The second message logged under reviewInfo must read true. The ReviewManager stub
        // completes both the request and the flow successfully.
        assertEquals("true", ShadowLog.getLogsForTag("reviewInfo").get(1).msg);

        tap(find(R.id.replay_button));
        // Share opens a chooser, and the text is checked on the intent wrapped in its
        // EXTRA_INTENT.
        final Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.play_store_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyNowStartsThePurchaseWhichStaysUnpaidSoAdsStay() throws Exception {
        launch();
        tap(find(R.id.no_ad_button));
        final DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        tap(dialog.getDialog().findViewById(R.id.buy_now));
        // After Buy now the dialog fragment is removed. The toast comes from the billing stub,
        // which never completes a purchase.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());

        AppHost.run(2500);
        Thread.sleep(800); // the banner loads from a timer thread
        AppHost.run(50);
        assertEquals(10, ShadowLog.getLogsForTag("INTERSTITIAL").size());
        final View banner = ((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0);
        // The AdView stub only stores what loadAd receives, so a non-null request proves a banner
        // load was made for this unit.
        assertEquals("ca-app-pub-0000000000000000/0000000009", field(banner, "unitId"));
        assertNotNull(field(banner, "request"));
    }

    @Test
    public void adFreeGreysNoAdsAndStopsBannerInterstitialsAndToasts() throws Exception {
        PlayBilling.setOwnedForTest("remove_ads", true);
        launch();
        // When the product is owned, the No ads button stays visible but is greyed to 0.4 alpha
        // and cannot be clicked.
        assertFalse(find(R.id.no_ad_button).isClickable());
        assertEquals(0.4f, find(R.id.no_ad_button).getAlpha(), 0);
        AppHost.run(2500);
        Thread.sleep(800);
        AppHost.run(50);
        assertTrue(ShadowLog.getLogsForTag("INTERSTITIAL").isEmpty());
        // request stays null because no banner load was made while ad-free.
        assertNull(field(((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0), "request"));

        start();
        // Going offline after Start checks that the toast view stays GONE when category 2 opens
        // the letter picker.
        AppHost.setTransport(-1);
        category(2);
        assertEquals(View.GONE, a.findViewById(R.id.toast).getVisibility());
        assertTrue(AppHost.screen(a) instanceof LetterPickerFragment);
    }

    @Test
    public void lessonLowersTheMusicAndShowsItsBanner() throws Exception {
        launch();
        start();
        category(3);
        AppHost.run(1500);
        volumes();
        tap(((GridView) find(R.id.letters_grid)).getChildAt(0));
        assertTrue(AppHost.screen(a) instanceof TracingFragment);
        // Opening a lesson sends exactly one volume, 0.02.
        assertEquals("0.02 ", volumes());
        final ViewGroup ads = a.findViewById(R.id.adView);
        Thread.sleep(800); // the banner loads from a timer thread
        AppHost.run(50);
        // Takes the last child as the newest banner in the adView container.
        final View banner = ads.getChildAt(ads.getChildCount() - 1);
        assertEquals("ca-app-pub-0000000000000000/0000000003", field(banner, "unitId"));
        assertNotNull(field(banner, "request"));

        back();
        // Leaving the lesson restores the music to full volume, 1.0.
        assertEquals("1.0 ", volumes());
    }
}
