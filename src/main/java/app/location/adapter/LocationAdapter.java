/*
 * Contract for each location backend: an availability check used during selection, release, and
 * three calls that reply through a OneShotResult.
 */
package app.location.adapter;

import java.util.Map;

import t.channel.reply.OneShotResult;

public interface LocationAdapter {
    void release();
    boolean isAvailable();
    void getLocation(OneShotResult<Map<String, Double>> resultWrapper);
    void isServiceEnabled(OneShotResult<Boolean> resultWrapper);
    void requestServiceEnabled(OneShotResult<Boolean> resultWrapper);
}
