/*
 * Store of AsyncExecutor responses, written with put and read back with get by string key.
 */
package t.n.a.k.cache;

import sdk.internal.core.web.AsyncExecutor;

public interface ResponseCache {
    void put(String key, AsyncExecutor response);
    AsyncExecutor get(String key);
}
