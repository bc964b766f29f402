// Stand-in of the file hosts the downloads fetch from (res-media.example and the URLs Dart passes):
// serves the files a run puts there, with Range requests honoured.
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * GET /files/NAME answers the value stored under "file:NAME" (`server put file:NAME TEXT`), or the
 * bytes of a local file when the value is "@PATH". "Range: bytes=N-[M]" gives 206 with that part.
 * The setting app.media.host points the app's media host here. A value under "ptag:NAME" is sent as the
 * x-amz-meta-ptag header (the md5 the download engine checks the file against). A number of bytes under
 * "rate:NAME" is the host's speed for it, in bytes a second (a download to pause half-way).
 */
public final class FileServerHandler implements StubServer.Handler {
    public static final String PATH = "/files/";

    public static void install(StubServer server) {
        server.add(PATH, new FileServerHandler());
        System.setProperty("app.media.host", server.url() + "/files");
    }

    @Override
    public StubServer.Response handle(String method, String path, byte[] body, StubServer server) {
        String name = path.substring(PATH.length()).replaceAll("[?#].*", "");
        String value = server.value("file:" + name);
        if (value == null) {
            return new StubServer.Response(404, ("no file " + name).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        byte[] data;
        try {
            data = value.startsWith("@") ? Files.readAllBytes(Paths.get(value.substring(1))) : value.getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new StubServer.Response(404, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        String range = StubServer.requestHeader("Range");
        int status = 200;
        int from = 0;
        int to = data.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = Integer.parseInt(fromTo[0].trim());
            if (fromTo.length > 1 && !fromTo[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(fromTo[1].trim()));
            if (from > to) {
                StubServer.Response r = new StubServer.Response(416, new byte[0], "application/octet-stream");
                r.headers.put("Content-Range", "bytes */" + data.length);
                return r;
            }
            status = 206;
        }
        byte[] part = "HEAD".equals(method) ? new byte[0] : Arrays.copyOfRange(data, from, to + 1);
        StubServer.Response r = new StubServer.Response(status, part, "application/octet-stream");
        r.headers.put("Accept-Ranges", "bytes");
        if (status == 206) r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        String ptag = server.value("ptag:" + name);
        if (ptag != null) r.headers.put("x-amz-meta-ptag", ptag);
        String rate = server.value("rate:" + name);
        if (rate != null) r.bytesPerSecond = Integer.parseInt(rate.trim());
        return r;
    }
}
