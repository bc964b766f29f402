/*
 * Computes MD5 digests of byte arrays or whole files. Both paths render the digest through
 * bytesToHex as lowercase hex, and failures return "" instead of throwing.
 */
package app.offline.zip;

import kotlin.jvm.internal.Intrinsics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    public static final HashUtils instance = new HashUtils();

    public final String md5(byte[] bytes) {
        // Null input gives "" without hashing.
        if (bytes == null) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            Intrinsics.checkNotNullExpressionValue(digest, "md5.digest()");
            return bytesToHex(digest);
        } catch (NoSuchAlgorithmException ignored) {
            return "";
        }
    }

    /**
     * Each byte is masked with 255 to get 0..255 and padded to two digits. For example, byte -1
     * gives 255 and then "ff", and byte 10 gives "a" and then "0a". Output is twice the input
     * length, which is 32 characters for an MD5 digest, and an empty array gives "".
     */
    public final String bytesToHex(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "bytes");
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        if (length > 0) {
            int index = 0;
            while (true) {
                int next = index + 1;
                String hexString = Integer.toHexString(bytes[index] & 255);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
                // Stops after the last index has been appended.
                if (next > length - 1) {
                    break;
                }
                index = next;
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    /** The file's MD5 as lowercase hex; "" when it cannot be read. */
    public final String calculateFileMd5(java.io.File file) {
        // Streams the file in 8192-byte chunks so large files are never held in memory at once.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return bytesToHex(md.digest());
        } catch (java.io.IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
