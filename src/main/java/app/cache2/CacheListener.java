/*
 * Callback that receives the cache file, its URL and the percentage of content available.
 */
package app.cache2;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
