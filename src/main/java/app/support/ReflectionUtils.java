package app.support;

import java.lang.reflect.Field;

/**
 * Field access by name through the class hierarchy; a missing field throws.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {}

    public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void setField(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        getField(target.getClass(), name).set(target, value);
    }
}
