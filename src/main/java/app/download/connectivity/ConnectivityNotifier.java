/*
 * Keeps one process-wide list of connectivity listeners and passes a connectivity flag to each of
 * them, synchronously and in registration order. addListener ignores a listener that is already in
 * the list by equals, so registering the same listener again does not cause repeated calls.
 */
package app.download.connectivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.download.callback.ConnectivityListener;

public final class ConnectivityNotifier {

    public static final ConnectivityNotifier INSTANCE = new ConnectivityNotifier();

    public static final ArrayList<ConnectivityListener> listeners = new ArrayList<>();

    public static void addListener(ConnectivityListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void notifyConnectivity(boolean isConnected) {
        for (ConnectivityListener connectivityListener : listeners) {
            connectivityListener.onConnectivityChanged(isConnected);
        }
    }
}
