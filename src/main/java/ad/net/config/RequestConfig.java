package ad.net.config;

/** Timeouts of the SDK's ad requests; create() gives the settings a request uses. */
public final class RequestConfig {
    private static final RequestConfig INSTANCE = new RequestConfig();
    public long connectTimeoutMs = 10_000;
    public long readTimeoutMs = 15_000;

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    public RequestConfig create() {
        RequestConfig config = new RequestConfig();
        config.connectTimeoutMs = connectTimeoutMs;
        config.readTimeoutMs = readTimeoutMs;
        return config;
    }
}
