/*
 * Declares storage operations for cached ad entries: lookups by unit id or integer type code, and
 * varargs writes.
 */
package ad.cache.db.dao;

import java.util.List;

public interface CacheDao {
    List<AdDataModelItem> queryByUnitId(String unitId);

    List<AdDataModelItem> queryByType(int cacheType);

    void insertEntries(AdDataModelItem... items);

    int deleteEntries(AdDataModelItem... items);

    void updateEntries(AdDataModelItem... items);
}
