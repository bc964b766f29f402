package ad.net;

import ad.net.request.Request;
import ad.net.request.base.RequestBuilder;

/** Makes the SDK's ad requests and holds how often a failed connection is retried. */
public final class DownloadRequestFactory {
    private static final DownloadRequestFactory INSTANCE = new DownloadRequestFactory();
    private volatile int retryTimes;

    public static DownloadRequestFactory getInstance() {
        return INSTANCE;
    }

    public static RequestBuilder newRequest(String url) {
        return new Request(url);
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = Math.max(0, retryTimes);
    }

    public int getRetryTimes() {
        return retryTimes;
    }
}
