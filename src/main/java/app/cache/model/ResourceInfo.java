/*
 * Describes one cached resource: its id, update time, md5, web value, cache status, type and file
 * path. The constructor rejects null for every reference argument, but the fields stay public and
 * writable, so holders can change them afterwards. Equality and hashing use all seven fields.
 */
package app.cache.model;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceInfo {
    public CacheStatus cacheStatus;
    public String filePath;
    public String id;
    public String md5;
    public int type;
    public String web;
    public long uTimes;

    /**
     * uTimes and type are primitives, so only the five reference arguments are null-checked.
     */
    public ResourceInfo(String id, long uTimes, String md5, String web, CacheStatus cacheStatus, int type, String filePath) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(web, "web");
        Intrinsics.checkNotNullParameter(cacheStatus, "cacheStatus");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.id = id;
        this.uTimes = uTimes;
        this.md5 = md5;
        this.web = web;
        this.cacheStatus = cacheStatus;
        this.type = type;
        this.filePath = filePath;
    }

    public final CacheStatus getCacheStatus() {
        return this.cacheStatus;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceInfo)) {
            return false;
        }
        ResourceInfo resourceInfo = (ResourceInfo) other;
        return Intrinsics.areEqual(this.id, resourceInfo.id) && this.uTimes == resourceInfo.uTimes && Intrinsics.areEqual(this.md5, resourceInfo.md5) && Intrinsics.areEqual(this.web, resourceInfo.web) && this.cacheStatus == resourceInfo.cacheStatus && this.type == resourceInfo.type && Intrinsics.areEqual(this.filePath, resourceInfo.filePath);
    }

    @Override
    public int hashCode() {
        // Dereferences every reference field without null checks, so a null assigned to a public
        // field after construction makes hashCode throw NullPointerException.
        return (((((((((((this.id.hashCode() * 31) + Long.hashCode(this.uTimes)) * 31) + this.md5.hashCode()) * 31) + this.web.hashCode()) * 31) + this.cacheStatus.hashCode()) * 31) + this.type) * 31) + this.filePath.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceInfo(id=" + this.id + ", uTimes=" + this.uTimes + ", md5=" + this.md5 + ", web=" + this.web + ", cacheStatus=" + this.cacheStatus + ", type=" + this.type + ", filePath=" + this.filePath + ')';
    }
}
