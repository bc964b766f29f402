/*
 * Final class implementing Marker whose static getClasses always returns an immutable empty list.
 */
package ad.meta;

import java.util.Collections;
import java.util.List;

public final class ClassRegistry implements Marker {

    public static List<Class<?>> getClasses() {
        return Collections.emptyList();
    }
}
