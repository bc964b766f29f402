package app.ads.sdk.net.request.base;

/** A download request: the url to fetch. R is the concrete builder type. */
public class RequestBuilder<T, R extends RequestBuilder> {
    public final String url;

    public RequestBuilder(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
