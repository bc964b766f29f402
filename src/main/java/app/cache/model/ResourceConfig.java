/*
 * Pairs a list of ids to delete with a list of projects, read from the JSON keys deletes and
 * projects. ResourceCacheStore keeps one of these for the local config and one for the pending
 * config. Either list may be null, and equality and hashing compare the lists by content.
 */
package app.cache.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class ResourceConfig implements Serializable {
    @SerializedName("deletes")
    private List<String> deletes;
    @SerializedName("projects")
    private List<Project> projects;

    public ResourceConfig() {
        // Through the mask constructor; because Gson uses a no-argument constructor when present,
        // a missing key leaves its list null, so callers such as serializeProjects check before
        // iterating.
        this(null, null, 3, null);
    }

    /**
     * Keeps the given list references rather than copies, so later changes to those lists show
     * through the getters.
     */
    public ResourceConfig(List<String> deletes, List<Project> projects) {
        this.deletes = deletes;
        this.projects = projects;
    }

    /**
     * Bit 0 of mask omits deletes, bit 1 omits projects. Both default to null, so the no-argument
     * constructor leaves both lists null.
     */
    public ResourceConfig(List deletes, List projects, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : deletes, (mask & 2) != 0 ? null : projects);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ResourceConfig)) {
            return false;
        }
        ResourceConfig resourceConfig = (ResourceConfig) other;
        // Compares by List.equals, so the order of entries matters.
        return Intrinsics.areEqual(this.deletes, resourceConfig.deletes) && Intrinsics.areEqual(this.projects, resourceConfig.projects);
    }

    public final List<String> getDeletes() {
        return this.deletes;
    }

    public final List<Project> getProjects() {
        return this.projects;
    }

    @Override
    public int hashCode() {
        List<String> list = this.deletes;
        // Null lists contribute 0; with both null the result is 0 * 31 + 0 = 0.
        int hashCode = (list == null ? 0 : list.hashCode()) * 31;
        List<Project> list2 = this.projects;
        return hashCode + (list2 != null ? list2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ResourceConfig(deletes=" + this.deletes + ", projects=" + this.projects + ')';
    }
}
