/*
 * Zero-argument function object whose invoke asks the AdManager singleton to build an AdClicker.
 * AdManager's presenter lazy value calls it once and keeps the result.
 */
package app.ad.manager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.ad.click.AdClicker;

public final class HandlerProvider extends Lambda<AdClicker> implements Function0<AdClicker> {
    public static final HandlerProvider INSTANCE = new HandlerProvider();

    public HandlerProvider() {
        super(0);
    }

    @Override
    public final AdClicker invoke() {
        return AdManager.handlerOf(AdManager.INSTANCE);
    }
}
