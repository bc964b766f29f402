/*
 * Converts an XML string to a JSONObject by handing it to XmlToJson; a null string is rejected
 * first.
 */
package app.util2;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class XmlKt {
    public static final JSONObject xmlToJson(String $this$xmlToJson) {
        Intrinsics.checkNotNullParameter($this$xmlToJson, "$this$xmlToJson");
        return new XmlToJson($this$xmlToJson).toJson();
    }
}
