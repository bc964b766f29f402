/*
 * Builds the error reporter for FlatRouter's lazy. It asks ComponentRouter for an instance and,
 * when one exists, initializes it with the app context, the app id, the log URL from the SDK
 * configuration, a fixed database file name and FlatRouter's HTTP provider. A null from
 * ComponentRouter is returned as is.
 */
package com.torrono.sdk.core.base.router;

import com.torrono.sdk.core.base.koin.CoreModule;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.api.ErrorReporter;
import app.util2.ComponentRouter;

public final class ErrorCollectorFactory extends Lambda<ErrorReporter> implements Function0<ErrorReporter> {
    public static final ErrorCollectorFactory ERROR_COLLECTOR = new ErrorCollectorFactory();

    @Override
    public final ErrorReporter invoke() {
        CoreModule module = CoreModule.INSTANCE;
        String appToken = module.getSdkConfigure().getAppToken();
        String appId = module.getSdkConfigure().getAppId();
        ErrorReporter errorCollector = ComponentRouter.instance.createErrorCollector();
        if (errorCollector != null) {
            // Calling getHttpProvider here creates the HTTP provider first if it does not exist
            // yet.
            errorCollector.init(module.getAppContext(), appId, module.getSdkConfigure().getLogUrl(), "flat_error_collector.db", FlatRouter.INSTANCE.getHttpProvider());
        }
        return errorCollector;
    }

    public ErrorCollectorFactory() {
        super(0);
    }
}
