/*
 * Pairs a list of ids to delete with a list of SSR projects, read from the JSON keys deletes and
 * projects. ResourceCacheStore keeps one for the local SSR config and one for the pending SSR
 * config. Either list may be null, and equality and hashing compare the lists by content.
 */
package app.cache.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class SsrConfig implements Serializable {
    @SerializedName("deletes")
    private List<String> deletes;
    @SerializedName("projects")
    private List<SsrProject> projects;

    public SsrConfig() {
        // Gson uses a no-argument constructor when present, so a missing key leaves its list null;
        // serializeSsrProjects checks for that before iterating.
        this(null, null, 3, null);
    }

    /**
     * Keeps the given list references, not copies, so later changes to those lists show through
     * the getters.
     */
    public SsrConfig(List<String> deletes, List<SsrProject> projects) {
        this.deletes = deletes;
        this.projects = projects;
    }

    /**
     * Bit 0 of mask omits deletes, bit 1 omits projects. Both default to null, so the no-argument
     * constructor leaves both null.
     */
    public SsrConfig(List deletes, List projects, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : deletes, (mask & 2) != 0 ? null : projects);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SsrConfig)) {
            return false;
        }
        SsrConfig ssrConfig = (SsrConfig) other;
        // List equality is order-sensitive, so the same projects in another order are not equal.
        return Intrinsics.areEqual(this.deletes, ssrConfig.deletes) && Intrinsics.areEqual(this.projects, ssrConfig.projects);
    }

    public final List<String> getDeletes() {
        return this.deletes;
    }

    public final List<SsrProject> getProjects() {
        return this.projects;
    }

    @Override
    public int hashCode() {
        List<String> list = this.deletes;
        // A null list contributes 0, so a config with both lists null hashes to 0.
        int hashCode = (list == null ? 0 : list.hashCode()) * 31;
        List<SsrProject> list2 = this.projects;
        return hashCode + (list2 != null ? list2.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the value as SSRConfig rather than by the exact class name.
        return "SSRConfig(deletes=" + this.deletes + ", projects=" + this.projects + ')';
    }
}
