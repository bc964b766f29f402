// Stand-in of the app's outside servers (config, ads, event uploads, files): one small HTTP
// server on localhost, with one handler for each outside service, added by the area that needs it.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server holds what a run puts in it ({@link #put}) and keeps each request that the app
 * sent ({@link #received}), so that a run can read it back.
 */
public final class StubServer {

    private static StubServer instance;
    private static final ThreadLocal<com.sun.net.httpserver.Headers> REQUEST_HEADERS = new ThreadLocal<>();

    private final HttpServer server;
    private final Map<String, String> store = new ConcurrentHashMap<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.start();
    }

    /** The one server of this process, started on first use (port from -Dstub.port, else free). */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("stub.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stub server: " + e, e);
            }
        }
        return instance;
    }

    /** http://127.0.0.1:PORT, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds the handler of one outside service under a path prefix, in place of an earlier one. */
    public void add(String pathPrefix, Handler handler) {
        try {
            server.removeContext(pathPrefix);
        } catch (IllegalArgumentException none) {
            // first handler for this prefix
        }
        server.createContext(pathPrefix, exchange -> serve(exchange, handler));
    }

    public void put(String key, String value) {
        store.put(key, value);
    }

    public String value(String key) {
        return store.get(key);
    }

    /** Each request the app sent, as "METHOD PATH BODY", oldest first. */
    public List<String> received() {
        return received;
    }

    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().toString();
        received.add(exchange.getRequestMethod() + " " + path + " " + new String(body, StandardCharsets.UTF_8));
        REQUEST_HEADERS.set(exchange.getRequestHeaders());
        Response response;
        try {
            response = handler.handle(exchange.getRequestMethod(), path, body, this);
        } catch (RuntimeException e) {
            response = new Response(500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        if (response.bytesPerSecond > 0) {
            // A host's speed: the body goes out in tenths of a second on a thread of its own (the server's thread goes on).
            Response slow = response;
            Thread writer = new Thread(() -> send(exchange, slow), "stub-server-send");
            writer.setDaemon(true);
            writer.start();
            return;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static void send(HttpExchange exchange, Response response) {
        int piece = Math.max(1, response.bytesPerSecond / 10);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = 0; at < response.body.length; at += piece) {
                out.write(response.body, at, Math.min(piece, response.body.length - at));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            exchange.close(); // the app stopped reading
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A header of the request being handled (on the handler's thread), or null. */
    public static String requestHeader(String name) {
        com.sun.net.httpserver.Headers headers = REQUEST_HEADERS.get();
        return headers == null ? null : headers.getFirst(name);
    }

    /** One outside service: answers a request from what the server holds. */
    public interface Handler {
        Response handle(String method, String path, byte[] body, StubServer server);
    }

    public static final class Response {
        public final int status;
        public final byte[] body;
        public final String contentType;
        /** Extra response headers a handler may add. */
        public final Map<String, String> headers = new HashMap<>();
        /** The body's speed in bytes a second, if a handler limits it (0: at once). */
        public int bytesPerSecond;

        public Response(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }

        public static Response json(String json) {
            return new Response(200, json.getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }
}
