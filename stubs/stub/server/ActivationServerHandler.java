// Stand-in of the app's device activation server (did, signin and install requests): it always
// refuses, so the app's activation check stays in force.
package stub.server;

/** Answers every activation request with status 0; the setting app.activation.host names its address. */
public final class ActivationServerHandler implements StubServer.Handler {
    public static final String PATH = "/api/activation";

    public static void install(StubServer server) {
        server.add(PATH, new ActivationServerHandler());
        System.setProperty("app.activation.host", server.url());
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        return StubServer.Response.json("{\"status\":0,\"msg\":\"activation refused\"}");
    }
}
