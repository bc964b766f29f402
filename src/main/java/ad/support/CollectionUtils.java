package ad.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /** The items of a that are not in b, in a's order. */
    public static <T> List<T> difference(List<T> a, List<T> b) {
        List<T> out = new ArrayList<>();
        if (a == null) return out;
        for (T t : a) if (b == null || !b.contains(t)) out.add(t);
        return out;
    }
}
