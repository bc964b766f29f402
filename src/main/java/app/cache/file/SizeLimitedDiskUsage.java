package app.cache.file;

import java.io.File;

/**
 * Limited cache by total size of files. If cache size exceeds specified limit then files
 * are deleted until it fits again
 */
public class SizeLimitedDiskUsage extends BaseDiskUsage {

	public final long maxSize;

	/**
	 * @param maxSize Maximum cache size
	 */
	public SizeLimitedDiskUsage(long maxSize) {
		if (maxSize <= 0) throw new IllegalArgumentException("Max size must be positive number!");
		this.maxSize = maxSize;
	}

	@Override public boolean shouldKeep(File file, long totalSize, int fileCount) {
		return totalSize <= maxSize;
	}
}
