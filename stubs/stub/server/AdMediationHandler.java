// Stand-in of the ad mediation server (api.adserver.example, api.adservice.example): answers the
// app's placement-list request from the placements a run stored.
package stub.server;

/**
 * Holds the placement list under the key "mediation" (the PlacementListEntity JSON:
 * {"versioncode":"1","adPlacements":[{"id":..,"format":..,"adRequests":[{"platform":..,"unitid":..}]}]})
 * and answers {"status":1,"data":<that>}; with nothing stored it answers status 0. The setting
 * app.ad.mediation.url names the address to pass as the mediation config URL.
 */
public final class AdMediationHandler implements StubServer.Handler {
    public static final String PATH = "/api/adserver/mediation/get";
    public static final String KEY = "mediation";

    public static void install(StubServer server) {
        AdMediationHandler handler = new AdMediationHandler();
        server.add(PATH, handler);
        server.add("/vapi/adserver/mediation/get", handler);
        System.setProperty("app.ad.mediation.url", server.url() + PATH + "/");
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String stored = server.value(KEY);
        if (stored == null) return StubServer.Response.json("{\"status\":0,\"msg\":\"no placements stored\"}");
        return StubServer.Response.json("{\"status\":1,\"data\":" + stored + "}");
    }
}
