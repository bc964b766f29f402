/*
 * Builds cache file names from a URL: the FileNameUtils name plus the URL's short extension, when
 * it has one.
 */
package app.cache.file;

import android.text.TextUtils;

import app.cache2.FileNameUtils;

public class UrlFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String url) {
		String extension = extensionOf(url);
		String name = FileNameUtils.nameOf(url);
		return TextUtils.isEmpty(extension) ? name : name + "." + extension;
	}

	/**
	 * Example: ".../a/clip.mp4" gives "mp4", but ".../clip.mp4?x=1" gives "" because seven
	 * characters follow the dot.
	 */
	public final String extensionOf(String url) {
		String extension = "";
		int i = url.lastIndexOf('.');
		int p = url.lastIndexOf('/');
		// only extensions of at most four characters after the last path separator
		if (i != -1 && (i > p) && i + 2 + 4 > url.length()) {
			extension = url.substring(i + 1, url.length());
		}
		return extension;
	}
}
