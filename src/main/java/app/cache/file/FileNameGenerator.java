package app.cache.file;

/**
 * Base interface for forming file name by URI.
 */
public interface FileNameGenerator {

	/**
	 * Forms file name for URL
	 */
	String generate(String url);
}
