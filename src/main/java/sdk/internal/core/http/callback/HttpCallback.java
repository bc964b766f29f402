package sdk.internal.core.http.callback;

import okhttp3.Response;
import sdk.internal.core.http.response.HttpResponse;

/** Receives a request's outcome on the main thread: parse turns the body into T on the worker thread. */
public abstract class HttpCallback<T> {
    public abstract T parse(Response response) throws Throwable;

    public void onResponse(HttpResponse<T> response) {
    }

    public void onError(HttpResponse<T> response) {
    }
}
