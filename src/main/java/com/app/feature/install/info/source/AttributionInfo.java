package com.app.feature.install.info.source;

/** Where an install came from: the source that said so, channel, sub-channel, who, referrer. */
public class AttributionInfo {
    public String source;
    public String channel;
    public String subChannel;
    public int who;
    public String referrer;
    public String installInfo;
    public String network;

    public String getSource() { return source; }

    public String getChannel() { return channel; }

    public String getSubChannel() { return subChannel; }

    public int getWho() { return who; }

    public String getReferrer() { return referrer; }

    public String getInstallInfo() { return installInfo; }

    /** The ad network that brought the install, when the source names one. */
    public String getNetwork() { return network; }

    @Override
    public String toString() {
        return "AttributionInfo{source=" + source + ", channel=" + channel + ", sub=" + subChannel + ", who=" + who + "}";
    }
}
