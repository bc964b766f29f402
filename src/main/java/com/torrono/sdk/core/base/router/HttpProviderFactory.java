/*
 * Zero-argument initializer for FlatRouter's HTTP provider lazy; invoke asks ComponentRouter for
 * the client, and FlatRouter keeps the first result it gets.
 */
package com.torrono.sdk.core.base.router;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.api.ApiClient;
import app.util2.ComponentRouter;

public final class HttpProviderFactory extends Lambda<ApiClient> implements Function0<ApiClient> {
    public static final HttpProviderFactory HTTP_PROVIDER = new HttpProviderFactory();

    @Override
    public final ApiClient invoke() {
        return ComponentRouter.instance.createHttpProvider();
    }

    public HttpProviderFactory() {
        super(0);
    }
}
