/*
 * Zero-argument Kotlin function object whose invoke builds a new AdAction around the network
 * client from DataModule each time it runs. AdManager wraps INSTANCE in a lazy value, so through
 * AdManager it runs only once.
 */
package app.ad.manager;

import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.domain.ad.AdAction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.http.NetworkClient;

public final class AdActionProvider extends Lambda<AdAction> implements Function0<AdAction> {
    public static final AdActionProvider INSTANCE = new AdActionProvider();

    public AdActionProvider() {
        super(0);
    }

    @Override
    public final AdAction invoke() {
        NetworkClient flatNet = DataModule.INSTANCE.getFlatNet();
        return new AdAction(flatNet);
    }
}
