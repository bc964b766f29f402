/*
 * Mutable holder for a locale name and three argument strings for content, title and URL, all of
 * which may be null. Every default is null, with no locale fallback and no null checks. equals and
 * hashCode compare all four fields.
 */
package app.alarm2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TreeRainModel {

    public String localeName;
    public String argContent;
    public String argTitle;
    public String argUrl;

    public TreeRainModel() {
        // Mask 15 sets all four bits, so every field starts null, the same result as passing four
        // nulls directly.
        this(null, null, null, null, 15, null);
    }

    /**
     * No argument is checked, so localeName may be null too.
     */
    public TreeRainModel(String localeName, String argContent, String argTitle, String argUrl) {
        this.localeName = localeName;
        this.argContent = argContent;
        this.argTitle = argTitle;
        this.argUrl = argUrl;
    }

    public final String getArgContent() {
        return argContent;
    }

    public final String getArgTitle() {
        return argTitle;
    }

    public final String getArgUrl() {
        return argUrl;
    }

    public final String getLocaleName() {
        return localeName;
    }

    public final void setArgContent(String value) {
        this.argContent = value;
    }

    public final void setArgTitle(String value) {
        this.argTitle = value;
    }

    public final void setArgUrl(String value) {
        this.argUrl = value;
    }

    public final void setLocaleName(String value) {
        this.localeName = value;
    }

    /**
     * For example, mask 5 (1 plus 4) nulls localeName and argTitle and keeps argContent and
     * argUrl.
     */
    public TreeRainModel(String localeName, String argContent, String argTitle, String argUrl, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 of mask each pick null for one parameter, in order. A clear bit keeps
        // the passed value.
        this((mask & 1) != 0 ? null : localeName, (mask & 2) != 0 ? null : argContent, (mask & 4) != 0 ? null : argTitle, (mask & 8) != 0 ? null : argUrl);
    }

    @Override
    public String toString() {
        return "TreeRainModel(localeName=" + this.localeName + ", argContent=" + this.argContent + ", argTitle=" + this.argTitle + ", argUrl=" + this.argUrl + ')';
    }

    @Override
    public int hashCode() {
        String str = this.localeName;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.argContent;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.argTitle;
        int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.argUrl;
        return hashCode3 + (str4 != null ? str4.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TreeRainModel)) {
            return false;
        }
        TreeRainModel result = (TreeRainModel) obj;
        if (!Intrinsics.areEqual(this.localeName, result.localeName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.argContent, result.argContent)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.argTitle, result.argTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.argUrl, result.argUrl)) {
            return false;
        }
        return true;
    }
}
