package app.cache.file;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import app.util.ExecutorFactory;

/**
 * Disk space usage controller. Hold cache below specified size limit
 */
public abstract class BaseDiskUsage implements FileTrimmer {

	public final ExecutorService executor = ExecutorFactory.newExecutor("\u200bcom.torrono.sdk.cache.file.LruDiskUsage");

	public class TrimTask implements Callable<Void> {
		public final File file;
		public TrimTask(File file) {
			this.file = file;
		}

		@Override
		public Void call() throws Exception {
			trimFile(file);
			return null;
		}
	}

	/**
	 * Trims the directory of the specified file in the background
	 *
	 * @param file  File whose directory is trimmed
	 */
	@Override
	public void trim(File file) throws IOException {
		executor.submit(new TrimTask(file));
	}

	public final void trimFile(File file) throws IOException {
		DiskSpaceProbe.touch(file);
		List<File> files = DiskSpaceProbe.listFiles(file.getParentFile());

		evict(files);
	}

	/**
	 * Tells whether the file may stay in a cache of the given total size and file count
	 */
	public abstract boolean shouldKeep(File addedFile, long totalSize, int fileCount);

	public final long totalSize(List<File> files) {
		long sum = 0;
		for (File file : files) {
			sum += file.length();
		}
		return sum;
	}

	public final void evict(List<File> files) {
		long totalSize = totalSize(files);
		int fileCount = files.size();
		for (File file : files) {
			if (!shouldKeep(file, totalSize, fileCount)) {
				long size = file.length();
				boolean deleted = file.delete();
				if (deleted) {
					fileCount--;
					totalSize -= size;
				}
			}
		}
	}

}
