package core.locator;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of an interface through the entries in META-INF/services
 * (java.util.ServiceLoader); null when none is listed. Each interface is looked up once.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> found = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        Object impl = found.get(type);
        if (impl == null) {
            Iterator<T> it = ServiceLoader.load(type, ServiceLocator.class.getClassLoader()).iterator();
            if (!it.hasNext()) {
                return null;
            }
            impl = it.next();
            found.put(type, impl);
        }
        return (T) impl;
    }
}
