package ad.net.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.net.DownloadRequestFactory;
import ad.net.config.RequestConfig;
import ad.net.request.base.RequestBuilder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import sdk.internal.core.http.callback.HttpCallback;
import sdk.internal.core.http.response.HttpResponse;

/** Posts the parameters as a form, retries failed connections, and answers the callback on the main thread. */
public class Request extends RequestBuilder {
    private static final OkHttpClient BASE = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private RequestConfig config = RequestConfig.getInstance().create();

    public Request(String url) {
        super(url);
    }

    public Request config(RequestConfig config) {
        if (config != null) this.config = config;
        return this;
    }

    public <T> void execute(HttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        OkHttpClient client = BASE.newBuilder()
                .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS).build();
        send(client, request, callback, DownloadRequestFactory.getInstance().getRetryTimes());
    }

    private <T> void send(OkHttpClient client, okhttp3.Request request, HttpCallback<T> callback, int retriesLeft) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(client, request, callback, retriesLeft - 1);
                } else {
                    MAIN.post(() -> callback.onError(new HttpResponse<>(null, -1, e.getMessage(), e)));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String message = response.message();
                try {
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + code);
                    }
                    T data = callback.parse(response);
                    MAIN.post(() -> callback.onResponse(new HttpResponse<>(data, code, message, null)));
                } catch (Throwable t) {
                    MAIN.post(() -> callback.onError(new HttpResponse<>(null, code, message, t)));
                }
            }
        });
    }
}
