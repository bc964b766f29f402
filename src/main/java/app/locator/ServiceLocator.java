package app.locator;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of service implementations by interface.
 */
public final class ServiceLocator {
    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {}

    public static <T> void register(Class<T> type, T impl) {
        services.put(type, impl);
    }

    /** The registered implementation, or null when none is. */
    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
