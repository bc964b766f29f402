/*
 * Mutable bean that holds one packet's cid, sid, stype, type, ts and payload, filled through
 * setters. Fields that are never set stay null or 0. Unlike PacketMessage, it keeps the payload as
 * a single string rather than a list of JSON objects.
 */
package com.selbelix.live.rtm.core;

public class PacketItem {

    private String cid;
    private String payload;
    private String sid;
    private int stype;
    private long ts;
    private int type;

    public String getCid() {
        return this.cid;
    }

    public String getPayload() {
        return this.payload;
    }

    public String getSid() {
        return this.sid;
    }

    public int getStype() {
        return this.stype;
    }

    public long getTs() {
        return this.ts;
    }

    public int getType() {
        return this.type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setType(int type) {
        this.type = type;
    }
}
