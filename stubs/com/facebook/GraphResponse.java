// Stand-in of com.facebook.GraphResponse (Facebook SDK).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /** The body as the server sent it, null when the request failed. */
    public String getRawResponse() {
        return json == null ? null : json.toString();
    }
}
