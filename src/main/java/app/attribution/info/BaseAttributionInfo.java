package app.attribution.info;

import android.text.TextUtils;

import java.util.Map;

import app.attribution.util.ParamParser;

/**
 * Attribution read from raw text: by default a referrer query ("utm_source=x&utm_campaign=y"),
 * whose utm_source is the channel and utm_campaign the sub-channel.
 */
public abstract class BaseAttributionInfo extends AttributionInfo {
    public final String rawData;
    private Map<String, String> params;

    public BaseAttributionInfo(String rawData) {
        this.rawData = rawData;
    }

    /** The raw text's key-value pairs, or null when there are none. */
    public Map<String, String> getParams() {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        return ParamParser.parse(rawData, '&', '=', true, null);
    }

    public final String getValue(String key) {
        if (params == null) {
            params = getParams();
        }
        return params == null ? null : params.get(key);
    }

    @Override
    public String getChannel() {
        return getValue("utm_source");
    }

    @Override
    public String getSubChannel() {
        return getValue("utm_campaign");
    }

    /** The channel names the source of the install. */
    @Override
    public String getSource() {
        return getChannel();
    }

    @Override
    public String getNetwork() {
        return getChannel();
    }

    @Override
    public int getWho() {
        return getType();
    }

    @Override
    public String getReferrer() {
        return rawData;
    }

    @Override
    public String getInstallInfo() {
        return getDetails();
    }

    @Override
    public String getDetails() {
        return rawData == null ? "" : rawData;
    }
}
