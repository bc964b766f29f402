package app.common.install.api.info.source;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.attribution.info.BaseAttributionInfo;

/**
 * Channel info packed into the APK signing block (walle): a JSON object of values whose "channel" is the
 * channel and "sub_channel" the sub-channel. A packed install counts as who 60001.
 */
public class V2Source extends BaseAttributionInfo {
    public V2Source(String intactInfo) {
        super(intactInfo);
    }

    @Override
    public Map<String, String> getParams() {
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(rawData);
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, json.optString(key));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getChannel() {
        return getValue("channel");
    }

    @Override
    public String getSubChannel() {
        return getValue("sub_channel");
    }

    @Override
    public int getType() {
        return 60001;
    }
}
