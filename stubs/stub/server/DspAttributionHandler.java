// Stand-in of the DSP attribution server: answers a device's (gaid's) install attribution.
package stub.server;

import java.nio.charset.StandardCharsets;

/**
 * POST api/dev/device/attribute (form field gaid): answers {"status":1,"data":ATTRIBUTION} with the
 * JSON stored under "dsp.attribution" ({"cha":..,"sub":..}), else status 0; keeps the gaids under
 * "dsp.gaid". Points the install config's host (app.install.host) at the server.
 */
public final class DspAttributionHandler implements StubServer.Handler {
    public static final String PATH = "/api/dev/device/attribute";

    private static StubServer installedOn;

    public static synchronized void install(StubServer server) {
        if (installedOn == server) return;
        installedOn = server;
        server.add(PATH, new DspAttributionHandler());
        System.setProperty("app.install.host", server.url());
    }

    @Override
    public synchronized StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String gaid = ConfigServerHandler.form(new String(body, StandardCharsets.UTF_8)).get("gaid");
        String kept = server.value("dsp.gaid");
        server.put("dsp.gaid", kept == null ? gaid : kept + "\n" + gaid);
        String attribution = server.value("dsp.attribution");
        if (attribution == null || attribution.isEmpty() || gaid == null) return StubServer.Response.json("{\"status\":0,\"msg\":\"no attribution\"}");
        return StubServer.Response.json("{\"status\":1,\"msg\":\"ok\",\"data\":" + attribution + "}");
    }
}
