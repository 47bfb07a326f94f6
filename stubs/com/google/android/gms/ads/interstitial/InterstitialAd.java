// Stand-in for Google Mobile Ads' interstitial: every load answers with an ad, and a shown ad is
// dismissed at once; both answers are posted on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String unitId;
    private FullScreenContentCallback callback;

    private InterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MAIN.post(() -> loadCallback.onAdLoaded(new InterstitialAd(unitId)));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // the dismissal is posted, so a callback set right after this call still hears it
    public void show(Activity activity) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
