package ad.net.request;

import ad.net.DownloadRequestFactory;
import ad.net.config.RequestConfig;
import ad.net.request.base.RequestBuilder;
import okhttp3.Response;
import sdk.internal.core.http.callback.HttpCallback;
import sdk.internal.core.http.response.HttpResponse;

/** An ad request sent as the SDK's form POST; a failed connection is sent again up to the factory's retry times. */
public class Request extends RequestBuilder {
    private RequestConfig config = RequestConfig.getInstance();

    public Request(String url) {
        super(url);
    }

    public Request config(RequestConfig config) {
        if (config != null) this.config = config;
        return this;
    }

    public <T> void execute(HttpCallback<T> callback) {
        send(callback, DownloadRequestFactory.getInstance().getRetryTimes());
    }

    private <T> void send(HttpCallback<T> callback, int retriesLeft) {
        new sdk.internal.core.http.request.Request(url).params(params).execute(new HttpCallback<T>() {
            @Override
            public T parse(Response response) throws Throwable {
                return callback.parse(response);
            }

            @Override
            public void onResponse(HttpResponse<T> response) {
                callback.onResponse(response);
            }

            @Override
            public void onError(HttpResponse<T> response) {
                // Code -1 means no HTTP answer came back (connection failure): only those are retried.
                if (retriesLeft > 0 && response.getCode() == -1) {
                    send(callback, retriesLeft - 1);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
