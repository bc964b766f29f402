package com.selbelix.live.network.dto;

/**
 * Thrown when the user was kicked. Carries the raw {@code data} payload.
 */
public final class KickedException extends Exception {

    /**
     * Raw kicked payload, kept exactly as passed in, with no parsing or null check.
     */
    private final String data;

    public KickedException(String data) {
        this.data = data;
    }

    public final String getData() {
        return data;
    }
}
