/*
 * Classifies URLs by prefix or path and provides hex, MD5 and A/B-slot hashing helpers. Every URL
 * check returns false for null or empty input and compares prefixes case-sensitively.
 */
package app.util2

import com.torrono.sdk.core.base.log.FLog
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest

object StringUtil2 {
    /**
     * Each byte becomes two lowercase hex digits, so a 16-byte MD5 digest gives 32 characters.
     */
    fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

    fun String.md5(): String =
        MessageDigest
            .getInstance("MD5")
            .digest(this.toByteArray(Charsets.UTF_8))
            .toHexString()

    fun isHttpUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("http")
    }

    @JvmStatic
    fun isMarketUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("https://play.google.com/") || url.startsWith("market://")
    }

    fun isTemplateUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("{") && url.endsWith("}")
    }

    fun isWebUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        // Market URLs are excluded, so an https play.google.com link is not treated as a web URL.
        return url.startsWith("http") && !isMarketUrl(url)
    }

    fun isGooglePlayUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return url.startsWith("https://play.google.com/")
    }

    @JvmStatic
    fun isApkUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return try {
            URL(url).path.endsWith(".apk")
        } catch (exception: Exception) {
            // Unparsable URL: fall back to a plain substring check.
            FLog.adClicker("URL parse error! .apk is contain : " + url?.contains(".apk"))
            (url?.contains(".apk") == true)
                .also {
                    // The parse error is logged only when the substring fallback also finds no
                    // ".apk".
                    if (!it) {
                        FLog.error(exception)
                    }
                }
        }
    }

    /** Derives an A/B slot from a hash of this string; -1 if hashing fails. */
    fun String.toAbSlot(abSize: Int): Int =
        try {
            (com.google.common.hash.Hashing
                .murmur3_128()
                .hashString(this, Charset.defaultCharset())
                .asLong().mod(abSize.toLong()))
                .toInt()
        } catch (e: Exception) {
            // Reached when hashing fails, including abSize 0, whose mod throws
            // ArithmeticException. Otherwise Kotlin's mod takes the divisor's sign, so a negative
            // hash still maps into 0 to abSize-1; for example, -7 mod 4 gives 1.
            FLog.error(e)
            -1
        }
}
