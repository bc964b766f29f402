/*
 * Extends Flutter's standard message encoding so Gson JsonElement trees can be sent over the
 * remote_config channel; the standard codec writes anything else unchanged. Elements are converted
 * recursively into the standard null, boolean, number, string, map and list forms, so the Dart
 * side receives ordinary values.
 */
package app.remoteconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

// `remote_config` 的编码解码
public final class RemoteConfigCodec extends StandardMessageCodec {
  @Override
  public void writeValue(ByteArrayOutputStream stream, Object obj) {
    Intrinsics.checkNotNullParameter(stream, "stream");
    if (obj instanceof JsonElement) {
      JsonElement asJsonObject = (JsonElement) obj;
      if (asJsonObject.isJsonNull()) {
        // 0 is the standard codec's null tag, written directly.
        stream.write(0);
      } else if (asJsonObject.isJsonPrimitive()) {
        JsonPrimitive jsonPrimitive = (JsonPrimitive) obj;
        if (jsonPrimitive.isBoolean()) {
          super.writeValue(stream, Boolean.valueOf(jsonPrimitive.getAsBoolean()));
        } else if (jsonPrimitive.isNumber()) {
          Number number = jsonPrimitive.getAsNumber();
          // Gson parses JSON numbers lazily and keeps their text, so the text decides the type:
          // "2.5" or "3.0" go out as Double, "42" as Long.
          if (number instanceof LazilyParsedNumber) {
            // 带小数点的按 double 写出，否则按 long 写出
            if (StringsKt.contains(number.toString(), ".", false)) {
              super.writeValue(stream, Double.valueOf(number.doubleValue()));
              return;
            }
            super.writeValue(stream, Long.valueOf(number.longValue()));
            return;
          }
          // Numbers of other types, e.g. a JsonPrimitive built from an Integer, go to the standard
          // codec as they are.
          super.writeValue(stream, number);
        }
        if (jsonPrimitive.isString()) {
          super.writeValue(stream, jsonPrimitive.getAsString());
        }
      } else if (asJsonObject.isJsonObject()) {
        // 13 is the standard map tag. The entry count follows, then alternating key and value;
        // keys take the standard string path and values recurse here.
        stream.write(13);
        Set<Map.Entry<String, JsonElement>> entrySet = asJsonObject.getAsJsonObject().entrySet();
        StandardMessageCodec.writeSize(stream, entrySet.size());
        for (Map.Entry<String, JsonElement> entry : entrySet) {
          Intrinsics.checkNotNullExpressionValue(entry, "set");
          String key = entry.getKey();
          JsonElement value = entry.getValue();
          super.writeValue(stream, key);
          writeValue(stream, value);
        }
      } else if (asJsonObject.isJsonArray()) {
        // 12 is the standard list tag, followed by the element count and then each element encoded
        // recursively.
        stream.write(12);
        JsonArray asJsonArray = asJsonObject.getAsJsonArray();
        Intrinsics.checkNotNullExpressionValue(asJsonArray, "value.asJsonArray");
        List<JsonElement> elements = CollectionsKt.toList(asJsonArray);
        StandardMessageCodec.writeSize(stream, elements.size());
        for (JsonElement jsonElement : elements) {
          writeValue(stream, jsonElement);
        }
      }
    } else {
      super.writeValue(stream, obj);
    }
  }
}
