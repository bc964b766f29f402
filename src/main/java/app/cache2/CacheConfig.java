/*
 * Bundles the cache directory with the helpers that ProxyCache passes to HttpSource and
 * LruFileCache. getCacheFile places a URL's file directly in cacheDir, under the name that
 * fileNameGenerator returns for that URL.
 */
package app.cache2;

import java.io.File;

import app.cache.file.FileNameGenerator;
import app.cache.file.FileTrimmer;
import app.cache.header.HeaderProvider;
import t.n.a.k.cache.ResponseCache;

public class CacheConfig {
   public final File cacheDir;
   public final FileNameGenerator fileNameGenerator;
    public final ResponseCache byteLimiter;
    public final FileTrimmer diskUsage;

    public final HeaderProvider headerCache;

    public CacheConfig(File cacheRoot, FileNameGenerator fileNameGenerator, FileTrimmer diskUsage, ResponseCache byteLimiter, HeaderProvider headerCache) {
        this.cacheDir = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.byteLimiter = byteLimiter;
        this.headerCache = headerCache;
    }

    public File getCacheFile(String url) {
        return new File(this.cacheDir, this.fileNameGenerator.generate(url));
    }
}
