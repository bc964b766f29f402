// Stand-in of the own ad SDK's servers (api.sdk.example, l.sdk.example): ad requests, SDK config,
// event and behaviour uploads, and the trackers of the ads it serves.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ads are stored under "sdk.ads" as {"UNITID":[ad,..], "*":[ad,..]} and the app token the SDK was
 * started with under "sdk.token" (16 characters; without it, the setting app.sdk.token that mediation's
 * start of the SDK reads, which install sets): the app sends its ad request as AES text
 * "k=v`k=v" in the form field "data" and gets {"status":1,"data":"<AES of {"ads":[..]}>"}.
 * sdk_conf answers "sdk.conf" (ConfigModel JSON, else {}); sdk_log uploads are decrypted and kept
 * under "sdk.log", one upload a line, and sdk_err_log (error collector batches) under "sdk.errors"; user_behavior bodies under "sdk.behavior"; a GET of
 * /sdk/tracker/... (the trackers stored ads may name) under "sdk.trackers"; /sdk/online answers the SDK's
 * reachability check (setting app.sdk.connect.url).
 */
public final class SdkAdServerHandler implements StubServer.Handler {
    public static final String ADS = "sdk.ads";
    public static final String TOKEN = "sdk.token";
    public static final String CONF = "sdk.conf";
    public static final String LOG = "sdk.log";
    public static final String ERRORS = "sdk.errors";
    public static final String BEHAVIOR = "sdk.behavior";
    public static final String TRACKERS = "sdk.trackers";
    public static final String TOKEN_SETTING = "app.sdk.token";

    public static void install(StubServer server) {
        SdkAdServerHandler handler = new SdkAdServerHandler();
        server.add("/api/adx/adx/", handler);
        server.add("/api/tracker/", handler);
        server.add("/sdk/tracker/", handler);
        server.add("/sdk/online", handler);
        System.setProperty("app.sdk.host", server.url());
        System.setProperty("app.sdk.connect.url", server.url() + "/sdk/online");
        System.setProperty("app.sdk.log.host", server.url());
        // The token the app starts the SDK with through mediation (AdManager reads this setting).
        if (System.getProperty(TOKEN_SETTING) == null) System.setProperty(TOKEN_SETTING, "0123456789abcdef");
    }

    @Override
    public synchronized StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String route = path.split("\\?")[0];
        String text = new String(body, StandardCharsets.UTF_8);
        String token = server.value(TOKEN);
        if (token == null) token = System.getProperty(TOKEN_SETTING);
        if (route.endsWith("/ads_info") || route.endsWith("/splash")) return ads(text, token, server);
        if (route.endsWith("/sdk_conf")) {
            String conf = server.value(CONF);
            return StubServer.Response.json("{\"status\":1,\"msg\":\"ok\",\"data\":" + (conf == null ? "{}" : conf) + "}");
        }
        if (route.endsWith("/sdk_log") || route.endsWith("/sdk_err_log")) {
            append(server, route.endsWith("/sdk_log") ? LOG : ERRORS, token == null ? text : aes(Cipher.DECRYPT_MODE, text, token));
            return StubServer.Response.json("{\"status\":1,\"msg\":\"ok\"}");
        }
        if (route.endsWith("/user_behavior")) {
            append(server, BEHAVIOR, text);
            return StubServer.Response.json("{\"status\":1,\"msg\":\"ok\"}");
        }
        if (route.equals("/sdk/online")) return StubServer.Response.json("{}"); // the SDK's reachability check
        if (route.startsWith("/sdk/tracker/")) {
            append(server, TRACKERS, path);
            return StubServer.Response.json("{}");
        }
        return new StubServer.Response(404, new byte[0], "text/plain");
    }

    private static StubServer.Response ads(String body, String token, StubServer server) {
        Map<String, String> form = ConfigServerHandler.form(body);
        String data = form.get("data");
        Map<String, String> params = form;
        if (data != null) {
            if (token == null) return StubServer.Response.json("{\"status\":0,\"msg\":\"no sdk.token stored\"}");
            // The app URL-encodes the text before the form encodes it again.
            if (data.contains("%")) data = URLDecoder.decode(data, StandardCharsets.UTF_8);
            params = new HashMap<>();
            for (String pair : aes(Cipher.DECRYPT_MODE, data, token).split("`")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String stored = server.value(ADS);
        JsonObject all = stored == null ? new JsonObject() : JsonParser.parseString(stored).getAsJsonObject();
        String unit = params.get("unitid");
        JsonArray ads = unit != null && all.has(unit) ? all.getAsJsonArray(unit) : all.getAsJsonArray("*");
        if (ads == null || ads.size() == 0) return StubServer.Response.json("{\"status\":0,\"msg\":\"no ads for " + unit + "\"}");
        JsonObject inner = new JsonObject();
        inner.add("ads", ads);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("msg", "ok");
        if (data != null) reply.addProperty("data", aes(Cipher.ENCRYPT_MODE, inner.toString(), token));
        else reply.add("data", inner);
        return StubServer.Response.json(reply.toString());
    }

    /** The app's codec: AES/CBC without padding, the token as key and IV, zero-filled blocks, Base64. */
    static String aes(int mode, String text, String token) {
        try {
            byte[] key = token.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] plain = text.getBytes(StandardCharsets.UTF_8);
                int size = (plain.length + 15) / 16 * 16;
                return Base64.getEncoder().encodeToString(cipher.doFinal(Arrays.copyOf(plain, size)));
            }
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(text.trim()));
            int end = 0;
            while (end < plain.length && plain[end] != 0) end++;
            return new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("sdk codec: " + e, e);
        }
    }

    private static void append(StubServer server, String key, String line) {
        String kept = server.value(key);
        server.put(key, kept == null ? line : kept + "\n" + line);
    }
}
