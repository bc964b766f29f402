/*
 * Builds and parses the HTTP request that fetches remote config. Builder.create takes host and
 * path from the settings given to RemoteConfigManager.init, so it relies on init having run. It
 * adds the section times from buildSectionTimes to the headers as section_utimes. parseResponse
 * takes the string field data from the JSON reply and returns it after decodeData.
 */
package app.config;

import com.google.gson.JsonElement;

import app.config.api.ConfigSettings;
import app.network.adapter.RequestCallbackAdapter;
import app.network.base.ResponseParser;
import app.network.http.CacheControlFactory;
import app.network.http.BaseHttpRequest.ResponseCallback;
import app.network.http.ConfigurableRequest.RequestBuilder;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

public final class ConfigRequest extends ResponseParser<String> {

    @Override
    public String parseResponse(String response) {

        JsonElement jsonElement = jsonParser.parse(response);
        // A reply that isn't a JSON object, or has no data field, makes these calls throw instead
        // of yielding null.
        JsonElement dataElement = jsonElement.getAsJsonObject().get("data");
        String dataEncode = dataElement.getAsString();
        String decoded = decodeData(dataEncode);
        return decoded;
    }

    public static final class Builder {
        public Builder() {
        }

        public final ConfigRequest create(String sectionTimes, ResponseCallback<String> callback) {
            RequestBuilder<String> requestBuilder = new RequestBuilder<>();
            ConfigIo.require(RemoteConfigManager.INSTANCE.getConfigSource(), "please call init method first");
            ConfigSettings configSource = RemoteConfigManager.INSTANCE.getConfigSource();

            requestBuilder.setBaseUrl(configSource.getServerHost());
            configSource = RemoteConfigManager.INSTANCE.getConfigSource();

            requestBuilder.setPath(configSource.getServerPath());
            requestBuilder.setMethod(2);

            requestBuilder.setCallback(new RequestCallbackAdapter<>(2, callback));
            requestBuilder.setEncrypt(false);
            Map<String, String> params = ResponseParser.buildParams();
            // requestUpdate passes an empty value here when the stored signature differs from the
            // current one.
            params.put("section_utimes", sectionTimes);
            requestBuilder.setHeaders(params);
            requestBuilder.setCacheConfig(CacheControlFactory.newCacheConfig());
            return new ConfigRequest(requestBuilder, (DefaultConstructorMarker)null);
        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared builder used by requestUpdate; the marker constructor only forwards to the
     * no-argument one.
     */
    public static final ConfigRequest.Builder builder = new ConfigRequest.Builder((DefaultConstructorMarker)null);

    public ConfigRequest(RequestBuilder<String> requestBuilder) {
        super(requestBuilder);
    }

    public ConfigRequest(RequestBuilder requestBuilder, DefaultConstructorMarker marker) {
        this(requestBuilder);
    }

}
