/*
 * Checks whether the device has a usable network connection. It also briefly shows an in-layout
 * message view, which is hidden again after 1.5 seconds.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solrivo.learnabc.R;

public class NetworkHelper {
    // True only when the active network has capabilities and one of the listed transports.
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network at all counts as offline before any capabilities are queried.
        Network nw = connectivityManager.getActiveNetwork();
        if (nw == null) return false;
        NetworkCapabilities actNw =
                connectivityManager.getNetworkCapabilities(nw);
        return actNw != null
                && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * Reverses what showToast turns on, so the hidden view no longer takes focus or clicks.
     */
    private static void hideView(View view) {
        view.setVisibility(View.GONE);
        view.setFocusable(false);
        view.setClickable(false);
    }

    /**
     * The activity's layout must contain a view with id toast. The hide is posted to the main
     * looper, so it runs on the UI thread. Two calls 1 s apart post two hides; the first one hides
     * the view 1.5 s after the first call.
     */
    public static void showToast(Activity activity) {
        View toastView = activity.findViewById(R.id.toast);
        toastView.setVisibility(View.VISIBLE);
        toastView.setFocusable(true);
        toastView.setClickable(true);
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideView(toastView), 1500);
    }
}
