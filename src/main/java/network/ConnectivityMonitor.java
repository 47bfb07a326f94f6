/*
 * Keeps a single NetworkCallback per process. init registers it for the default network, and
 * screens add and remove ConnectivityListener instances. Each onAvailable or onLost from the
 * system is posted to the main looper, where every listener registered at that moment receives
 * true or false. getInstance returns null until init has run.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the default network once per process and tells every listener when it is lost or
 * available again.
 */
public class ConnectivityMonitor extends ConnectivityManager.NetworkCallback {

    private static ConnectivityMonitor instance;

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a notification
     * loop iterates.
     */
    private final List<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registers the callback on the first call only; later calls keep the same monitor.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is used so the registration holds no activity.
            instance = new ConnectivityMonitor();
            ((ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .registerDefaultNetworkCallback(instance);
        }
    }

    public static ConnectivityMonitor getInstance() {
        return instance;
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAvailable(Network network) {
        notifyListeners(true);
    }

    @Override
    public void onLost(Network network) {
        notifyListeners(false);
    }

    private void notifyListeners(boolean isConnected) {
        // The system calls back off the main thread. Posting moves delivery to the main thread,
        // and the listener list is read when the post runs, not when the event arrived.
        handler.post(() -> {
            for (ConnectivityListener listener : listeners) {
                listener.onConnectionChanged(isConnected);
            }
        });
    }
}
