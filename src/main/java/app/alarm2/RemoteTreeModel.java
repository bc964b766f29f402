/*
 * Mutable value holder for bottom and content text, planUrl with planMd5, a locale name and an
 * integer auto-close count. The defaults constructor yields null texts, locale "en" and an
 * auto-close of 300. equals and hashCode cover all six fields. The constructor and setter check
 * localeName for null.
 */
package app.alarm2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteTreeModel {

    public String bottomText;
    public String contentText;
    public String planUrl;
    public String planMd5;
    public String localeName;
    /**
     * A primitive int, so it has no null state, and hashCode adds it directly.
     */
    public int autoCloseCd;

    public RemoteTreeModel() {
        // Mask 63 selects every default, so the 0 passed for autoCloseCd is replaced by 300 and
        // localeName by "en", and the four texts become null.
        this(null, null, null, null, null, 0, 63, null);
    }

    public RemoteTreeModel(String bottomText, String contentText, String planUrl, String planMd5, String localeName, int autoCloseCd) {
        // Only localeName must be non-null; a null here fails the check.
        Intrinsics.checkNotNullParameter(localeName, "localeName");
        this.bottomText = bottomText;
        this.contentText = contentText;
        this.planUrl = planUrl;
        this.planMd5 = planMd5;
        this.localeName = localeName;
        this.autoCloseCd = autoCloseCd;
    }

    public final int getAutoCloseCd() {
        return autoCloseCd;
    }

    public final String getBottomText() {
        return bottomText;
    }

    public final String getContentText() {
        return contentText;
    }

    public final String getLocaleName() {
        return localeName;
    }

    public final String getPlanMd5() {
        return planMd5;
    }

    public final String getPlanUrl() {
        return planUrl;
    }

    public final void setAutoCloseCd(int value) {
        this.autoCloseCd = value;
    }

    public final void setBottomText(String value) {
        this.bottomText = value;
    }

    public final void setContentText(String value) {
        this.contentText = value;
    }

    /**
     * Keeps the constructor's non-null rule on localeName for updates through this setter.
     */
    public final void setLocaleName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.localeName = value;
    }

    public final void setPlanMd5(String value) {
        this.planMd5 = value;
    }

    public final void setPlanUrl(String value) {
        this.planUrl = value;
    }

    /**
     * For example, mask 48 (16 plus 32) keeps the four passed texts and uses "en" and 300,
     * whatever localeName and autoCloseCd were passed.
     */
    public RemoteTreeModel(String bottomText, String contentText, String planUrl, String planMd5, String localeName, int autoCloseCd, int mask, DefaultConstructorMarker marker) {
        // Bits 1 to 32 of mask select defaults for bottomText through autoCloseCd, in parameter
        // order. A clear bit keeps the passed value, and marker is ignored.
        this((mask & 1) != 0 ? null : bottomText, (mask & 2) != 0 ? null : contentText, (mask & 4) != 0 ? null : planUrl, (mask & 8) == 0 ? planMd5 : null, (mask & 16) != 0 ? "en" : localeName, (mask & 32) != 0 ? 300 : autoCloseCd);
    }

    @Override
    public String toString() {
        // Labels the planMd5 field as planMD5 in its output.
        return "RemoteTreeModel(bottomText=" + this.bottomText + ", contentText=" + this.contentText + ", planUrl=" + this.planUrl + ", planMD5=" + this.planMd5 + ", localeName=" + this.localeName + ", autoCloseCd=" + this.autoCloseCd + ')';
    }

    @Override
    public int hashCode() {
        String str = this.bottomText;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.contentText;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.planUrl;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.planMd5;
        return ((((hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31) + this.localeName.hashCode()) * 31) + this.autoCloseCd;
    }

    @Override
    public boolean equals(Object obj) {
        // After the identity shortcut, compares the same six fields as hashCode, with autoCloseCd
        // compared by value.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteTreeModel)) {
            return false;
        }
        RemoteTreeModel result = (RemoteTreeModel) obj;
        if (!Intrinsics.areEqual(this.bottomText, result.bottomText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contentText, result.contentText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.planUrl, result.planUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.planMd5, result.planMd5)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localeName, result.localeName)) {
            return false;
        }
        if (this.autoCloseCd != result.autoCloseCd) {
            return false;
        }
        return true;
    }
}
