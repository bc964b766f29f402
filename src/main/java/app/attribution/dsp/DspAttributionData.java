/*
 * Wraps a DSP attribution record whose raw text is a flat JSON object of string values. Gson reads
 * it into a map, and the channel comes from key "cha" and the sub-channel from "sub".
 */
package app.attribution.dsp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import app.attribution.info.BaseAttributionInfo;

public class DspAttributionData extends BaseAttributionInfo {


    public DspAttributionData(String rawData) {
        super(rawData);
    }

    @Override
    public String getChannel() {
        return getValue("cha");
    }

    @Override
    public String getSubChannel() {
        return getValue("sub");
    }

    @Override
    public int getType() {
        return 60008;
    }

    @Override
    public Map<String, String> getParams(){
        if(TextUtils.isEmpty(rawData)){
            return null;
        }
        // An empty raw string gives null. Malformed JSON makes Gson throw out of this method,
        // because nothing here catches it.
        return new Gson().fromJson(rawData,new TypeToken<HashMap<String, String>>(){}.getType());
    }
}
