/*
 * Name-to-TimeSource map held in a static LinkedHashMap, so every instance shares it and insertion
 * order is kept.
 */
package app.ad.core.loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Time sources registry.
 */
public final class TimeSourceRegistry {

    public static final Map<String, TimeSource> sources = new LinkedHashMap<>();

    public final static TimeSourceRegistry instance = new TimeSourceRegistry();

    private TimeSourceRegistry() {
    }

    /**
     * The first registration for a name wins, and later ones with the same name are ignored.
     */
    public final void register(String source, TimeSource time) {
        if (!sources.containsKey(source)) {
            sources.put(source, time);
        }
    }

    public final TimeSource find(String source) {
        return sources.get(source);
    }
}
