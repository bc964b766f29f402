package com.selbelix.live.network.dto;

/**
 * Response type for replies that carry no payload.
 */
public final class EmptyResponse {
}
