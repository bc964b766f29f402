package com.dorvirio.feature.ad.mediator.entity;

/** One step of a placement's waterfall: a network, its unit id and its price tier. */
public class AdRequest implements Comparable<AdRequest>, Cloneable {
    public String platform;
    public String unitid;
    public String worth;
    public int count = 1;
    public String ext;

    public String getPlatform() { return platform; }

    public String getUnitid() { return unitid; }

    public String getWorth() { return worth; }

    public int getCount() { return count; }

    public String getExt() { return ext; }

    /** Higher worth first, so the waterfall tries the best-paying request first. */
    @Override
    public int compareTo(AdRequest other) {
        return Double.compare(price(other.worth), price(worth));
    }

    private static double price(String worth) {
        try {
            return worth == null ? 0 : Double.parseDouble(worth);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public AdRequest clone() {
        try {
            return (AdRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
