package app.network.base;

import java.util.HashMap;
import java.util.Map;

import app.network.http.ConfigurableRequest;
import app.network.http.RequestUtils;
import okhttp3.Response;

/**
 * A request whose answer body is parsed from its text; subclasses read the text.
 */
public abstract class ResponseParser<T> extends ConfigurableRequest<T> {
    private final boolean encrypt;

    public ResponseParser(RequestBuilder<T> builder) {
        super(builder);
        this.encrypt = builder.encrypt;
    }

    /** The common request params: the app's params provider's, else RequestUtils' global ones. */
    public static Map<String, String> buildParams() {
        Map<String, String> params = RequestUtils.paramsProvider == null ? null : RequestUtils.paramsProvider.getParams();
        return new HashMap<>(params != null ? params : RequestUtils.copyGlobalParams());
    }

    /** The answer's data field: sent plain when the request is not encrypted. */
    public String decodeData(String data) {
        if (encrypt) {
            throw new IllegalStateException("encrypted answers are not supported");
        }
        return data;
    }

    public abstract T parseResponse(String response) throws Exception;

    @Override
    public T parse(Response response, String content) throws Exception {
        return parseResponse(content);
    }
}
