// Stand-in for the Adjust SDK (v4): the attribution, printed as the SDK prints it.
package com.adjust.sdk;

import java.util.Locale;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return String.format(Locale.US, "tt:%s tn:%s net:%s cam:%s adg:%s cre:%s cl:%s adid:%s ct:%s ca:%.2f cc:%s fir:%s",
                trackerToken, trackerName, network, campaign, adgroup, creative, clickLabel, adid, costType,
                costAmount == null ? Double.NaN : costAmount, costCurrency, fbInstallReferrer);
    }
}
