package sdk.internal.core.http.response;

/** Outcome of one SDK request: the HTTP code and message, the parsed data or the error. */
public class HttpResponse<T> {
    private final int code;
    private final String message;
    private final T data;
    private final Throwable exception;

    public HttpResponse(int code, String message, T data, Throwable exception) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.exception = exception;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public T getData() { return data; }
    public Throwable getException() { return exception; }
    public Throwable getThrowable() { return exception; }
    public boolean isSuccessful() { return exception == null; }
}
