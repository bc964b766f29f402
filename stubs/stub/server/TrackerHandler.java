// Stand-in of the install tracker's server: takes the tracker's install requests (app.tracking InstallRequest).
package stub.server;

import java.nio.charset.StandardCharsets;

/** Keeps each install request's JSON under "tracker.install" (one a line) and answers {"success":1}. */
public final class TrackerHandler implements StubServer.Handler {
    public static final String PATH = "/track";
    public static final String KEY = "tracker.install";

    private static StubServer installedOn;

    public static synchronized void install(StubServer server) {
        if (installedOn == server) return;
        installedOn = server;
        server.add(PATH, new TrackerHandler());
        System.setProperty("app.tracking.host", server.url());
    }

    @Override
    public synchronized StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String kept = server.value(KEY);
        String request = new String(body, StandardCharsets.UTF_8);
        server.put(KEY, kept == null ? request : kept + "\n" + request);
        return StubServer.Response.json("{\"success\":1}");
    }
}
