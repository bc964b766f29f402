package sdk.internal.core.http.response;

/** The outcome of one HTTP request: the parsed body, or the error with the HTTP code and message. */
public class HttpResponse<T> {
    private final T data;
    private final int code;
    private final String message;
    private final Throwable exception;

    public HttpResponse(T data, int code, String message, Throwable exception) {
        this.data = data;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T getData() { return data; }
    public int getCode() { return code; }
    public String getMessage() { return message; }
    public Throwable getException() { return exception; }
    public Throwable getThrowable() { return exception; }
    public boolean isSuccessful() { return exception == null; }
}
