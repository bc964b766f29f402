/*
 * Captures the map-of-maps generic type so Gson can parse config JSON into section and item maps.
 */
package app.config;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class ConfigMapType extends TypeToken<Map<String, ? extends Map<String, ? extends JsonElement>>> {
}
