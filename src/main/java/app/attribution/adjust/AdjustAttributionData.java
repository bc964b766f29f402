/*
 * Reads an attribution record stored as space-separated key:value pairs and exposes it as a
 * channel, a sub-channel and a JSON details string. getParams parses the raw text, and the
 * getValue lookups read single short keys from it. getParam and getDoubleParam turn missing or bad
 * values into the defaults "" and -1, so getDetails always fills every field.
 */
package app.attribution.adjust;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.attribution.info.BaseAttributionInfo;
import app.attribution.util.ParamParser;

public class AdjustAttributionData extends BaseAttributionInfo {

    /**
     * Network value for non-paid installs. getChannel maps it to "", getDetails falls back to the
     * base details, and AdjustProvider drops results that carry it.
     */
    public static String ORGANIC_NETWORK = "Organic";

    public AdjustAttributionData(String rawInfo) {
        super(rawInfo);
    }

    @Override
    public int getType() {
        return 60007;
    }

    @Override
    public String getChannel() {
        String network = getValue("net");

        if (ORGANIC_NETWORK.equals(network)) {
            return "";
        }

        // A null or empty network is returned unchanged, so callers can get null here.
        if (TextUtils.isEmpty(network)) {
            return network;
        }

        // Keep only the part before the "::" separator
        int idx = network.indexOf("::");
        // Example: "NetA::sub1" gives "NetA"; a value with no "::" is returned whole.
        return idx >= 0 ? network.substring(0, idx) : network;
    }

    @Override
    public String getDetails() {
        try {
            String network = getParam("net");

            if (ORGANIC_NETWORK.equals(network)) {
                return super.getDetails();
            }

            // Every value goes through getParam, so an absent key becomes "" instead of being left
            // out. costAmount is -1 when the cost is missing or not a number.
            JSONObject info = new JSONObject();
            info.put("trackerToken", getParam("tt"));
            info.put("trackerName", getParam("tn"));
            info.put("network", network);
            info.put("campaign", getParam("cam"));
            info.put("adgroup", getParam("adg"));
            info.put("creative", getParam("cre"));
            info.put("clickLabel", getParam("cl"));
            info.put("adid", getParam("adid"));
            info.put("costType", getParam("ct"));
            info.put("costAmount", getDoubleParam("ca"));
            info.put("costCurrency", getParam("cc"));
            info.put("fbInstallReferrer", getParam("fir"));
            return info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return super.getDetails();
        }
    }

    @Override
    public String getSubChannel() {
        return getValue("cam");
    }

    @Override
    public Map<String, String> getParams(){
        if(TextUtils.isEmpty(rawData)){
            return null;
        }
        try{
            char splitChar = ' ';
            char kvSepChar = ':';
            // Splits on spaces and uses ':' between key and value. An empty raw string or any
            // exception while parsing gives null instead of a map.
            return ParamParser.parse(rawData, splitChar, kvSepChar,false,null);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public final String getParam(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    public final double getDoubleParam(String key) {
        String value = getValue(key);
        return parseDoubleParam(value);
    }

    /**
     * Returns -1 for null, empty, "nan" in any letter case, or text that Double.parseDouble
     * rejects. For example, "2.5" gives 2.5 and "abc" gives -1.
     */
    public final double parseDoubleParam(String value) {
        try {
            if (TextUtils.isEmpty(value) || value.equalsIgnoreCase("nan")) {
                return -1;
            }
            return Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
