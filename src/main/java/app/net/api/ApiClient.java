/*
 * Abstracts building a request body from parameter maps and creating typed service clients for a
 * base URL.
 */
package app.net.api;

import java.util.List;
import java.util.Map;

public interface ApiClient {

    public Object buildFlatRequestBody(List<? extends Map<String, String>> parameters);

    public <T> T retrofit(String baseUrl, Class<T> clazz);

}
