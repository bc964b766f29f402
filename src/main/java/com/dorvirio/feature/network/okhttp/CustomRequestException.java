package com.dorvirio.feature.network.okhttp;

import okhttp3.Headers;

/** An HTTP answer that is not a success: its code, message and headers. */
public class CustomRequestException extends Exception {
    public final Headers headers;
    public final int code;

    public CustomRequestException(Headers headers, int code, String message) {
        super(code + " " + message);
        this.headers = headers;
        this.code = code;
    }
}
