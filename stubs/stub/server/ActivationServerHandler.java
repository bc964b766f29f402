// Stand-in of the app's device activation server (device registration for attribution): answers the
// did, signin and install requests of app.common.feature.activation.request.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Under /api/activation: .../did gives the device (aid/gaid of the JSON body) the did it keeps under
 * "activation.did:AID:GAID", made on its first request; .../signin answers that did with ipcountry
 * and reinstall (settings "activation.ipcountry", default US, and "activation.reinstall", default 0);
 * .../install keeps each body under "activation.install" (one a line) and answers the did. Answers
 * are {"status":1,"msg":"ok","data":{did,gentime,abslot,installtime,...}}; the setting
 * app.activation.host names the server's address.
 */
public final class ActivationServerHandler implements StubServer.Handler {
    public static final String PATH = "/api/activation";
    public static final String INSTALL_KEY = "activation.install";

    private static StubServer installedOn;

    /** Adds the handler once per server (a second start in the same process finds it there). */
    public static synchronized void install(StubServer server) {
        if (installedOn == server) return;
        installedOn = server;
        server.add(PATH, new ActivationServerHandler());
        System.setProperty("app.activation.host", server.url());
    }

    @Override
    public synchronized StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String request = new String(body, StandardCharsets.UTF_8);
        JsonObject in;
        try {
            in = JsonParser.parseString(request).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.Response.json("{\"status\":0,\"msg\":\"bad request\"}");
        }
        String key = "activation.did:" + text(in, "aid") + ":" + text(in, "gaid");
        String kept = server.value(key);
        if (kept == null) {
            if (!path.contains("/did")) return StubServer.Response.json("{\"status\":0,\"msg\":\"no did\"}");
            kept = UUID.randomUUID().toString().replace("-", "") + " " + System.currentTimeMillis();
            server.put(key, kept);
        }
        String[] didAndTime = kept.split(" ");
        JsonObject data = new JsonObject();
        data.addProperty("did", didAndTime[0]);
        data.addProperty("gentime", Long.parseLong(didAndTime[1]));
        data.addProperty("abslot", "1");
        if (in.has("insttime")) data.add("installtime", in.get("insttime"));
        if (path.contains("/signin")) {
            String country = server.value("activation.ipcountry");
            data.addProperty("ipcountry", country == null ? "US" : country);
            data.addProperty("reinstall", "1".equals(server.value("activation.reinstall")) ? 1 : 0);
        } else if (path.contains("/install")) {
            String installs = server.value(INSTALL_KEY);
            server.put(INSTALL_KEY, installs == null ? request : installs + "\n" + request);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 1);
        out.addProperty("msg", "ok");
        out.add("data", data);
        return StubServer.Response.json(out.toString());
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
