/*
 * Loads and shows AdMob banners and interstitials for each AdPlacement, and skips ad loading when
 * AdRemovalChecker reports the user as ad-free. preloadInterstitials starts the SDK and, when a
 * network is available, posts one interstitial load per placement to the main thread. Each
 * successful load fills the shared static INTERSTITIALS map. showInterstitial takes the ad out of
 * that map and mutes MainActivity's music while it plays. After dismissal or a failed show it
 * posts a reload and calls the AdCallback. Callers get onComplete on the ad-free path, on the
 * empty-cache path, and after the ad closes or fails. showBanner puts a BANNER-size AdView into
 * the activity's adView layout and loads it after a 300 ms delay.
 */
package app.ads;

import placement.AdPlacement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.solrivo.learnabc.R;
import com.solrivo.learnabc.view.activities.MainActivity;

import java.util.EnumMap;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.NetworkHelper;
import billing.AdRemovalChecker;

public class AdManager {

    /**
     * Holds at most one loaded interstitial per placement. A shown one is removed.
     */
    private static final EnumMap<AdPlacement, InterstitialAd> INTERSTITIALS = new EnumMap<>(AdPlacement.class);

    /**
     * Maps each placement to its banner ad unit id. Placements without a case fall to the default
     * id, and CHOOSE shares LEARN's id.
     */
    private static String bannerId(AdPlacement placement) {
        String unitId;
        switch (placement) {
            case PAINT:
                unitId = "ca-app-pub-0000000000000000/0000000001";
                break;
            case LEARN:
                unitId = "ca-app-pub-0000000000000000/0000000002";
                break;
            case TRACING:
                unitId = "ca-app-pub-0000000000000000/0000000003";
                break;
            case PRONOUNCE:
                unitId = "ca-app-pub-0000000000000000/0000000004";
                break;
            case CHOOSE:
                unitId = "ca-app-pub-0000000000000000/0000000002";
                break;
            case CATEGORIES:
                unitId = "ca-app-pub-0000000000000000/0000000005";
                break;
            case LETTERS:
                unitId = "ca-app-pub-0000000000000000/0000000006";
                break;
            case SIMILARITIES:
                unitId = "ca-app-pub-0000000000000000/0000000007";
                break;
            case MATCH:
                unitId = "ca-app-pub-0000000000000000/0000000008";
                break;
            default:
                unitId = "ca-app-pub-0000000000000000/0000000009";
        }
        return unitId;
    }

    /**
     * The ad is stored in INTERSTITIALS only on a successful load. A failed load is just logged,
     * and any earlier entry stays in place.
     */
    private static void preloadInterstitial(AdPlacement placement, Activity activity) {
        Log.e("INTERSTITIAL", "Loading ad " + placement);
        AdRequest adRequest = (new AdRequest.Builder()).build();
        // The load goes through the application context and finishes asynchronously in the
        // callback below, so this method returns before any ad is stored.
        InterstitialAd.load(activity.getApplicationContext(), interstitialId(placement), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("FAIL", loadAdError.toString());
                super.onAdFailedToLoad(loadAdError);
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Overwrites any ad already cached for this placement, which keeps the
                // one-per-placement rule.
                AdManager.INTERSTITIALS.put(placement, interstitialAd);
            }
        });
    }

    /**
     * Placements not listed use the default id, as do LEARN and PRONOUNCE.
     */
    private static String interstitialId(AdPlacement placement) {
        String unitId;
        switch (placement) {
            case PAINT:
                unitId = "ca-app-pub-0000000000000000/0000000010";
                break;
            case LEARN:
                unitId = "ca-app-pub-0000000000000000/0000000017";
                break;
            case TRACING:
                unitId = "ca-app-pub-0000000000000000/0000000011";
                break;
            case PRONOUNCE:
                unitId = "ca-app-pub-0000000000000000/0000000017";
                break;
            case CHOOSE:
                unitId = "ca-app-pub-0000000000000000/0000000012";
                break;
            case CATEGORIES:
                unitId = "ca-app-pub-0000000000000000/0000000013";
                break;
            case LETTERS:
                unitId = "ca-app-pub-0000000000000000/0000000014";
                break;
            case SIMILARITIES:
                unitId = "ca-app-pub-0000000000000000/0000000015";
                break;
            case MATCH:
                unitId = "ca-app-pub-0000000000000000/0000000016";
                break;
            default:
                unitId = "ca-app-pub-0000000000000000/0000000017";
        }
        return unitId;
    }

    /**
     * Expects the activity layout to contain a RelativeLayout with id adView, or the cast below
     * throws ClassCastException. The AdView is attached before the ad-free check, so ad-free users
     * get an attached AdView that is never loaded.
     */
    public static void showBanner(Context context, Activity activity, AdPlacement placement) {
        final View view = activity.findViewById(R.id.adView);
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerId(placement));
        ((RelativeLayout) view).addView(adView);

        if (AdRemovalChecker.isAdFree(context, activity)) {
            return;
        }

        // Initialization runs on every banner call, and its completion callback does nothing. The
        // load below is therefore not tied to its completion; only the 300 ms timer orders the
        // two.
        MobileAds.initialize(context, status -> onInitialized(status));

        // One-shot Timer: the task cancels its own timer so the timer thread ends, then switches
        // to the UI thread, where the AdView is loaded and raised above its siblings in the
        // RelativeLayout.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                activity.runOnUiThread(() -> {
                    adView.loadAd(new AdRequest.Builder().build());
                    adView.bringToFront();
                });
            }
        }, 300L);
    }


    private static void onInitialized(InitializationStatus initializationStatus) { }

    public static void preloadInterstitials(Activity activity) {
        if (AdRemovalChecker.isAdFree(activity.getApplicationContext(), activity)) {
            return;
        }
        // Order matters here. The ad-free check returns before the SDK is initialized, and the
        // network check comes after it, so offline calls still initialize MobileAds but queue no
        // loads.
        MobileAds.initialize(activity.getApplicationContext(), AdManager::onInitializedQuietly);
        if (!NetworkHelper.isNetworkAvailable(activity.getApplicationContext())) {
            return;
        }

        // Each AdPlacement constant gets its own load, including those mapped to the default unit
        // id. LEARN, PRONOUNCE and any default placement therefore load the same unit separately.
        for(AdPlacement placement : AdPlacement.values()) {
            postLoadInterstitial(activity, placement);
        }
    }

    private static void onInitializedQuietly(InitializationStatus initializationStatus)  {}

    /**
     * Posting to the main looper lets callers on any thread, such as SDK callbacks, start a load,
     * while InterstitialAd.load itself always runs on the main thread.
     */
    private static void postLoadInterstitial(Activity activity, AdPlacement placement) {
        (new Handler(Looper.getMainLooper())).post(() -> preloadInterstitial(placement, activity));
    }

    public static void showInterstitial(AdPlacement placement, Activity activity, AdCallback adCallback) {
        if (AdRemovalChecker.isAdFree(activity.getApplicationContext(), activity)) {
            adCallback.onComplete();
            return;
        }
        // A shown ad is used up, so it leaves the map.
        InterstitialAd ad = INTERSTITIALS.remove(placement);
        // With nothing cached, no ad is shown this time: a load is queued for a later call and the
        // callback fires immediately.
        if (ad == null) {
            postLoadInterstitial(activity, placement);
            adCallback.onComplete();
            return;
        }
        ((MainActivity)activity).adjustMusicVolume(0.0F);
        ad.show(activity);
        // Both outcomes below queue a fresh load for this placement before handing control back,
        // because the removed ad cannot be shown again.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                AdManager.postLoadInterstitial(activity, placement);
                adCallback.onComplete();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                AdManager.postLoadInterstitial(activity, placement);
                adCallback.onComplete();
            }
        });
    }
}
