// Stand-in of the live server (replay info): answers from what a run put in the stub server,
// under the key live.replay.<live_id> (the JSON "data" of that replay).
package stub.server;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public final class LiveHandler implements StubServer.Handler {
    public static final String PATH = "/api/live/";

    /** Adds the handler and points the app's live server setting at the stub server. */
    public static void install(StubServer server) {
        server.add(PATH, new LiveHandler());
        System.setProperty("app.server.live", server.url() + "/");
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        URI uri = URI.create(path);
        if (!uri.getPath().equals(PATH + "replay/info")) {
            return new StubServer.Response(404, new byte[0], "text/plain");
        }
        String liveId = query(uri.getRawQuery(), "live_id");
        String data = liveId == null ? null : server.value("live.replay." + liveId);
        if (data == null) {
            return StubServer.Response.json("{\"status\":0,\"msg\":\"live not found\",\"data\":null}");
        }
        return StubServer.Response.json("{\"status\":1,\"msg\":\"\",\"data\":" + data + "}");
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
