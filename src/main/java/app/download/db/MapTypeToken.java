/*
 * Captures the generic map type at runtime so Gson can deserialize into it.
 */
package app.download.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MapTypeToken extends TypeToken<Map<String, ? extends String>> {
}
