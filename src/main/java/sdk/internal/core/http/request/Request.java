package sdk.internal.core.http.request;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import sdk.internal.core.http.callback.HttpCallback;
import sdk.internal.core.http.response.HttpResponse;

/**
 * A form POST of the SDK's own ad requests (the params are already encoded by the caller, so the
 * client has no interceptors). Results reach the callback on the main thread.
 */
public class Request {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public Request params(Map<String, String> values) {
        if (values != null) params.putAll(values);
        return this;
    }

    public <T> void execute(final HttpCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        okhttp3.Request request;
        try {
            request = new okhttp3.Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, new HttpResponse<T>(-1, e.getMessage(), null, e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new HttpResponse<T>(-1, e.getMessage(), null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                if (!response.isSuccessful()) {
                    String message = response.message();
                    response.close();
                    deliver(callback, new HttpResponse<T>(code, message, null, new IOException("HTTP " + code + " " + message)));
                    return;
                }
                try {
                    T data = callback.parse(response);
                    deliver(callback, new HttpResponse<T>(code, response.message(), data, null));
                } catch (Throwable t) {
                    response.close();
                    deliver(callback, new HttpResponse<T>(code, response.message(), null, t));
                }
            }
        });
    }

    private static <T> void deliver(final HttpCallback<T> callback, final HttpResponse<T> response) {
        MAIN.post(() -> {
            if (response.isSuccessful()) callback.onResponse(response);
            else callback.onError(response);
        });
    }
}
