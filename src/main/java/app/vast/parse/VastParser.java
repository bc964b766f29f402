/*
 * Parses VAST XML by converting it to JSON and mapping that into VastJsonData, through one shared
 * instance.
 */
package app.vast.parse;

import app.util2.XmlKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class VastParser {
    public static final VastParser instance;

    static {
        VastParser vastParser = new VastParser();
        instance = vastParser;
    }

    public final VastJsonData parse(String vastXmlData, Function2<? super String, ? super String, Unit> onError) {
        VastJsonData result;
        // Any exception from conversion or mapping is caught, so callers get a default
        // VastJsonData instead of an exception.
        try {
            org.json.JSONObject jsonStr = XmlKt.xmlToJson(vastXmlData);
            result = VastJsonData.parser.parse(jsonStr);
            return result;
        } catch (Exception e) {
            // Hand the error message and the raw XML to the caller
            if (onError != null) {
                String str = e.getMessage();
                // A null message is replaced by empty text, so onError never receives null.
                if (str == null) {
                    str = "";
                }
                onError.invoke(str, vastXmlData);
            }
            e.printStackTrace();
            return new VastJsonData(null, null, null, null, 15, null);
        }
    }
}
