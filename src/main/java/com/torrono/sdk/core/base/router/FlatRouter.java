/*
 * Central access point for five SDK services. Each is created on first request by its factory
 * object through a synchronized Kotlin lazy, then reused for the process. The getters only read
 * the lazies, so nothing is built when the class loads. getErrorCollector also builds the HTTP
 * provider, because the error reporter is initialized with it.
 */
package com.torrono.sdk.core.base.router;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.net.api.ApiClient;
import app.net.api.ApkDownloader;
import app.net.api.ConfigMarker;
import app.net.api.ConfigProvider;
import app.net.api.ErrorReporter;

public final class FlatRouter {
    /**
     * A null from a factory is cached like any other value, so a getter can keep returning null
     * after the first call.
     */
    private static final Lazy<ErrorReporter> errorCollector$delegate = LazyKt.lazy(ErrorCollectorFactory.ERROR_COLLECTOR);
    private static final Lazy<ApiClient> httpProvider$delegate = LazyKt.lazy(HttpProviderFactory.HTTP_PROVIDER);
    private static final Lazy<ApkDownloader> downloader$delegate = LazyKt.lazy(DownloaderFactory.DOWNLOADER);
    private static final Lazy<ConfigMarker> fileManager$delegate = LazyKt.lazy(FileManagerFactory.FILE_MANAGER);
    private static final Lazy<ConfigProvider> flatConfig$delegate = LazyKt.lazy(FlatConfigFactory.FLAT_CONFIG);
    public static final FlatRouter INSTANCE = new FlatRouter();

    private FlatRouter() {
    }

    public final ErrorReporter getErrorCollector() {
        return errorCollector$delegate.getValue();
    }

    public final ApiClient getHttpProvider() {
        return httpProvider$delegate.getValue();
    }

    public final ApkDownloader getDownloader() {
        return downloader$delegate.getValue();
    }

    public final ConfigMarker getFileManager() {
        return fileManager$delegate.getValue();
    }

    public final ConfigProvider getFlatConfig() {
        return flatConfig$delegate.getValue();
    }
}
