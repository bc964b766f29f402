package app.cache.file;

import java.io.File;
import java.io.IOException;

/**
 * Base interface for file cache. Used for file trimming (clearing in our case).
 */
public interface FileTrimmer {

	/**
	 * Trims the cache that holds the specified file.
	 */
	void trim(File file)throws IOException;
}
