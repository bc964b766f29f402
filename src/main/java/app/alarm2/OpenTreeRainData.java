/*
 * Mutable value holder for jsonMd5, a title, content, a locale name, a URL and a nullable
 * auto-close count. The defaults constructor yields null texts, locale "en" and an auto-close of
 * 300. equals and hashCode both cover all six fields, so two instances are equal exactly when
 * every field matches. The constructor and setter check localeName for null.
 */
package app.alarm2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OpenTreeRainData {

    public String jsonMd5;
    public String title;
    public String content;
    public String localeName;
    public String url;
    /**
     * May be null when set explicitly; the no-argument constructor leaves it at 300.
     */
    public Integer autoCloseCd;

    public OpenTreeRainData() {
        // Mask 63 sets all six bits, so every field takes its default: jsonMd5, title, content and
        // url are null, localeName is "en" and autoCloseCd is 300.
        this(null, null, null, null, null, null, 63, null);
    }

    public OpenTreeRainData(String jsonMd5, String title, String content, String localeName, String url, Integer autoCloseCd) {
        // A null localeName fails this check; the other five parameters may be null.
        Intrinsics.checkNotNullParameter(localeName, "localeName");
        this.jsonMd5 = jsonMd5;
        this.title = title;
        this.content = content;
        this.localeName = localeName;
        this.url = url;
        this.autoCloseCd = autoCloseCd;
    }

    public final Integer getAutoCloseCd() {
        return autoCloseCd;
    }

    public final String getContent() {
        return content;
    }

    public final String getJsonMd5() {
        return jsonMd5;
    }

    public final String getLocaleName() {
        return localeName;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return url;
    }

    public final void setAutoCloseCd(Integer value) {
        this.autoCloseCd = value;
    }

    public final void setContent(String value) {
        this.content = value;
    }

    public final void setJsonMd5(String value) {
        this.jsonMd5 = value;
    }

    /**
     * Rejects null, so the constructor's rule on localeName also holds for updates through this
     * setter.
     */
    public final void setLocaleName(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.localeName = value;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setUrl(String value) {
        this.url = value;
    }

    /**
     * Each set bit of mask picks the default for one parameter, from bit 1 for jsonMd5 to bit 32 for
     * autoCloseCd. A clear bit keeps the passed value, and marker is ignored.
     */
    public OpenTreeRainData(String jsonMd5, String title, String content, String localeName, String url, Integer autoCloseCd, int mask, DefaultConstructorMarker marker) {
        // For example, mask 40 (8 plus 32) keeps the passed jsonMd5, title, content and url but
        // uses "en" and 300.
        this((mask & 1) != 0 ? null : jsonMd5, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : content, (mask & 8) != 0 ? "en" : localeName, (mask & 16) == 0 ? url : null, (mask & 32) != 0 ? Integer.valueOf(300) : autoCloseCd);
    }

    @Override
    public String toString() {
        return "OpenTreeRainData(jsonMd5=" + this.jsonMd5 + ", title=" + this.title + ", content=" + this.content + ", localeName=" + this.localeName + ", url=" + this.url + ", autoCloseCd=" + this.autoCloseCd + ')';
    }

    @Override
    public int hashCode() {
        String str = this.jsonMd5;
        int hashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.title;
        int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.content;
        int hashCode3 = (((hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31) + this.localeName.hashCode()) * 31;
        String str4 = this.url;
        int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Integer num = this.autoCloseCd;
        return hashCode4 + (num != null ? num.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Checks identity first, then compares each field null-safely in the same order as
        // hashCode, returning false at the first difference.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenTreeRainData)) {
            return false;
        }
        OpenTreeRainData result = (OpenTreeRainData) obj;
        if (!Intrinsics.areEqual(this.jsonMd5, result.jsonMd5)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, result.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.content, result.content)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localeName, result.localeName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, result.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.autoCloseCd, result.autoCloseCd)) {
            return false;
        }
        return true;
    }
}
