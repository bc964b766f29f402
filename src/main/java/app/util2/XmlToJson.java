package app.util2;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * XML text to JSON: an element with attributes or child elements becomes an object (attributes as
 * keys, its text under "content"), a plain element its text, repeated names an array.
 */
public final class XmlToJson {
    private final String xml;

    public XmlToJson(String xml) {
        this.xml = xml;
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new StringReader(xml));
            while (p.next() != XmlPullParser.START_TAG) {
                if (p.getEventType() == XmlPullParser.END_DOCUMENT) return root;
            }
            put(root, p.getName(), element(p));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad xml: " + e.getMessage(), e);
        }
        return root;
    }

    private static Object element(XmlPullParser p) throws Exception {
        JSONObject obj = new JSONObject();
        for (int i = 0; i < p.getAttributeCount(); i++) obj.put(p.getAttributeName(i), p.getAttributeValue(i));
        StringBuilder text = new StringBuilder();
        int ev;
        while ((ev = p.next()) != XmlPullParser.END_TAG) {
            if (ev == XmlPullParser.START_TAG) put(obj, p.getName(), element(p));
            else if (ev == XmlPullParser.TEXT || ev == XmlPullParser.CDSECT) text.append(p.getText());
            else if (ev == XmlPullParser.END_DOCUMENT) break;
        }
        String content = text.toString().trim();
        if (obj.length() == 0) return content;
        if (!content.isEmpty()) obj.put("content", content);
        return obj;
    }

    private static void put(JSONObject obj, String name, Object value) throws JSONException {
        Object old = obj.opt(name);
        if (old == null) obj.put(name, value);
        else if (old instanceof JSONArray) ((JSONArray) old).put(value);
        else obj.put(name, new JSONArray().put(old).put(value));
    }
}
