/*
 * Zero-argument function returning the AdManager singleton; AdPlacementLimiter passes it to a lazy
 * holder so the manager is looked up only on first use.
 */
package app.ad.strategy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.ads.AdManager;

public final class AdManagerFactory extends Lambda<AdManager> implements Function0<AdManager> {

    public static final AdManagerFactory instance;

    public AdManagerFactory() {
        super(0);
    }

    @Override
    public final AdManager invoke() {
        return AdManager.companion.getInstance();
    }

    static {
        instance = new AdManagerFactory();
    }
}
