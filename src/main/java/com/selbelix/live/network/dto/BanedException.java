package com.selbelix.live.network.dto;

/**
 * Thrown when the user is banned.
 */
public final class BanedException extends Exception {
}
