package app.common.feature.activation.request;

import android.os.Handler;
import android.os.Looper;

import com.dorvirio.library.base.entity.BaseRequestEntity;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import activation.data.ActivationData;
import app.activation.ActivationManager;
import app.common.feature.activation.api.config.ActivationConfig;
import app.common.feature.network.http.callback.BaseRequestCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One POST of the device's ids to the activation server (host and path from the config); the
 * JSON answer is parsed into a BaseRequestEntity and handed to the callback on the main thread.
 */
abstract class ActivationRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final BaseRequestCallback<BaseRequestEntity<T>> callback;
    private final Object tag;
    private final Handler main = new Handler(Looper.getMainLooper());

    ActivationRequest(BaseRequestCallback<BaseRequestEntity<T>> callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }

    abstract String path(ActivationConfig config);

    abstract Type answerType();

    Map<String, Object> params() {
        ActivationData data = ActivationData.getInstance();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("sid", data.getSoftwareId());
        p.put("aid", data.getAndroidId());
        p.put("gaid", data.getGaid());
        p.put("did", data.getDid());
        p.put("cha", data.getChannel());
        p.put("sub", data.getSubChannel());
        p.put("who", data.getWho());
        p.put("ver", data.getCurrentVersion());
        p.put("insttime", data.getInstallTime());
        return p;
    }

    public void execute() {
        ActivationConfig config = ActivationManager.getInstance().getConfig();
        Request request;
        try {
            request = new Request.Builder()
                    .url(config.getServerUrl() + path(config))
                    .post(RequestBody.create(new Gson().toJson(params()), JSON))
                    .build();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(e, tag));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(e, tag));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        IOException e = new IOException("HTTP " + r.code());
                        main.post(() -> callback.onError(e, tag));
                        return;
                    }
                    BaseRequestEntity<T> answer = new Gson().fromJson(r.body().string(), answerType());
                    main.post(() -> callback.onSuccess(answer, tag, false));
                } catch (IOException | RuntimeException e) {
                    main.post(() -> callback.onError(e, tag));
                }
            }
        });
    }
}
