package app.common.feature.network.http.callback;

/** The answer of one request to the app's own servers, on the main thread. */
public interface BaseRequestCallback<T> {
    void onSuccess(T response, Object tag, boolean isCache);

    void onError(Exception e, Object tag);
}
