/*
 * Holds one extra URL that is fetched along with a task's main URL, plus the name it is saved
 * under and an integer kind. The m3u8 interceptor fills these with playlist segment URLs, tagging
 * video segments 2 and audio segments 3. The file-name interceptor later opens each URL and
 * renames the entry in place.
 */
package app.download.task2;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * 主要用于存储m3u8音轨、m3u8文件ts链接
 */
public final class AttachmentUrl {
    @SerializedName("filename")
    private String filename;
    @SerializedName("type")
    private int type;
    @SerializedName("url")
    private final String url;

    public final String getFilename() {
        return this.filename;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * The filename field is part of equals and hashCode, so renaming an instance changes its hash.
     * Rename it only while it is not a key in a hash-based collection.
     */
    public final void setFilename(String value) {
        this.filename = value;
    }

    public AttachmentUrl(String url, String filename, int type) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.filename = filename;
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AttachmentUrl)) return false;
        AttachmentUrl other = (AttachmentUrl) obj;
        if (!Intrinsics.areEqual(this.url, other.url)) return false;
        if (!Intrinsics.areEqual(this.filename, other.filename)) return false;
        return this.type == other.type;
    }

    public int hashCode() {
        int result = this.url.hashCode();
        int result2 = this.filename == null ? 0 : this.filename.hashCode();
        return (31 * ((31 * result) + result2)) + this.type;
    }

    public String toString() {
        return "AttachmentUrl(url=" + this.url + ", filename=" + ((Object) this.filename) + ", type=" + this.type + ')';
    }
}
