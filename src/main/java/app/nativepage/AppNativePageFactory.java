package app.nativepage;

import android.content.Context;

import java.util.Map;

import live.player.LivePlayerPage;

/**
 * The app's native pages by Flutter route: "live_replay" is the live replay player. An unknown
 * route gives null.
 */
public final class AppNativePageFactory implements NativePageFactory {
    public static final String ROUTE_LIVE_REPLAY = "live_replay";

    @Override
    public NativePage create(Context context, String route, Map<String, ? extends Object> params) {
        if (ROUTE_LIVE_REPLAY.equals(route)) {
            return new LivePlayerPage(context, route, (Map<String, Object>) params);
        }
        return null;
    }
}
