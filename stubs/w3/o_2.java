// Stand-in for Google Mobile Ads' entry point: initialization answers on the main looper.
package w3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class o_2 {

    public interface Listener {
        void onInitialized(c4.b_2 status);
    }

    // initialize
    public static void a(Context context, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new c4.b_2()));
    }
}
