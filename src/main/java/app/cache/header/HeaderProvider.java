/*
 * Supplies the extra request headers to send for a given URL.
 */
package app.cache.header;

import java.util.Map;

public interface HeaderProvider {

	Map<String, String> headersFor(String url);

}
