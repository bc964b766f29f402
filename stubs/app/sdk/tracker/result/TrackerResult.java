// Stand-in for the Kochava tracker's install attribution result (raw attribution and its summary).
package app.sdk.tracker.result;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerResult {
    private final JSONObject raw;

    public TrackerResult(JSONObject raw) {
        this.raw = raw;
    }

    /** The attribution as the tracker's server gave it. */
    public JSONObject getRaw() {
        return raw;
    }

    /** {"raw":.., "attributed": whether the raw attribution names a campaign}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("raw", raw);
            json.put("attributed", raw.length() > 0 && !"false".equals(raw.optString("attribution")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
