/*
 * Turns connectivity broadcasts into online and offline notifications on the shared network status
 * runner.
 */
package t.n.a.o.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrono.sdk.core.base.koin.CoreModule;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which never equals the connectivity action, so the
        // broadcast is ignored.
        if (Intrinsics.areEqual(ConnectivityManager.CONNECTIVITY_ACTION, intent != null ? intent.getAction() : null)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A null networkInfo makes this comparison false before isAvailable runs, so it falls
            // to the offline branch; a disconnected or unavailable network goes there too.
            if (NetworkInfo.State.CONNECTED == (networkInfo != null ? networkInfo.getState() : null) && networkInfo.isAvailable()) {
                // A connected network of any other type, such as ethernet, matches neither branch
                // and sends no notification at all.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                    || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    CoreModule.INSTANCE.getNetworkStatusRunner().notifyOnline();
                }
            }else{
                CoreModule.INSTANCE.getNetworkStatusRunner().notifyOffline();
            }
        }
    }
}
