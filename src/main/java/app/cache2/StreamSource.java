/*
 * A byte source that is opened, read at an offset or written to, reports its available length and
 * whether it is cached, and is then closed.
 */
package app.cache2;

import com.torrono.sdk.cache.ProxyCacheException;

public interface StreamSource {
    long available() throws ProxyCacheException;

    void close() throws ProxyCacheException;

    boolean isCached();

    void open() throws ProxyCacheException;

    void write(byte[] data, int length) throws ProxyCacheException;

    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;
}
