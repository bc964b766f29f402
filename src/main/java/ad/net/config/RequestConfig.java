package ad.net.config;

/** The settings an ad request is sent with; create() gives the ones a new request uses. */
public final class RequestConfig {
    private static final RequestConfig INSTANCE = new RequestConfig();

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    public RequestConfig create() {
        return INSTANCE;
    }
}
