/*
 * Hex-encodes bytes and builds a SHA-1 signature from a token, nonce and timestamp.
 */
package app.util2

import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Formatter

object HashUtil {
    fun toHex(bytes: ByteArray): String {
        val formatter = Formatter()
        for (byte in bytes) {
            // %02x prints a signed byte as its unsigned value, so -1 becomes "ff". Each byte
            // therefore yields exactly two lowercase hex digits.
            formatter.format("%02x", byte)
        }
        return formatter.toString()
            .also {
                formatter.close()
            }
    }

    fun sha1Signature(
        token: String,
        nonce: String,
        currtime: String,
    ): String =
        try {
            val digest: MessageDigest = MessageDigest.getInstance("SHA-1")
            digest.reset()
            // The fields are joined with no separator in the order token, nonce, currtime. Any
            // failure returns an empty string.
            val content = token + nonce + currtime
            val data = content.toByteArray(charset = Charset.forName("UTF-8"))
            digest.update(data)
            toHex(digest.digest())
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
}
