package app.ad.mediator.request;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.base.ad.stat.api.AdRequestScope;
import app.base.ad.stat.api.ConfigStore;
import app.base.ad.stat.impl.ServiceLocator;

/** Internal provider */
public final class RequestConfigProvider extends Lambda<ConfigStore> implements Function0<ConfigStore> {

    public static final RequestConfigProvider instance = new RequestConfigProvider();

    public RequestConfigProvider() {
        super(0);
    }

    @Override
    public final ConfigStore invoke() {
        return ServiceLocator.get(AdRequestScope.class).config("buss", "ad_request");
    }
}
