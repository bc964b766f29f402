package app.support;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Quiet reflection over an object's class and its superclasses: failures give null or false.
 */
public final class Reflect {
    private Reflect() {}

    private static Field findField(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Object getField(Object target, String name) {
        if (target == null) return null;
        try {
            Field f = findField(target.getClass(), name);
            return f == null ? null : f.get(target);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object getStaticField(Class<?> type, String name) {
        try {
            Field f = findField(type, name);
            return f == null ? null : f.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean setField(Object target, String name, Object value) {
        if (target == null) return false;
        try {
            Field f = findField(target.getClass(), name);
            if (f == null) return false;
            f.set(target, value);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static Object getFieldOfType(Object target, Class<?> type) {
        if (target == null) return null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        return f.get(target);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return null;
    }

    public static Object callMethod(Object target, String name) {
        if (target == null) return null;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m.invoke(target);
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
