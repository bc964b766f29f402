package app.cache2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File names of cached and downloaded ad files, made from their URLs. */
public final class FileNameUtils {
    private FileNameUtils() {}

    /** The MD5 of url in hex: the same url always gives the same name. */
    public static String nameOf(String url) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cache name of a video url with its extension (as UrlFileNameGenerator names it). */
    public static String getFileName(String url) {
        return new app.cache.file.UrlFileNameGenerator().generate(url);
    }
}
