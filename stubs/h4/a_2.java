// Stand-in for Google Mobile Ads' interstitial: every load answers with an ad, and a shown ad is
// dismissed at once; both answers are posted on the main looper.
package h4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import w3.f_2;
import w3.l_2;

public class a_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String unitId;
    private l_2 callback;

    private a_2(String unitId) {
        this.unitId = unitId;
    }

    // load
    public static void b(Context context, String unitId, f_2 request, b_2 loadCallback) {
        MAIN.post(() -> loadCallback.b(new a_2(unitId)));
    }

    // set the full-screen callback
    public void c(l_2 callback) {
        this.callback = callback;
    }

    // show: the dismissal is posted, so a callback set right after this call still hears it
    public void e(Activity activity) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.b();
            }
        });
    }
}
