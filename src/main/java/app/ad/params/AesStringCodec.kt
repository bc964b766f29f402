/*
 * Turns strings into Base64 AES/CBC ciphertext and back, using the app token read from the SDK
 * config on each call. encrypt pads the UTF-8 bytes with zeros to a whole block, and decrypt cuts
 * its output at the first zero byte, so the two are meant to be used as a pair. Both methods log
 * any failure and rethrow it wrapped in FlatRuntimeError.
 */
package app.ad.params

import android.util.Base64

import app.config3.SdkConfig

import com.torrono.sdk.core.base.koin.CoreModule
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.configure.FlatRuntimeError

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// AES/CBC codec; the configured token serves as both key and IV
object AesStringCodec {
    fun decrypt(data: String?): String? {
        // Null and empty input both return an empty string without reading the config or creating
        // a cipher.
        if (data.isNullOrEmpty()) {
            return ""
        }
        val sdkConfigure: SdkConfig = CoreModule.sdkConfigure
        return try {
            // Holds the whole ciphertext decoded from Base64, not just an IV.
            val ivBytes = Base64.decode(data, Base64.DEFAULT)
            val cipher = Cipher.getInstance(
                "AES/CBC/NoPadding"
            )
            // The same token bytes serve as key and IV. A CBC IV must be 16 bytes, so init only
            // succeeds when the token encodes to exactly 16 bytes.
            val key = SecretKeySpec(sdkConfigure.appToken.toByteArray(), "AES")
            val ivSpec = IvParameterSpec(sdkConfigure.appToken.toByteArray())
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
            val result = cipher.doFinal(ivBytes) ?: return ""
            // Plaintext ends at the first zero byte of the padding
            var len = 0
            // Example: decrypted bytes 'a','b',0,0 stop len at 2 and give "ab". A plaintext that
            // itself contains a zero byte is also cut there.
            for (i in result.indices) {
                if (result[i] == 0.toByte()) {
                    break
                }
                len++
            }
            String(result, 0, len)
        } catch (e: Exception) {
            FLog.error(e)
            throw FlatRuntimeError("eventTrackDecode 解析失败:$data", e)
        }
    }


    fun encrypt(data: String?): String? {
        if (data.isNullOrEmpty()) {
            return ""
        }
        val sdkConfigure: SdkConfig = CoreModule.sdkConfigure
        return try {
            val cipher = Cipher.getInstance(
                "AES/CBC/NoPadding"
            )
            var blockSize = cipher.blockSize
            val dataBytes = data.toByteArray()
            var plaintextLength = dataBytes.size
            // NoPadding rejects a partial block, so the length is rounded up. With block size 16,
            // 20 bytes become 32 and 16 bytes stay 16.
            if (plaintextLength % blockSize != 0) {
                plaintextLength += blockSize - plaintextLength % blockSize
            }
            // A new array starts filled with zeros, which gives the zero padding that decrypt
            // strips.
            val plaintext = ByteArray(plaintextLength)
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.size)
            val keyspec = SecretKeySpec(sdkConfigure.appToken.toByteArray(), "AES")
            val ivspec = IvParameterSpec(sdkConfigure.appToken.toByteArray())
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec)
            val encrypted = cipher.doFinal(plaintext)
            Base64.encodeToString(encrypted,    Base64.DEFAULT)
        } catch (e: Exception) {
            FLog.error(e)
            throw FlatRuntimeError("eventTrackEncode 编码失败:$data",e)
        }
    }
}
