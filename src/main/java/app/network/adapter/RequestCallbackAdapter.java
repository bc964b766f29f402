package app.network.adapter;

import app.network.http.BaseHttpRequest;

/**
 * Hands a request's outcome to the caller's callback; type is the request method it serves.
 */
public final class RequestCallbackAdapter<T> implements BaseHttpRequest.ResponseCallback<T> {
    public final int type;
    private final BaseHttpRequest.ResponseCallback<T> callback;

    public RequestCallbackAdapter(int type, BaseHttpRequest.ResponseCallback<T> callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onError(Exception error, Object tag) {
        if (callback != null) callback.onError(error, tag);
    }

    @Override
    public void onSuccess(T result, Object tag, boolean isFromCache) {
        if (callback != null) callback.onSuccess(result, tag, isFromCache);
    }
}
