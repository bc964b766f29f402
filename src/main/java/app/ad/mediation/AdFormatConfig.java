/*
 * Immutable value holding an ad format name, a required default id and optional nullable
 * per-network ids. Equality and hashing cover every field, and a null id equals only a null. Two
 * configs with the same values therefore act as one key in hash collections.
 */
package app.ad.mediation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdFormatConfig {

    public final String format;
    public final long defaultId;
    public final Long admobId;

    public final Long facebookId;

    public final Long pangleId;

    public final Long applovinId;

    public final Long hisavanaId;

    public final Long huaweiId;

    public final Long torronoId;

    public AdFormatConfig(String format, long defaultId, Long admobId, Long facebookId, Long pangleId, Long applovinId, Long hisavanaId, Long huaweiId, Long torronoId) {
        this.format = format;
        this.defaultId = defaultId;
        this.admobId = admobId;
        this.facebookId = facebookId;
        this.pangleId = pangleId;
        this.applovinId = applovinId;
        this.hisavanaId = hisavanaId;
        this.huaweiId = huaweiId;
        this.torronoId = torronoId;
    }

    // Bits of mask mark the optional ids that default to null
    public AdFormatConfig(String format, long defaultId, Long admobId, Long facebookId, Long pangleId, Long applovinId, Long hisavanaId, Long huaweiId, Long torronoId, int mask, DefaultConstructorMarker marker) {
        // Each set mask bit nulls one optional id: 4 nulls the first, 8 the second, and so on,
        // doubling up to 256 for the last. Bits 1 and 2 change nothing, since format and defaultId
        // are never replaced. For example, mask 12 makes the first two optional ids null and keeps
        // the rest as passed. The marker argument is not read.
        this(format, defaultId, (mask & 4) != 0 ? null : admobId, (mask & 8) != 0 ? null : facebookId, (mask & 16) != 0 ? null : pangleId, (mask & 32) != 0 ? null : applovinId, (mask & 64) != 0 ? null : hisavanaId, (mask & 128) != 0 ? null : huaweiId, (mask & 256) != 0 ? null : torronoId);
    }

    public final Long getAdmobId() {
        return this.admobId;
    }

    public final Long getApplovinId() {
        return this.applovinId;
    }

    public final long getDefaultId() {
        return this.defaultId;
    }

    public final Long getFacebookId() {
        return this.facebookId;
    }

    public final Long getTorronoId() {
        return this.torronoId;
    }

    public final String getFormat() {
        return this.format;
    }

    public final Long getHisavanaId() {
        return this.hisavanaId;
    }

    public final Long getHuaweiId() {
        return this.huaweiId;
    }

    public final Long getPangleId() {
        return this.pangleId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdFormatConfig)) return false;
        AdFormatConfig adFormatConfig = (AdFormatConfig) other;
        // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so an id that
        // is absent on both sides matches.
        if (!Intrinsics.areEqual(this.format, adFormatConfig.format)) return false;
        if (this.defaultId != adFormatConfig.defaultId) return false;
        if (!Intrinsics.areEqual(this.admobId, adFormatConfig.admobId)) return false;
        if (!Intrinsics.areEqual(this.facebookId, adFormatConfig.facebookId)) return false;
        if (!Intrinsics.areEqual(this.pangleId, adFormatConfig.pangleId)) return false;
        if (!Intrinsics.areEqual(this.applovinId, adFormatConfig.applovinId)) return false;
        if (!Intrinsics.areEqual(this.hisavanaId, adFormatConfig.hisavanaId)) return false;
        if (!Intrinsics.areEqual(this.huaweiId, adFormatConfig.huaweiId)) return false;
        if (!Intrinsics.areEqual(this.torronoId, adFormatConfig.torronoId)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all nine fields with a 31 multiplier, and a null id adds 0. Each step multiplies
        // ahead for the next field, which gives the same result as result*31+hash per field. E.g.
        // with every optional id null, the result is the format hash times 31^8 plus the defaultId
        // hash times 31^7, with int overflow wrapping.
        int result = this.format.hashCode();
        result = result * 31 + Long.hashCode(this.defaultId);
        Long value = this.admobId;
        int lastHash = 0;
        int fieldHash = value == null ? 0 : value.hashCode();
        result = (result * 31 + fieldHash) * 31;
        value = this.facebookId;
        fieldHash = value == null ? 0 : value.hashCode();
        result = (result + fieldHash) * 31;
        value = this.pangleId;
        fieldHash = value == null ? 0 : value.hashCode();
        result = (result + fieldHash) * 31;
        value = this.applovinId;
        fieldHash = value == null ? 0 : value.hashCode();
        result = (result + fieldHash) * 31;
        value = this.hisavanaId;
        fieldHash = value == null ? 0 : value.hashCode();
        result = (result + fieldHash) * 31;
        value = this.huaweiId;
        fieldHash = value == null ? 0 : value.hashCode();
        result = (result + fieldHash) * 31;
        value = this.torronoId;
        if (value != null) {
            lastHash = value.hashCode();
        }
        return result + lastHash;
    }

    @Override
    public String toString() {
        return "FormatConfig(format=" + this.format + ", def=" + this.defaultId + ", admob=" + this.admobId + ", facebook=" + this.facebookId + ", pangle=" + this.pangleId + ", applovin=" + this.applovinId + ", hisavana=" + this.hisavanaId + ", huawei=" + this.huaweiId + ", torrono=" + this.torronoId + ")";
    }
}
