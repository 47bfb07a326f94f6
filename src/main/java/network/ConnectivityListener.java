package network;

public interface ConnectivityListener {
    /**
     * Called on the main thread when the default network comes or goes.
     */
    void onConnectionChanged(boolean isConnected);
}
