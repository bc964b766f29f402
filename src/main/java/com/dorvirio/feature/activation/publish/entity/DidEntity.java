package com.dorvirio.feature.activation.publish.entity;

/** The device id the activation server gave, with its A/B slot and times. */
public class DidEntity {
    public String did;
    public long gentime;
    public String abslot;
    public long installtime;

    public DidEntity() {
    }

    public DidEntity(String did, long genTime, String abslot, long installTime) {
        this.did = did;
        this.gentime = genTime;
        this.abslot = abslot;
        this.installtime = installTime;
    }

    public String getDid() { return did; }

    public long getGenTime() { return gentime; }

    public String getAbslot() { return abslot; }

    public long getInstallTime() { return installtime; }

    @Override
    public String toString() {
        return "DidEntity{did=" + did + ", abslot=" + abslot + ", gentime=" + gentime + ", installtime=" + installtime + "}";
    }
}
