package app.base.util;

import java.security.MessageDigest;

/** Message digests as lower-case hex. */
public final class DigestUtils {
    private DigestUtils() {
    }

    /** MD5 of the bytes. */
    public static String digestHex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
