package app.legacy.model;

/** Ids kept by an older version of the app, migrated once into the activation prefs. */
public class LegacyActivationData {
    public String softwareId, androidId, gaid, lastVersionName, currentVersionName, ipCountry;
    public String channel, subChannel, installInfo, did, abslot;
    public long installTime, didGenTime;

    public String getSoftwareId() { return softwareId; }
    public String getAndroidId() { return androidId; }
    public String getGaid() { return gaid; }
    public String getLastVersionName() { return lastVersionName; }
    public String getCurrentVersionName() { return currentVersionName; }
    public long getInstallTime() { return installTime; }
    public String getIpCountry() { return ipCountry; }
    public String getChannel() { return channel; }
    public String getSubChannel() { return subChannel; }
    public String getInstallInfo() { return installInfo; }
    public String getDid() { return did; }
    public long getDidGenTime() { return didGenTime; }
    public String getAbslot() { return abslot; }
}
