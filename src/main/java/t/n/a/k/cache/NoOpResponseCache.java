/*
 * Cache that stores nothing: put discards each entry, and get returns null for any key.
 */
package t.n.a.k.cache;

import sdk.internal.core.web.AsyncExecutor;

public class NoOpResponseCache implements ResponseCache{

    @Override
    public void put(String key, AsyncExecutor response) {

    }

    @Override
    public AsyncExecutor get(String key) {
        return null;
    }
}
