/*
 * Sorts AdDataModelItem entries newest first by saveDataTimeMilli; each argument is cast, so other
 * element types throw ClassCastException.
 */
package ad.cache

import ad.cache.db.dao.AdDataModelItem
import java.util.Comparator

class DiskSpaceProbe {
    class DescendingComparator<T> :
        Comparator<T> {
        override fun compare(o1: T, o2: T): Int { // 降序
            return compareValues(
                (o2 as AdDataModelItem).saveDataTimeMilli,
                (o1 as AdDataModelItem).saveDataTimeMilli
            )
        }
    }


}
