package app.net.http;

import g0.w.d.Intrinsics;

import j0.MediaType;

public final class MediaTypes {

    /**
     * Builds a new MediaType on every call.
     */
    public static final MediaType jsonMediaType() {
        MediaType mediaType = MediaType.d("application/Json; charset=UTF-8");
        Intrinsics.c(mediaType);
        return mediaType;
    }
}
