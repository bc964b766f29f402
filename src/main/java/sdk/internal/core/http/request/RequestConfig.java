package sdk.internal.core.http.request;

import sdk.ads.core.download.DownloadRequestFactory;

/** Per-request settings: how often a request that failed to connect is sent again. */
public final class RequestConfig {
    private static final RequestConfig INSTANCE = new RequestConfig(0);
    public final int retryTimes;

    private RequestConfig(int retryTimes) {
        this.retryTimes = Math.max(0, retryTimes);
    }

    public static RequestConfig getInstance() {
        return INSTANCE;
    }

    /** A config with the retry count currently set on DownloadRequestFactory. */
    public RequestConfig create() {
        return new RequestConfig(DownloadRequestFactory.getInstance().getRetryTimes());
    }
}
