package app.log.task;

import java.util.HashMap;
import java.util.Map;

import app.network.base.ResponseParser;
import app.network.http.BaseHttpRequest;
import app.network.http.CacheControlFactory;

/**
 * One upload of an encoded log batch: POST form field "data" to the log server, whose host comes
 * from the setting app.log.host; the answer text goes to the callback.
 */
public final class LogSendTask extends ResponseParser<String> {
    public static final String HOST_SETTING = "app.log.host";
    public static final String DEFAULT_HOST = "https://log.backend.example";
    public static final String PATH = "/api/log/upload";

    private LogSendTask(RequestBuilder<String> builder) {
        super(builder);
    }

    public static LogSendTask send(String encoded, BaseHttpRequest.ResponseCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("data", encoded);
        RequestBuilder<String> builder = new RequestBuilder<>();
        builder.setBaseUrl(System.getProperty(HOST_SETTING, DEFAULT_HOST)).setPath(PATH).setMethod(2)
                .setHeaders(params).setCacheConfig(CacheControlFactory.newCacheConfig());
        builder.setCallback(callback);
        return new LogSendTask(builder);
    }

    @Override
    public String parseResponse(String response) {
        return response;
    }
}
