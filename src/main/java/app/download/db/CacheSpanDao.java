package app.download.db;

import java.util.List;

/**
 * Declares add, remove, list-all and delete-by-task operations for cached spans.
 */
public interface CacheSpanDao {

    void insert(CacheDlSpan... spans);

    void delete(CacheDlSpan span);

    List<CacheDlSpan> getAll();

    void deleteByTaskKey(String key);
}
