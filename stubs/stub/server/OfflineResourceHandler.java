// Stand-in of the offline-resource server (host and paths come from Dart's init): answers the
// resource and SSR config requests; the packages and pages themselves are served by FileServerHandler.
package stub.server;

import java.nio.charset.StandardCharsets;

/**
 * POST /offline/NAME answers {"code":0,"data":CONFIG} with the config JSON a run stored under
 * "offline:NAME" (`server put offline:resource {...}`), or {"code":1} when none is stored.
 * Dart's init names the host (the server's url) and the paths ("/offline/resource", "/offline/ssr").
 */
public final class OfflineResourceHandler implements StubServer.Handler {
    public static final String PATH = "/offline/";

    public static void install(StubServer server) {
        server.add(PATH, new OfflineResourceHandler());
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String name = path.substring(PATH.length()).replaceAll("[?#].*", "");
        String config = server.value("offline:" + name);
        String json = config == null ? "{\"code\":1,\"message\":\"no config " + name + "\"}"
                : "{\"code\":0,\"message\":\"ok\",\"data\":" + config + "}";
        return new StubServer.Response(200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }
}
