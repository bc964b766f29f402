package app.download.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-128-CBC decryption of HLS segments; key and IV are hex as M3u8Parser stores them; an empty IV is the segment's media sequence number, as HLS sets it. */
public final class AesUtils {
    private AesUtils() {
    }

    public static byte[] decrypt(byte[] data, String keyHex, String ivHex, long mediaSequence) throws Exception {
        byte[] iv = new byte[16];
        if (ivHex != null && !ivHex.isEmpty()) {
            byte[] given = hex(ivHex);
            System.arraycopy(given, Math.max(0, given.length - 16), iv, Math.max(0, 16 - given.length), Math.min(16, given.length));
        } else {
            for (int i = 0; i < 8; i++) iv[15 - i] = (byte) (mediaSequence >>> (8 * i));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(keyHex), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }
}
