/*
 * Callback that receives a boolean each time a connectivity change is reported.
 */
package app.download.callback;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
