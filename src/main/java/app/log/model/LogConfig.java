package app.log.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the statistics pipeline: batching (maxRetry entries or timeout ms per batch, flush
 * delay ms), the per-action daily limit (negative = none), debug mode (goes through the provider),
 * printing, keys kept out of printed logs, extras (e.g. "remoteConfig" sampling JSON), the
 * provider of extra params and an event callback.
 */
public final class LogConfig {
    private final boolean debug;
    private final boolean printLog;
    private final long flushDelay;
    private final int limit;
    private final int maxRetry;
    private final long timeout;
    private final List<String> keys;
    private final Map<String, Object> extras;
    private final ParamProvider paramProvider;
    private final EventCallback eventCallback;

    private LogConfig(Builder b) {
        debug = b.debug;
        printLog = b.printLog;
        flushDelay = b.flushDelay;
        limit = b.limit;
        maxRetry = b.maxRetry;
        timeout = b.timeout;
        keys = b.keys;
        extras = b.extras;
        paramProvider = b.paramProvider;
        eventCallback = b.eventCallback;
    }

    public boolean isDebug() { return debug; }
    public boolean isPrintLog() { return printLog; }
    public long getFlushDelay() { return flushDelay; }
    public int getLimit() { return limit; }
    public int getMaxRetry() { return maxRetry; }
    public long getTimeout() { return timeout; }
    public List<String> getKeys() { return keys; }
    public Map<String, Object> getExtras() { return extras; }
    public ParamProvider getParamProvider() { return paramProvider; }
    public EventCallback getEventCallback() { return eventCallback; }

    /** Told of each event (action and params) on the main thread. */
    public interface EventCallback {
        void onEvent(String action, Map<String, String> params);
    }

    public static final class Builder {
        private boolean debug;
        private boolean printLog;
        private long flushDelay = 10_000;
        private int limit = -1;
        private int maxRetry = 50;
        private long timeout = 60_000;
        private final List<String> keys = new ArrayList<>();
        private final Map<String, Object> extras = new HashMap<>();
        private ParamProvider paramProvider;
        private EventCallback eventCallback;

        public Builder debug(boolean v) { debug = v; return this; }
        public Builder printLog(boolean v) { printLog = v; return this; }
        public Builder flushDelay(long ms) { flushDelay = ms; return this; }
        public Builder limit(int v) { limit = v; return this; }
        public Builder maxRetry(int v) { maxRetry = v; return this; }
        public Builder timeout(long ms) { timeout = ms; return this; }
        public Builder extra(String key, Object value) { extras.put(key, value); return this; }
        public Builder paramProvider(ParamProvider p) { paramProvider = p; return this; }
        public Builder eventCallback(EventCallback c) { eventCallback = c; return this; }
        public LogConfig build() { return new LogConfig(this); }
    }
}
