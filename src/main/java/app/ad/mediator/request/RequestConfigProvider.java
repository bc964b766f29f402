/*
 * Lazily supplies the ConfigStore, through configLazy, from which AdRequestHelper reads its
 * per-tier thresholds and platform error codes.
 */
package app.ad.mediator.request;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.core.api.AdRequestScope;
import app.core.api.ConfigStore;
import app.core.base.ServiceLocator;

/** Internal provider */
public final class RequestConfigProvider extends Lambda<ConfigStore> implements Function0<ConfigStore> {

    public static final RequestConfigProvider instance = new RequestConfigProvider();

    public RequestConfigProvider() {
        super(0);
    }

    @Override
    public final ConfigStore invoke() {
        // The store is created by the AdRequestScope service under the names "buss" and
        // "ad_request".
        return ServiceLocator.get(AdRequestScope.class).createConfig("buss", "ad_request");
    }
}
