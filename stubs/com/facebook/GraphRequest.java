// Stand-in of com.facebook.GraphRequest (Facebook SDK): /me and friends answered from settings.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "/me/friends", null, HttpMethod.GET, response -> {
            JSONObject json = response.getJSONObject();
            callback.onCompleted(json == null ? null : json.optJSONArray("data"), response);
        });
    }

    /** Answers on the main thread, as the SDK does. */
    public void executeAsync() {
        FacebookStandIn.later(() -> callback.onCompleted(execute()));
    }

    private GraphResponse execute() {
        if (token == null) {
            return new GraphResponse(null, new FacebookRequestError(190, "An active access token must be used"));
        }
        try {
            if ("/me/friends".equals(graphPath)) {
                JSONArray friends = new JSONArray(FacebookStandIn.setting("friends", "[]"));
                return new GraphResponse(new JSONObject().put("data", friends), null);
            }
            JSONObject me = new JSONObject(FacebookStandIn.setting("user", "{\"name\":\"Test User\",\"email\":\"user@example.com\"}"));
            me.put("id", token.getUserId());
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(100, e.getMessage()));
        }
    }
}
