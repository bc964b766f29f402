/*
 * Holds the saved state of one thread of a download task: the task key, start position, length,
 * bytes already read, a timestamp, a retry count and two ext strings. Position and length are
 * fixed once constructed. readyLength, time and retryCount have setters, so progress can be
 * updated in place before the record is written again. The no-arg constructor builds an instance
 * entirely from defaults through the mask constructor. equals, hashCode and toString cover all
 * eight fields.
 */
package app.download.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TaskThread {
    public final String taskKey;
    public final long position;
    public final long length;
    public long readyLength;
    public long time;
    public int retryCount;
    public String extUrl;
    public String extFilename;

    public TaskThread() {
        // Mask 255 sets all eight low bits, so every argument is replaced: key "", position 0,
        // length -1, readyLength 0, time set to the current millis, retryCount 0 and both ext
        // strings "".
        this(null, 0L, 0L, 0L, 0L, 0, null, null, 255, null);
    }

    public TaskThread(String taskKey, long position, long length, long readyLength, long time, int retryCount, String extUrl, String extFilename) {
        // Throws if taskKey, extUrl or extFilename is null.
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(extUrl, "extUrl");
        Intrinsics.checkNotNullParameter(extFilename, "extFilename");
        this.taskKey = taskKey;
        this.position = position;
        this.length = length;
        this.readyLength = readyLength;
        this.time = time;
        this.retryCount = retryCount;
        this.extUrl = extUrl;
        this.extFilename = extFilename;
    }

    // Each set bit of mask replaces the matching argument with its default value
    public TaskThread(String taskKey, long position, long length, long readyLength, long time, int retryCount, String extUrl, String extFilename, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 (bits 2 and 4) keeps the given key but forces position to 0 and
        // length to -1.
        this((mask & 1) != 0 ? "" : taskKey, (mask & 2) != 0 ? 0 : position, (mask & 4) != 0 ? -1 : length, (mask & 8) != 0 ? 0 : readyLength, (mask & 16) != 0 ? System.currentTimeMillis() : time, (mask & 32) != 0 ? 0 : retryCount, (mask & 64) != 0 ? "" : extUrl, (mask & 128) != 0 ? "" : extFilename);
    }

    public final String getTaskKey() {
        return this.taskKey;
    }

    public final long getPosition() {
        return this.position;
    }

    public final long getLength() {
        return this.length;
    }

    public final long getReadyLength() {
        return this.readyLength;
    }

    public final void setReadyLength(long readyLength) {
        this.readyLength = readyLength;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final String getExtUrl() {
        return this.extUrl;
    }

    public final String getExtFilename() {
        return this.extFilename;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskThread)) {
            return false;
        }
        TaskThread other = (TaskThread) obj;
        // Value equality over all eight fields, so two records that differ only in time are not
        // equal.
        return Intrinsics.areEqual(this.taskKey, other.taskKey) && this.position == other.position && this.length == other.length && this.readyLength == other.readyLength && this.time == other.time && this.retryCount == other.retryCount && Intrinsics.areEqual(this.extUrl, other.extUrl) && Intrinsics.areEqual(this.extFilename, other.extFilename);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with a multiplier of 31. Because readyLength, time and
        // retryCount can change through setters, the hash changes after a setter call, so a
        // mutated instance can no longer be found in a hash-based collection.
        return (((((((((((((this.taskKey.hashCode() * 31) + Long.hashCode(this.position)) * 31) + Long.hashCode(this.length)) * 31) + Long.hashCode(this.readyLength)) * 31) + Long.hashCode(this.time)) * 31) + this.retryCount) * 31) + this.extUrl.hashCode()) * 31) + this.extFilename.hashCode();
    }

    @Override
    public String toString() {
        // The label says DbTaskThread, which matches the table name used by the DAO.
        return "DbTaskThread(taskKey=" + this.taskKey + ", position=" + this.position + ", length=" + this.length + ", readyLength=" + this.readyLength + ", time=" + this.time + ", retryCount=" + this.retryCount + ", extUrl=" + this.extUrl + ", extFilename=" + this.extFilename + ")";
    }
}
