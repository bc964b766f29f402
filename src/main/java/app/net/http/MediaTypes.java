/*
 * Builds the JSON media type with a UTF-8 charset; the null check fails fast if parsing ever
 * returns null.
 */
package app.net.http;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MediaType;

public final class MediaTypes {

    public static final MediaType jsonMediaType() {
        MediaType mediaType = MediaType.parse("application/Json; charset=UTF-8");
        Intrinsics.checkNotNull(mediaType);
        return mediaType;
    }
}
