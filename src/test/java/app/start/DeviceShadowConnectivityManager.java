package app.start;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's network (Robolectric's ConnectivityManager only records the callbacks registered): the
 * mobile network that Robolectric's device has is up and validated, and a callback registered gets it as on a
 * device, onAvailable then onCapabilitiesChanged, on its handler (the main looper unless one is given). The
 * start's {@code network off|on} take it away and give it back: the active network, the callbacks' onLost, or
 * onAvailable and onCapabilitiesChanged, and the CONNECTIVITY_ACTION broadcast. Declared in robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class DeviceShadowConnectivityManager extends ShadowConnectivityManager {

    /** What the device told each callback (Robolectric's own record of it is not open to a subclass). */
    private static final Map<ConnectivityManager.NetworkCallback, Registration> REGISTRATIONS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Registration {
        final NetworkRequest request;
        final Handler handler;
        final Set<Network> available = ConcurrentHashMap.newKeySet();

        Registration(NetworkRequest request, Handler handler) {
            this.request = request;
            this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        }
    }

    public DeviceShadowConnectivityManager() {
        // Robolectric's state (reset for each test) has the mobile network connected with its transport
        // only: the device's network has the internet and is validated. A network the start took away stays away.
        Network network = getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : getNetworkCapabilities(network);
        if (caps != null && !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) setCapabilities(network, validated(caps));
    }

    /** The capabilities of a mobile network that is up (its transport from the given ones). */
    private static NetworkCapabilities validated(NetworkCapabilities transport) {
        NetworkCapabilities caps = new NetworkCapabilities(transport);
        for (int c : new int[]{NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED,
                NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
                NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED,
                NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED}) {
            shadowOf(caps).addCapability(c);
        }
        return caps;
    }

    @Implementation
    @Override
    protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
        super.registerNetworkCallback(request, callback, handler);
        registered(callback, new Registration(request, handler));
    }

    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback, Handler handler) {
        super.registerDefaultNetworkCallback(callback, handler);
        registered(callback, new Registration(null, handler));
    }

    private void registered(ConnectivityManager.NetworkCallback callback, Registration registration) {
        REGISTRATIONS.put(callback, registration);
        Network network = getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : getNetworkCapabilities(network);
        if (caps != null) tell(callback, registration, network, caps);
    }

    /** network off | network on */
    static String command(Application app, String what) {
        DeviceShadowConnectivityManager cm = Shadow.extract(app.getSystemService(Context.CONNECTIVITY_SERVICE));
        switch (what) {
            case "off":
                return cm.off(app);
            case "on":
                return cm.on(app);
            default:
                return "unknown network command: " + what + " (off, on)";
        }
    }

    private String off(Application app) {
        Network network = getActiveNetwork();
        if (network == null) return "network off already";
        NetworkInfo info = getActiveNetworkInfo();
        NetworkInfo wifi = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // No active network; the device still knows its networks, disconnected.
        setActiveNetworkInfo(null);
        setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, info.getType(),
                info.getSubtype(), true, NetworkInfo.State.DISCONNECTED));
        if (wifi != null) setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        setCapabilities(network, null);
        for (Map.Entry<ConnectivityManager.NetworkCallback, Registration> e : registrations()) {
            Registration r = e.getValue();
            r.handler.post(() -> {
                if (REGISTRATIONS.get(e.getKey()) == r && r.available.remove(network)) e.getKey().onLost(network);
            });
        }
        broadcast(app, getNetworkInfo(info.getType()));
        return "network off";
    }

    private String on(Application app) {
        if (getActiveNetwork() != null) return "network on already";
        NetworkInfo was = getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                was == null ? 0 : was.getSubtype(), true, NetworkInfo.State.CONNECTED);
        setActiveNetworkInfo(info);
        if (wifi != null) setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Network network = getActiveNetwork();
        setCapabilities(network, validated(shadowOf(ShadowNetworkCapabilities.newInstance())
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)));
        NetworkCapabilities caps = getNetworkCapabilities(network);
        for (Map.Entry<ConnectivityManager.NetworkCallback, Registration> e : registrations()) {
            tell(e.getKey(), e.getValue(), network, caps);
        }
        broadcast(app, info);
        return "network on";
    }

    /** CONNECTIVITY_ACTION for the network's new state; a disconnected one leaves the device with no connectivity. */
    private static void broadcast(Application app, NetworkInfo info) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, info.getType());
        if (!info.isConnected()) intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        app.sendBroadcast(intent);
    }

    /** The callbacks registered now, with what the device told them. */
    private ArrayList<Map.Entry<ConnectivityManager.NetworkCallback, Registration>> registrations() {
        ArrayList<Map.Entry<ConnectivityManager.NetworkCallback, Registration>> all = new ArrayList<>();
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(getNetworkCallbacks())) {
            Registration r = REGISTRATIONS.get(callback);
            if (r != null) all.add(Map.entry(callback, r));
        }
        return all;
    }

    /**
     * The active network, if the callback's request matches it, is available to it with these capabilities (on its
     * handler); a default-network callback (no request) follows the active network.
     */
    private static void tell(ConnectivityManager.NetworkCallback callback, Registration r, Network network, NetworkCapabilities caps) {
        if (r.request != null && !r.request.canBeSatisfiedBy(caps)) return;
        NetworkCapabilities copy = new NetworkCapabilities(caps);
        r.handler.post(() -> {
            if (REGISTRATIONS.get(callback) != r) return;
            if (r.available.add(network)) callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, copy);
        });
    }

    /** Robolectric's setNetworkCapabilities would tell the callbacks itself; the device tells them above. */
    private void setCapabilities(Network network, NetworkCapabilities caps) {
        setNetworkCallbacksEnabled(false);
        setNetworkCapabilities(network, caps);
        setNetworkCallbacksEnabled(true);
    }
}
