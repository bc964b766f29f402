package app.download.m3u8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads HLS playlists: follows a master playlist to its first variant (and audio rendition), collects segments and the AES key. */
public final class M3u8Parser {
    public static final M3u8Parser INSTANCE = new M3u8Parser();
    private static final Pattern URI = Pattern.compile("URI=\"([^\"]*)\"");
    private static final Pattern METHOD = Pattern.compile("METHOD=([A-Z0-9-]+)");
    private static final Pattern IV = Pattern.compile("IV=0[xX]([0-9a-fA-F]+)");

    public boolean isM3u8(String url, String mimeType) {
        if (mimeType != null) {
            String lower = mimeType.toLowerCase(Locale.ROOT);
            for (String type : M3u8Types.INSTANCE.getMimeTypes()) {
                if (lower.contains(type)) return true;
            }
        }
        if (url == null) return false;
        int q = url.indexOf('?');
        return (q < 0 ? url : url.substring(0, q)).toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }

    /** depth limits how many master-playlist levels are followed. */
    public M3u8Info parse(String url, Map<String, String> headers, int depth) {
        M3u8Info info = new M3u8Info();
        String text;
        try {
            text = new String(fetch(url, headers), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return info;
        }
        String variant = null;
        String audioUri = null;
        boolean nextIsVariant = false;
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                nextIsVariant = true;
            } else if (line.startsWith("#EXT-X-MEDIA") && line.contains("TYPE=AUDIO") && audioUri == null) {
                Matcher m = URI.matcher(line);
                if (m.find()) audioUri = resolve(url, m.group(1));
            } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                info.mediaSequence = Long.parseLong(line.substring("#EXT-X-MEDIA-SEQUENCE:".length()).trim());
            } else if (line.startsWith("#EXT-X-KEY") && info.method == null) {
                Matcher m = METHOD.matcher(line);
                info.method = m.find() ? m.group(1) : null;
                Matcher iv = IV.matcher(line);
                info.keyIv = iv.find() ? iv.group(1) : "";
                Matcher u = URI.matcher(line);
                if (info.isEncrypted() && u.find()) {
                    try {
                        info.key = toHex(fetch(resolve(url, u.group(1)), headers));
                    } catch (IOException e) {
                        info.key = null;
                    }
                }
            } else if (!line.startsWith("#")) {
                if (nextIsVariant) {
                    if (variant == null) variant = resolve(url, line);
                    nextIsVariant = false;
                } else {
                    info.segments.add(new M3u8Segment(resolve(url, line)));
                }
            }
        }
        if (variant != null && info.segments.isEmpty() && depth > 0) {
            M3u8Info media = parse(variant, headers, depth - 1);
            if (audioUri != null) media.audio = parse(audioUri, headers, depth - 1);
            return media;
        }
        return info;
    }

    private static String resolve(String base, String ref) {
        try {
            return new URL(new URL(base), ref).toString();
        } catch (IOException e) {
            return ref;
        }
    }

    private static byte[] fetch(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) conn.setRequestProperty(e.getKey(), e.getValue());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
