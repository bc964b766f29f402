/*
 * Serves proxied requests for one URL through a shared ProxyWorker built from an HttpSource and an
 * LruFileCache. processRequest creates the worker for the first concurrent client and counts
 * clients. When the count drops back to zero the worker is shut down, so a later request builds a
 * fresh one. Cache progress from the worker is relayed through MainThreadNotifier to each
 * registered listener on the main thread.
 */
package app.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrono.sdk.cache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache.file.LruFileCache;

public final class ProxyCache {
    public final AtomicInteger clientCount = new AtomicInteger(0);
    public final CacheConfig config;
    public final CacheListener listener;
    public final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    public volatile ProxyWorker proxy;
    public final String url;

    public ProxyCache(String url, CacheConfig config) {
        Preconditions.checkNotNull(url);
        this.url = url;
        Preconditions.checkNotNull(config);
        this.config = config;
        this.listener = new MainThreadNotifier(url, this.listeners);
    }

    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException, IOException {
        // Worker creation and the increment share one lock with release, so a worker cannot be
        // shut down between being obtained and being counted.
        synchronized (this) {
            ensureProxy();
            this.clientCount.incrementAndGet();
        }
        try {
            // This runs outside the lock, so several clients can be served by the same worker at
            // once. release in finally decrements the count even when serving throws.
            this.proxy.processRequest(request, socket);
        } finally {
            release();
        }
    }

    public final synchronized void ensureProxy() throws ProxyCacheException {
        this.proxy = this.proxy == null ? newProxy() : this.proxy;
    }

    public final synchronized void release() {
        if (this.clientCount.decrementAndGet() <= 0) {
            this.proxy.shutdown();
            this.proxy = null;
        }
    }

    public final ProxyWorker newProxy() throws ProxyCacheException {
        ProxyWorker newProxy = new ProxyWorker(
                new HttpSource(this.url, this.config.byteLimiter, this.config.headerCache),
                new LruFileCache(this.config.getCacheFile(this.url), this.config.diskUsage)
        );
        // The worker reports to this single notifier, which passes progress on to whichever
        // listeners are registered when the message is handled.
        newProxy.registerCacheListener(this.listener);
        return newProxy;
    }

    // Delivers cache progress to the registered listeners on the main thread.
    public static final class MainThreadNotifier extends Handler implements CacheListener {
        public final List<CacheListener> listeners;
        public final String url;

        public MainThreadNotifier(String url, List<CacheListener> listeners) {
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = listeners;
        }

        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            Message message = obtainMessage();
            // The url argument is dropped here. handleMessage reports the notifier's own url
            // instead.
            message.arg1 = percentsAvailable;
            message.obj = cacheFile;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            for (CacheListener listener : this.listeners) {
                listener.onCacheAvailable((File) msg.obj, this.url, msg.arg1);
            }
        }
    }
}
