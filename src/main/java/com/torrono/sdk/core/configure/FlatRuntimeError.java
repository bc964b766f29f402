package com.torrono.sdk.core.configure;

/** A runtime failure of the SDK (encode/decode and the like), with its cause. */
public class FlatRuntimeError extends RuntimeException {
    public FlatRuntimeError(String message, Throwable cause) {
        super(message, cause);
    }
}
