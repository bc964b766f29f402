package com.torrono.sdk.core.configure;

/** The SDK could not be set up (missing app id, token, context or HTTP provider). */
public class FlatInitializeFailError extends RuntimeException {
    public FlatInitializeFailError(String message) {
        super(message);
    }
}
