package sdk.internal.core.http.callback;

import android.util.Log;

import okhttp3.Response;
import sdk.internal.core.http.response.HttpResponse;

/** Callback of an SDK request, called on the main thread; parse runs on the network thread. */
public abstract class HttpCallback<T> {
    public abstract T parse(Response response) throws Throwable;

    public void onResponse(HttpResponse<T> response) {
    }

    public void onError(HttpResponse<T> response) {
        Log.w("HttpCallback", "request failed: " + response.getCode() + " " + response.getMessage(), response.getException());
    }
}
