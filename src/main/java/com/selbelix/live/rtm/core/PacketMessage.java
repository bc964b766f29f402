/*
 * Immutable packet with the same cid, sid, ts, type and stype fields as PacketItem, but with the
 * payload held as a list of Gson JsonObject values. The constructor sets every field once, and the
 * fields are only read afterwards.
 */
package com.selbelix.live.rtm.core;

import com.google.gson.JsonObject;

import java.util.List;

public final class PacketMessage {
    private final String cid;
    private final String sid;
    private final long ts;
    private final int type;
    private final int stype;
    private final List<JsonObject> payload;

    /**
     * The arguments put sid before cid, the reverse of the field declarations.
     */
    public PacketMessage(String sid, String cid, long ts, int type, int stype,
        List<JsonObject> payload) {
        super();
        this.sid = sid;
        this.cid = cid;
        this.ts = ts;
        this.type = type;
        this.stype = stype;
        this.payload = payload;
    }

    public final String getCid() {
        return this.cid;
    }

    /**
     * Returns the list reference the constructor received, so changes the caller makes to that
     * list show here.
     */
    public final List<JsonObject> getPayload() {
        return this.payload;
    }

    public final String getSid() {
        return this.sid;
    }

    public final int getStype() {
        return this.stype;
    }

    public final long getTs() {
        return this.ts;
    }

    public final int getType() {
        return this.type;
    }
}
