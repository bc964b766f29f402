/*
 * Adds no headers: every URL gets a new, empty HashMap.
 */
package app.cache.header;

import java.util.HashMap;
import java.util.Map;

public class DefaultHeaderProvider implements HeaderProvider {

	@Override public Map<String, String> headersFor(String url) {
		return new HashMap<>();
	}
}
