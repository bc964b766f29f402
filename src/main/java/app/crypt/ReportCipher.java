/*
 * Encrypts report payloads with LogCodec, and decrypts by trying CryptDecoder first and falling
 * back to LogCodec.decode only when that returns null.
 */
package app.crypt;

import app.lib.common.analytics.api.HttpClientFactory;
import app.lib.common.analytics.event.codec.LogCodec;

public final class ReportCipher implements HttpClientFactory {

    @Override
    public String encrypt2(String data) {
        return LogCodec.encrypt(data);
    }

    @Override
    public String decrypt(String data) {
        String decrypt = CryptDecoder.INSTANCE.decrypt(data);
        if (decrypt == null) {
            decrypt = LogCodec.decode(data);
        }
        return decrypt;
    }
}
