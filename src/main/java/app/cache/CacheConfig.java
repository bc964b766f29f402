/*
 * Holds immutable settings for the cache: the directory for cache files, an overall and a per-task
 * size limit, and an optional database directory. The second constructor takes a bit mask so that
 * chosen fields fall back to built-in defaults. equals, hashCode and toString all cover the same
 * four fields.
 */
package app.cache;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 缓存配置
 */
public final class CacheConfig {
    public final File cacheDir; //缓存目录
    public final long maxCacheSize; //最大缓存空间
    public final long taskMaxCacheSize;//任务缓存大小
    public final File databaseDir; //数据库目录


    /**
     * cacheDir is checked and throws if null; databaseDir is not checked and may stay null, which
     * equals and hashCode both handle.
     */
    public CacheConfig(File cacheDir, long maxCacheSize, long taskMaxCacheSize, File databaseDir) {
        Intrinsics.checkNotNullParameter(cacheDir, "cacheDir");
        this.cacheDir = cacheDir;
        this.maxCacheSize = maxCacheSize;
        this.taskMaxCacheSize = taskMaxCacheSize;
        this.databaseDir = databaseDir;
    }

    public final File getCacheDir() {
        return cacheDir;
    }

    public final long getMaxCacheSize() {
        return maxCacheSize;
    }

    public final long getTaskMaxCacheSize() {
        return taskMaxCacheSize;
    }

    public final File getDatabaseDir() {
        return databaseDir;
    }

    // mask 中对应位被置上时使用默认值
    public CacheConfig(File cacheDir, long maxCacheSize, long taskMaxCacheSize, File databaseDir, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces maxCacheSize with 1073741824, bit 4 replaces taskMaxCacheSize with
        // 134217728, and bit 8 sets databaseDir to null. Bit 1 is not read, so cacheDir is always
        // taken as given. For example, mask 6 uses both size defaults and keeps the passed
        // databaseDir.
        this(cacheDir,
                (mask & 2) != 0 ? 1073741824L : maxCacheSize,
                (mask & 4) != 0 ? 134217728L : taskMaxCacheSize,
                (mask & 8) != 0 ? null : databaseDir);
    }

    @Override
    public String toString() {
        return "CacheConfig(cacheDir=" + this.cacheDir + ", maxCacheSize=" + this.maxCacheSize + ", taskMaxCacheSize=" + this.taskMaxCacheSize + ", databaseDir=" + this.databaseDir + ')';
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CacheConfig)) {
            return false;
        } else {
            CacheConfig config = (CacheConfig) other;
            if (!Intrinsics.areEqual(this.cacheDir, config.cacheDir)) {
                return false;
            } else if (this.maxCacheSize != config.maxCacheSize) {
                return false;
            } else if (this.taskMaxCacheSize != config.taskMaxCacheSize) {
                return false;
            } else if (!Intrinsics.areEqual(this.databaseDir, config.databaseDir)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        File dir = this.cacheDir;
        int databaseDirHash = 0;
        int cacheDirHash = dir != null ? dir.hashCode() : 0;

        dir = this.databaseDir;
        if (dir != null) {
            databaseDirHash = dir.hashCode();
        }

        // Combines the four field hashes with the usual 31 multiplier, so configs that are equal
        // under equals also hash alike; a null databaseDir contributes 0.
        return ((cacheDirHash * 31 + Long.hashCode(this.maxCacheSize)) * 31 + Long.hashCode(this.taskMaxCacheSize)) * 31 + databaseDirHash;
    }
}
