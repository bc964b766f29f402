/*
 * Holds the web value from a project's extend block, read from JSON key web. Equality, hashing and
 * the string form depend on web alone.
 */
package app.cache.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class ProjectExtend implements Serializable {
    @SerializedName("web")
    private String web;

    public ProjectExtend() {
        // Gson uses this constructor when present, so an extend block with no web key keeps the
        // empty string rather than null.
        this(null, 1, null);
    }

    /**
     * Stores web as given, which may be null; only the mask path supplies the empty default.
     */
    public ProjectExtend(String web) {
        this.web = web;
    }

    /**
     * Bit 0 of mask marks web as omitted, defaulting it to the empty string. The no-argument
     * constructor passes 1, so web is never null there.
     */
    public ProjectExtend(String web, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? "" : web);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProjectExtend)) {
            return false;
        }
        return Intrinsics.areEqual(this.web, ((ProjectExtend) other).web);
    }

    public final String getWeb() {
        return this.web;
    }

    @Override
    public int hashCode() {
        // A null web hashes to 0, consistent with equals treating two null webs as equal.
        String str = this.web;
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public String toString() {
        // Labels the value as Extend rather than by the class name.
        return "Extend(web=" + ((Object) this.web) + ')';
    }
}
