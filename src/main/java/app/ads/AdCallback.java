package app.ads;

/**
 * The step that follows an interstitial, run whether or not an ad was shown.
 */
public interface AdCallback {
    void onComplete();
}
