/*
 * Holds one ad's platform, format, jump type, bundle, category, scene, two jump URLs, content URL
 * and title, as filled in by the extractors in this package. Every field is a public, nullable
 * string. Only format and scene also have setters. The mask constructor nulls out chosen arguments
 * before delegating to the full constructor. equals, hashCode and toString all cover the same ten
 * fields, so two instances with matching field values count as equal and hash alike.
 */
package app.ad.info;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * AdInfo
 *
 * 广告信息实体类，用于记录从不同广告平台解析出的统一结构化信息。
 */
public final class AdInfo {

    /** 广告平台标识，如 "admob"、"facebook"、"pangle" */
    public String platform;

    /** 广告格式类型 */
    public String format;

    /** 跳转类型（gp / h5） */
    public String jumpType;

    /** 广告包名（bundle） */
    public String bundle;

    /** 广告类别 */
    public String category;

    /** 广告场景标识 */
    public String scene;

    /** 广告点击跳转链接 */
    public String jumpUrl;

    /** 第二跳转链接 */
    public String jumpUrl2;

    /** 广告图片 URL 或内容地址 */
    public String contentUrl;

    /** 广告标题 */
    public String title;

    /**
     * Plain getters with no copying or defaulting, so a null field is returned as null.
     */
    public final String getBundle() { return bundle; }
    public final String getCategory() { return category; }
    public final String getContentUrl() { return contentUrl; }
    public final String getFormat() { return format; }
    public final String getJumpType() { return jumpType; }
    public final String getJumpUrl() { return jumpUrl; }
    public final String getJumpUrl2() { return jumpUrl2; }
    public final String getPlatform() { return platform; }
    public final String getScene() { return scene; }
    public final String getTitle() { return title; }
    /**
     * Only format and scene have setters, letting a caller tag an ad after extraction; the other
     * fields change only through direct public field access.
     */
    public final void setFormat(String format) {
        this.format = format;
    }
    /** 设置广告场景 */
    public final void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * 完整构造函数，所有字段均可为空。
     */
    public AdInfo(
            String platform,
            String format,
            String jumpType,
            String bundle,
            String category,
            String scene,
            String jumpUrl,
            String jumpUrl2,
            String contentUrl,
            String title
    ) {
        // Stores each argument as given, with no validation, so any mix of nulls is accepted.
        this.platform = platform;
        this.format = format;
        this.jumpType = jumpType;
        this.bundle = bundle;
        this.category = category;
        this.scene = scene;
        this.jumpUrl = jumpUrl;
        this.jumpUrl2 = jumpUrl2;
        this.contentUrl = contentUrl;
        this.title = title;
    }

    /**
     * 带默认值掩码的构造函数：mask 中置位的参数一律取 null。
     */
    public AdInfo(
            String platform,
            String format,
            String jumpType,
            String bundle,
            String category,
            String scene,
            String jumpUrl,
            String jumpUrl2,
            String contentUrl,
            String title,
            int mask,
            DefaultConstructorMarker marker
    ) {
        // Each bit stands for one parameter in declaration order, from 0x1 for platform up to
        // 0x200 for title. For example, mask 0x21 nulls platform and scene and keeps the rest; the
        // marker argument is never read.
        this((mask & 1) != 0 ? null : platform,
                (mask & 2) != 0 ? null : format,
                (mask & 4) != 0 ? null : jumpType,
                (mask & 8) != 0 ? null : bundle,
                (mask & 0x10) != 0 ? null : category,
                (mask & 0x20) != 0 ? null : scene,
                (mask & 0x40) != 0 ? null : jumpUrl,
                (mask & 0x80) != 0 ? null : jumpUrl2,
                (mask & 0x100) != 0 ? null : contentUrl,
                (mask & 0x200) != 0 ? null : title);
    }

    /**
     * 默认空构造函数（所有字段为 null）。
     */
    public AdInfo() {
        // Equivalent to passing all-null arguments through the full constructor.
        this(null, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public boolean equals(Object o) {
        // A same-reference check comes first, then a type check that also rejects null, before the
        // ten field comparisons.
        if (this == o) return true;
        if (!(o instanceof AdInfo)) return false;
        AdInfo other = (AdInfo) o;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the first
        // value, so null fields never throw.
        if (!Intrinsics.areEqual(this.platform, other.platform)) return false;
        if (!Intrinsics.areEqual(this.format, other.format)) return false;
        if (!Intrinsics.areEqual(this.jumpType, other.jumpType)) return false;
        if (!Intrinsics.areEqual(this.bundle, other.bundle)) return false;
        if (!Intrinsics.areEqual(this.category, other.category)) return false;
        if (!Intrinsics.areEqual(this.scene, other.scene)) return false;
        if (!Intrinsics.areEqual(this.jumpUrl, other.jumpUrl)) return false;
        if (!Intrinsics.areEqual(this.jumpUrl2, other.jumpUrl2)) return false;
        if (!Intrinsics.areEqual(this.contentUrl, other.contentUrl)) return false;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the same order as equals, with a null field adding 0, which keeps
        // it consistent with equals. For example, with only title set to "a", every earlier step
        // leaves 0, and the result is 0*31 + 97 = 97.
        int hash = 0;
        hash = hash * 31 + (platform != null ? platform.hashCode() : 0);
        hash = hash * 31 + (format != null ? format.hashCode() : 0);
        hash = hash * 31 + (jumpType != null ? jumpType.hashCode() : 0);
        hash = hash * 31 + (bundle != null ? bundle.hashCode() : 0);
        hash = hash * 31 + (category != null ? category.hashCode() : 0);
        hash = hash * 31 + (scene != null ? scene.hashCode() : 0);
        hash = hash * 31 + (jumpUrl != null ? jumpUrl.hashCode() : 0);
        hash = hash * 31 + (jumpUrl2 != null ? jumpUrl2.hashCode() : 0);
        hash = hash * 31 + (contentUrl != null ? contentUrl.hashCode() : 0);
        hash = hash * 31 + (title != null ? title.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation.
        return "AdInfo(platform=" + platform
                + ", format=" + format
                + ", jumpType=" + jumpType
                + ", bundle=" + bundle
                + ", category=" + category
                + ", scene=" + scene
                + ", jumpUrl=" + jumpUrl
                + ", jumpUrl2=" + jumpUrl2
                + ", contentUrl=" + contentUrl
                + ", title=" + title + ")";
    }
}
