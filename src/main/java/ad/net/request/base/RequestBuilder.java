package ad.net.request.base;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request being built: its url and the form parameters it posts. */
public class RequestBuilder {
    public final String url;
    public final Map<String, String> params = new LinkedHashMap<>();

    public RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder params(Map<String, String> values) {
        if (values != null) params.putAll(values);
        return this;
    }
}
