/*
 * Mutable settings bean for one ad: a key, network ids, weight, timeout, fallback id, version
 * string and on/off flags, plus an extras map. Only the key has a setter, so the other values are
 * set through the public fields. The extras TreeMap keeps its keys sorted and rejects null keys.
 */
package app.ad.mediation;

import java.util.Map;
import java.util.TreeMap;

public class AdSettings {


    public String key;
    public boolean autoLoad;
    public String admobId;
    public String facebookId;
    public int weight;
    public int timeout;
    public String fallbackId;
    public String sdkVersion;
    public boolean enabled;
    public Map<String, String> extras = new TreeMap<>();


    public String getAdmobId() {
        return admobId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getTimeout() {
        return timeout;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getFallbackId() {
        return fallbackId;
    }

    public int getWeight() {
        return weight;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getKey() {
        return key;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
