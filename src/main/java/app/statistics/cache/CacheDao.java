/*
 * Storage operations on cached log rows, ordered by their time index.
 */
package app.statistics.cache;

public interface CacheDao {
    void insert(CacheRecord recordItem);
    
    int deleteBefore(long timeIndex);
    
    void delete(CacheRecord recordItem);
    
    CacheRecord getFirst();
}
