package app.network.http;

import j0.x_2;

/**
 * 供外部在构建 {@code x_2.b} 时注入额外配置。
 *
 * <p>设置后，每次调用 {@link HttpClientManager#createHttpClient(ConfigurableRequest.RequestBuilder)} 都会额外调用此回调。
 */
public interface ClientConfigurator {
    /**
     * Called after cache, timeouts and cookies are set, and before any interceptor is added.
     */
    void configure(x_2.b builder);
}
