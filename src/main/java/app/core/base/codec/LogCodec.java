package app.core.base.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Packs a log payload for upload: UTF-8, Base64 without line breaks. */
public final class LogCodec {
    private LogCodec() {
    }

    public static String encode(String payload) {
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
