/*
 * Converts strings to and from Base64-encoded AES/CBC ciphertext. The app token's bytes from the
 * SDK singleton serve as both the key and the IV. Because NoPadding is used, encryption pads the
 * plaintext with zeros to a whole block, and decryption cuts the result at the first zero byte.
 * Both methods return null for empty input or for any exception.
 */
package t.n.a.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.torrono.sdk.FlatAdSDK;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    public static String decrypt(String base64String) {
        if (TextUtils.isEmpty(base64String)) return null;
        try {
            byte[] encryptedBytes = Base64.decode(base64String, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            FlatAdSDK manager = FlatAdSDK.INSTANCE;
            // The token bytes are both key and IV, and AES needs a 16-byte IV, so a token of any
            // other length makes init throw and the method return null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(manager.getAppToken().getBytes(), "AES"), new IvParameterSpec(manager.getAppToken().getBytes()));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            if (decryptedBytes == null) return "";
            int length = 0;
            for (byte decryptedByte : decryptedBytes) {
                // Cutting at the first zero byte drops the padding that encrypt adds, and it also
                // cuts off real text after any embedded zero byte.
                if (decryptedByte == 0x00) break;
                length++;
            }
            return new String(decryptedBytes, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String content) {
        if (TextUtils.isEmpty(content)) return null;
        String data = null;
        try {
            Cipher encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = encryptCipher.getBlockSize();
            byte[] messageBytes = content.getBytes();
            int plainTextLength = messageBytes.length;
            if (plainTextLength % blockSize != 0) {
                // Rounds up to a whole block, for example 20 bytes with block size 16 becomes 20 +
                // (16 - 4) = 32. The tail stays zero because new arrays start zero-filled.
                plainTextLength = plainTextLength + (blockSize - (plainTextLength % blockSize));
            }
            byte[] plainText = new byte[plainTextLength];
            System.arraycopy(messageBytes, 0, plainText, 0, messageBytes.length);
            FlatAdSDK manager = FlatAdSDK.INSTANCE;
            encryptCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(manager.getAppToken().getBytes(), "AES"), new IvParameterSpec(manager.getAppToken().getBytes()));
            byte[] encryptText = encryptCipher.doFinal(plainText);
            data = Base64.encodeToString(encryptText, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
