package app.network.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * State of one HTTP request: method (2 = POST form, else GET), url, client, headers; the request
 * is its own tag, so a client can clear the cache entries of this url.
 */
public abstract class OpenAdState<T> implements Callback {
    public final int method;
    public String url;
    public final HttpClient httpClient;
    public final OpenAdState<T> tag = this;
    public final Map<String, String> defaultHeaders = new HashMap<>();

    public OpenAdState(int method, String url, HttpClient httpClient) {
        this.method = method;
        this.url = url;
        this.httpClient = httpClient;
    }

    public Headers getHeaders() {
        synchronized (defaultHeaders) {
            return defaultHeaders.isEmpty() ? null : Headers.of(defaultHeaders);
        }
    }

    /** Turns the body text into the result; response is null for cached text. */
    public abstract T parse(Response response, String content) throws Exception;
}
