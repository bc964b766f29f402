package facebook.login;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An access token as Dart reads it: token, userId, expires (epoch ms), permissions and
 * declinedPermissions. A null token gives null.
 */
public final class AccessTokenSerializer {
    public static final AccessTokenSerializer INSTANCE = new AccessTokenSerializer();

    private AccessTokenSerializer() {
    }

    public Map<String, Object> serialize(AccessToken token) {
        if (token == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", token.getToken());
        map.put("userId", token.getUserId());
        map.put("expires", token.getExpires().getTime());
        map.put("permissions", new ArrayList<>(token.getPermissions()));
        map.put("declinedPermissions", new ArrayList<>(token.getDeclinedPermissions()));
        return map;
    }
}
