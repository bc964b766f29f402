package com.dorvirio.feature.network.okhttp;

/** No local cache answers an only-if-cached request. */
public class NoCacheException extends Exception {
    public NoCacheException(String message) {
        super(message);
    }
}
