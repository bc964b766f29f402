/*
 * Describes one downloadable project read from JSON through Gson field names, with full and diff
 * package URLs, their md5 values, size, priority and an optional extend block. Value equality and
 * hashing cover all eleven fields, while ordering looks only at priority. The no-argument
 * constructor routes through the mask constructor, so an object Gson builds starts from the
 * defaults below rather than from nulls.
 */
package app.cache.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Project implements Serializable, Comparable<Project> {
    @SerializedName("type")
    private int type;
    @SerializedName("diff_url")
    private String diffUrl;
    @SerializedName("diff_md5")
    private String diffMd5;
    @SerializedName("extend")
    private ProjectExtend extend;
    @SerializedName("full_url")
    private String fullUrl;
    @SerializedName("full_md5")
    private String fullMd5;
    @SerializedName("id")
    private String id;
    @SerializedName("length")
    private long length;
    /**
     * Read from JSON key utime; it is paired with id in the strings built by ResourceConfigUtil.
     */
    @SerializedName("utime")
    private long uTime;
    @SerializedName("priority")
    private int priority;
    @SerializedName("subtype")
    private int subType;
    public Project() {
        // Mask 2047 sets bits 0 through 10, so every field takes its default: empty strings,
        // zeros, type 1 and a null extend. Gson uses this constructor when it exists, so keys
        // missing from the JSON keep these values.
        this(null, 0L, 0, 0, 0, null, null, null, null, 0L, null, 2047, null);
    }

    /**
     * Stores every argument as given, with no null checks; extend is kept by reference.
     */
    public Project(String id, long uTime, int type, int subType, int priority, String fullUrl, String fullMd5, String diffUrl, String diffMD5, long length, ProjectExtend extend) {
        this.id = id;
        this.uTime = uTime;
        this.type = type;
        this.subType = subType;
        this.priority = priority;
        this.fullUrl = fullUrl;
        this.fullMd5 = fullMd5;
        this.diffUrl = diffUrl;
        this.diffMd5 = diffMD5;
        this.length = length;
        this.extend = extend;
    }

    /**
     * Each bit of mask marks an omitted argument, bit 0 for id through bit 10 for extend. Strings
     * default to empty, numbers to 0, extend to null, and type to 1. Example: mask = 4 replaces only
     * type, with 1.
     */
    public Project(String id, long uTime, int type, int subType, int priority, String fullUrl, String fullMd5, String diffUrl, String diffMD5, long length, ProjectExtend projectExtend, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : id, (mask & 2) != 0 ? 0L : uTime,
                (mask & 4) != 0 ? 1 : type, (mask & 8) != 0 ? 0 : subType, (mask & 16) != 0 ? 0 : priority,
                (mask & 32) != 0 ? "" : fullUrl, (mask & 64) != 0 ? "" : fullMd5,
                (mask & 128) != 0 ? "" : diffUrl, (mask & 256) != 0 ? "" : diffMD5,
                (mask & 512) != 0 ? 0L : length, (mask & 1024) != 0 ? null : projectExtend);
    }

    // Higher priority sorts first.
    @Override // java.lang.Comparable
    public int compareTo(Project other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Arguments are swapped so larger priorities come first: this = 5, other = 2 gives
        // compare(2, 5) = -1, placing this earlier. Only priority counts, so different projects
        // with equal priority compare as 0.
        return Intrinsics.compare(other.priority, this.priority);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Project)) {
            return false;
        }
        Project project = (Project) other;
        // Strings and extend go through null-safe areEqual, so two null ids count as equal.
        return Intrinsics.areEqual(this.id, project.id) && this.uTime == project.uTime && this.type == project.type && this.subType == project.subType && this.priority == project.priority && Intrinsics.areEqual(this.fullUrl, project.fullUrl) && Intrinsics.areEqual(this.fullMd5, project.fullMd5) && Intrinsics.areEqual(this.diffUrl, project.diffUrl) && Intrinsics.areEqual(this.diffMd5, project.diffMd5) && this.length == project.length && Intrinsics.areEqual(this.extend, project.extend);
    }

    public final String getDiffMd5() {
        return this.diffMd5;
    }

    public final String getDiffUrl() {
        return this.diffUrl;
    }

    public final ProjectExtend getExtend() {
        return this.extend;
    }

    public final String getFullMd5() {
        return this.fullMd5;
    }

    public final String getFullUrl() {
        return this.fullUrl;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final long getUTime() {
        return this.uTime;
    }

    @Override
    public int hashCode() {
        String str = this.id;
        // Combines the same fields in the same order as equals with multiplier 31, and null
        // strings contribute 0, so equal projects always hash alike.
        int hashCode = (((((((((str == null ? 0 : str.hashCode()) * 31) +
                Long.hashCode(this.uTime)) * 31) + this.type) * 31) + this.subType) * 31) + this.priority) * 31;
        String str2 = this.fullUrl;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.fullMd5;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.diffUrl;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.diffMd5;
        int hashCode5 = (((hashCode4 + (str5 == null ? 0 : str5.hashCode())) * 31) +
                Long.hashCode(this.length)) * 31;
        ProjectExtend projectExtend = this.extend;
        return hashCode5 + (projectExtend != null ? projectExtend.hashCode() : 0);
    }

    /**
     * diffMd5 and diffUrl are the only fields with setters here; changing either alters equals and
     * hashCode, so a Project should not be changed while stored in a hash-based collection.
     */
    public final void setDiffMd5(String value) {
        this.diffMd5 = value;
    }

    public final void setDiffUrl(String value) {
        this.diffUrl = value;
    }

    @Override
    public String toString() {
        return "Project(id=" + ((Object) this.id) + ", uTime=" + this.uTime + ", type=" + this.type + ", subType=" + this.subType + ", priority=" + this.priority + ", fullUrl=" + ((Object) this.fullUrl) + ", fullMD5=" + ((Object) this.fullMd5) + ", diffUrl=" + ((Object) this.diffUrl) + ", diffMD5=" + ((Object) this.diffMd5) + ", length=" + this.length + ", extend=" + this.extend + ')';
    }
}
