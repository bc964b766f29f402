/*
 * Keeps the one location adapter used by the plugin in a static field and forwards location,
 * service-status and service-request calls to it. selectAdapter must run before those calls. Until
 * it does, and after release, each forwarding method replies with AdapterError instead.
 */
package app.location.adapter;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.Map;

import app.location.errors.AdapterError;
import t.channel.reply.OneShotResult;

public final class AdapterManager {
    /**
     * A static field, so every caller shares one adapter; null means that none is selected.
     */
    public static LocationAdapter adapter;

    public static final AdapterManager INSTANCE = new AdapterManager();

    private AdapterManager() {
    }

    public final void release() {
        if (adapter != null) {
            adapter.release();
        }

        // Cleared after release so that the forwarding methods report AdapterError rather than use
        // a released adapter.
        adapter = null;
    }

    public final void selectAdapter(Activity activity, List<? extends LocationAdapter> adapterList) {
        if (adapterList == null) {
            // A null list falls back to the platform adapter without checking whether it is
            // available.
            adapter = new AndroidLocationAdapter(activity);
        } else {
            // The first available candidate wins and later ones are not queried. If none is
            // available, the field keeps its previous value, for example null after release.
            for (LocationAdapter adapterCandidate : adapterList) {
                if (adapterCandidate.isAvailable()) {
                    adapter = adapterCandidate;
                    break;
                }
            }
        }

        Class<? extends LocationAdapter> aClass = null;
        if (adapter != null) {
            aClass = adapter.getClass();
        }

        Log.d("AdapterManager", "hit ==> " + (aClass == null ? null : aClass.getSimpleName()));
    }

    public final void getLocation(OneShotResult<Map<String, Double>> resultWrapper) {
        // Reading the field once into a local makes the null check and the call use the same
        // reference.
        LocationAdapter adapterCandidate = adapter;
        if (adapterCandidate == null) {
            resultWrapper.error(new AdapterError());
        } else {
            adapterCandidate.getLocation(resultWrapper);
        }
    }

    public final void isServiceEnabled(OneShotResult<Boolean> resultWrapper) {
        LocationAdapter adapterCandidate = adapter;
        if (adapterCandidate == null) {
            resultWrapper.error(new AdapterError());
        } else {
            adapterCandidate.isServiceEnabled(resultWrapper);
        }
    }

    public final void requestServiceEnabled(OneShotResult<Boolean> resultWrapper) {
        LocationAdapter adapterCandidate = adapter;
        if (adapterCandidate == null) {
            resultWrapper.error(new AdapterError());
        } else {
            adapterCandidate.requestServiceEnabled(resultWrapper);
        }
    }
}
