// Stand-in of the remote config server: answers the app's config fetch (ConfigRequest).
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config sections under the key "config" ({"section":{"function":{..},"utime":N}}) and
 * answers a fetch with {"data": "<sections JSON>"}: only the sections whose utime is newer than the
 * "section_utimes" form field ("a_5,b_0") the app sent.
 */
public final class ConfigServerHandler implements StubServer.Handler {
    public static final String PATH = "/api/config/fetch";
    public static final String KEY = "config";

    public static void install(StubServer server) {
        server.add(PATH, new ConfigServerHandler());
        System.setProperty("app.config.host", server.url());
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        Map<String, Long> known = new HashMap<>();
        String utimes = form(new String(body, StandardCharsets.UTF_8)).get("section_utimes");
        if (utimes != null && !utimes.isEmpty()) {
            for (String item : utimes.split(",")) {
                int cut = item.lastIndexOf('_');
                if (cut > 0) known.put(item.substring(0, cut), Long.parseLong(item.substring(cut + 1)));
            }
        }
        String stored = server.value(KEY);
        JsonObject all = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> section : all.entrySet()) {
            JsonElement utime = section.getValue().getAsJsonObject().get("utime");
            long time = utime == null ? 0 : utime.getAsLong();
            Long have = known.get(section.getKey());
            if (have == null || time > have) answer.add(section.getKey(), section.getValue());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("data", answer.toString());
        return StubServer.Response.json(reply.toString());
    }

    static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
