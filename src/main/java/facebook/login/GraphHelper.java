package facebook.login;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import t.m.e0_2;

/**
 * Both requests use the token from AccessToken.m.e() and are started with k(). Results arrive only
 * through the callbacks.
 */
public final class GraphHelper {
    public static final GraphHelper INSTANCE = new GraphHelper();

    public final void fetchUserInfo(GraphRequest.b callback) {
        final Bundle params = new Bundle();
        // These fields decide what the /me reply contains for requestUserInfo.
        params.putString("fields", "picture,name,id,email,permissions");
        (new GraphRequest(AccessToken.m.e(), "/me", params, e0_2.GET, callback)).k();
    }

    public final void fetchFriendsList(GraphRequest.d callback) {
        GraphRequest.n.A(AccessToken.m.e(), callback).k();
    }
}
