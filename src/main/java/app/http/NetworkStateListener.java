/*
 * Callback told of a connectivity change, with the type code computed by
 * NetworkMonitor.getNetworkType.
 */
package app.http;

public interface NetworkStateListener {
    void onNetworkStateChanged(boolean isConnected, int networkType);
}
