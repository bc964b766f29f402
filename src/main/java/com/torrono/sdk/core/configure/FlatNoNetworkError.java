package com.torrono.sdk.core.configure;

/** A request skipped because the device has no network. */
public class FlatNoNetworkError extends RuntimeException {
    public FlatNoNetworkError() {
        super("no network");
    }
}
