package billing;

import android.app.Activity;
import android.content.Context;

/**
 * The one purchase of the app: removing the ads. Ads, interstitials and the "no connection"
 * toasts are shown only while it is not owned.
 */
public class AdRemovalChecker {

    private static final String PRODUCT_ID = "remove_ads";

    private final Activity activity;

    public AdRemovalChecker(Context context, Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the store's purchase flow. The store records the purchase, so isAdFree answers true
     * once it is bought.
     */
    public void start() {
        PlayBilling.launchPurchaseFlow(activity, PRODUCT_ID);
    }

    public static boolean isAdFree(Context context, Activity activity) {
        return PlayBilling.isPurchased(context, PRODUCT_ID);
    }
}
