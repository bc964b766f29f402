// Stand-in of the statistics log server: accepts the app's log uploads (LogSendTask).
package stub.server;


import java.nio.charset.StandardCharsets;

/**
 * Takes POST form field "data" (the Base64 LogCodec payload: events "k=v`k=v" joined by "|#|"),
 * keeps each decoded batch under the key "log" (one batch a line) and answers {"code":0}.
 */
public final class LogServerHandler implements StubServer.Handler {
    public static final String PATH = "/api/log/upload";
    public static final String KEY = "log";

    public static void install(StubServer server) {
        server.add(PATH, new LogServerHandler());
        System.setProperty("app.log.host", server.url());
    }

    @Override
    public synchronized StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String data = ConfigServerHandler.form(new String(body, StandardCharsets.UTF_8)).get("data");
        if (data == null) return StubServer.Response.json("{\"code\":1,\"msg\":\"no data\"}");
        String batch = new String(java.util.Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        String kept = server.value(KEY);
        server.put(KEY, kept == null ? batch : kept + "\n" + batch);
        return StubServer.Response.json("{\"code\":0}");
    }
}
