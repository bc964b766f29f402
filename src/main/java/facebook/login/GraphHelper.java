package facebook.login;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import com.facebook.HttpMethod;

/**
 * Both requests use the token from AccessToken.getCurrentAccessToken() and are started with executeAsync(). Results arrive only
 * through the callbacks.
 */
public final class GraphHelper {
    public static final GraphHelper INSTANCE = new GraphHelper();

    public final void fetchUserInfo(GraphRequest.Callback callback) {
        final Bundle params = new Bundle();
        // These fields decide what the /me reply contains for requestUserInfo.
        params.putString("fields", "picture,name,id,email,permissions");
        (new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, callback)).executeAsync();
    }

    public final void fetchFriendsList(GraphRequest.GraphJSONArrayCallback callback) {
        GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback).executeAsync();
    }
}
