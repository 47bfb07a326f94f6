package billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Play Store's billing service. It sells nothing: the purchase flow ends unpaid
 * and no product is owned, unless a test grants one itself.
 */
public final class PlayBilling {

    private static final Set<String> owned = new HashSet<>();

    private PlayBilling() {
    }

    public static boolean isPurchased(Context context, String productId) {
        return owned.contains(productId);
    }

    /**
     * The store's answer to a purchase: not paid.
     */
    public static void launchPurchaseFlow(Activity activity, String productId) {
        Toast.makeText(activity, "Purchase not completed", Toast.LENGTH_SHORT).show();
    }

    /**
     * For tests only: marks a product as owned, or not.
     */
    public static void setOwnedForTest(String productId, boolean isOwned) {
        if (isOwned) {
            owned.add(productId);
        } else {
            owned.remove(productId);
        }
    }
}
