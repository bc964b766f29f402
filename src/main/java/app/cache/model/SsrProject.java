/*
 * Identifies one server-rendered page by id and update time, with its web value, all read from
 * JSON through Gson field names. SsrUtil derives its HTML file name and its id`uTime key from id
 * and uTime. Equality and hashing use all three fields.
 */
package app.cache.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class SsrProject implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("utime")
    private long uTime;
    @SerializedName("web")
    private String web;

    public SsrProject() {
        // Mask 7 sets bits 0 through 2, so id and web become empty and uTime 0; Gson uses this
        // constructor when present, so missing keys keep these values.
        this(null, 0L, null, 7, null);
    }

    public SsrProject(String id, long uTime, String web) {
        this.id = id;
        this.uTime = uTime;
        this.web = web;
    }

    /**
     * Bit 0 of mask replaces id with empty, bit 1 uTime with 0, bit 2 web with empty.
     */
    public SsrProject(String id, long uTime, String web, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? 0L : uTime, (mask & 4) != 0 ? "" : web);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SsrProject)) {
            return false;
        }
        SsrProject ssrProject = (SsrProject) other;
        // Null-safe on both strings, so two projects with null ids and the same uTime and web are
        // equal.
        return Intrinsics.areEqual(this.id, ssrProject.id) && this.uTime == ssrProject.uTime && Intrinsics.areEqual(this.web, ssrProject.web);
    }

    public final String getId() {
        return this.id;
    }

    public final long getUTime() {
        return this.uTime;
    }

    public final String getWeb() {
        return this.web;
    }

    @Override
    public int hashCode() {
        String str = this.id;
        // Same fields and order as equals with multiplier 31, and null strings add 0, so equal
        // projects hash alike.
        int hashCode = (((str == null ? 0 : str.hashCode()) * 31) + Long.hashCode(this.uTime)) * 31;
        String str2 = this.web;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the value as SSRProject rather than by the exact class name.
        return "SSRProject(id=" + ((Object) this.id) + ", uTime=" + this.uTime + ", web=" + ((Object) this.web) + ')';
    }
}
