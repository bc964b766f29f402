/*
 * Immutable value describing whether an ad was shown, why not, and which ad id and platforms were
 * involved. Only the reason is required: the shorter constructors and the mask constructor all
 * funnel into the five-argument one, which rejects a null reason. equals and hashCode cover all
 * five fields, so two results with the same values compare equal and hash alike.
 */
package app.ad.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// 广告显示结果
public final class ShowAdResult {

    // 广告是否展示成功
    public final boolean success;
    // 广告不展示的原因
    public final String reason;

    // 广告的id
    public final String id;
    // 播放的广告平台
    public final String platform;
    // 原始的广告平台
    public final String orgPlatform;

    /**
     * Fails fast on a null reason; the three optional strings may be null.
     */
    public ShowAdResult(boolean success, String reason, String id, String platform, String orgPlatform) {
        Intrinsics.checkNotNullParameter(reason, "reason");

        this.success = success;
        this.reason = reason;
        this.id = id;
        this.platform = platform;
        this.orgPlatform = orgPlatform;
    }

    public ShowAdResult(boolean success, String reason) {
        this(success, reason, null, null, null);
    }

    public ShowAdResult(boolean success, String reason, String id) {
        this(success, reason, id, null, null);
    }

    // 掩码中对应位为 1 的可选参数置为 null
    public ShowAdResult(boolean success, String reason, String id, String platform, String orgPlatform, int mask,
            DefaultConstructorMarker marker) {
        // Bits 4, 8 and 16 null out id, platform and orgPlatform; lower bits have no effect
        // because success and reason have no default. Example: mask 12 keeps orgPlatform but nulls
        // id and platform.
        this(success, reason, (mask & 4) != 0 ? null : id, (mask & 8) != 0 ? null : platform,
                (mask & 16) != 0 ? null : orgPlatform);
    }

    public final String getId() {
        return this.id;
    }

    public final String getOrgPlatform() {
        return this.orgPlatform;
    }

    public final String getPlatform() {
        return this.platform;
    }

    public final String getReason() {
        return this.reason;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ShowAdResult)) {
                return false;
            } else {
                ShowAdResult result = (ShowAdResult) other;
                if (this.success != result.success) {
                    return false;
                } else if (!Intrinsics.areEqual(this.reason, result.reason)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.id, result.id)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.platform, result.platform)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.orgPlatform, result.orgPlatform);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int successHash = this.success ? 1 : 0;
        // reason cannot be null after the constructor check, so it is hashed directly, while the
        // optional fields hash to 0 when null.
        int result = (successHash * 31 + this.reason.hashCode()) * 31;
        String value = this.id;
        result = (result + (value == null ? 0 : value.hashCode())) * 31;
        value = this.platform;
        result = (result + (value == null ? 0 : value.hashCode())) * 31;
        value = this.orgPlatform;
        return result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return "ShowAdResult(success=" + this.success + ", reason=" + this.reason + ", id=" + this.id + ", platform=" + this.platform + ", orgPlatform=" + this.orgPlatform + ")";
    }

}
