package app.common.feature.activation.api.config;

/** Result of the signin request; onError is the name some callers implement. */
public interface SigninCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);

    default void onFailure(Exception e) {
        onError(e);
    }
}
