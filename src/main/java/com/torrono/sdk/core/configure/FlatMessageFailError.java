package com.torrono.sdk.core.configure;

/** A plain message reported to the error collector as a throwable. */
public class FlatMessageFailError extends RuntimeException {
    public FlatMessageFailError(String message) {
        super(message);
    }
}
