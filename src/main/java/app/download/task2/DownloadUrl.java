/*
 * Holds one download target: the URL plus an optional uuid, request headers and attachment URLs,
 * with Gson field names for JSON. equals and hashCode cover all four fields, so two instances
 * match only when each field matches, with two nulls counting as equal. Of the fields, only
 * attachmentUrls has a setter.
 */
package app.download.task2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadUrl {

    @SerializedName("url")
    @NonNull
    private String url;

    @SerializedName("uuid")
    @Nullable
    private final String uuid;

    /**
     * 请求头
     */
    @SerializedName("header")
    @Nullable
    private Map<String, String> requestHeader;

    /**
     * 附加url
     */
    @SerializedName("attachment_urls")
    @Nullable
    private List<AttachmentUrl> attachmentUrls;

    public DownloadUrl(@NonNull String url, @Nullable String uuid, @Nullable Map<String, String> requestHeader, @Nullable List<AttachmentUrl> attachmentUrls) {
        this.url = url;
        this.uuid = uuid;
        this.requestHeader = requestHeader;
        this.attachmentUrls = attachmentUrls;
    }

    @NonNull
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final String getUuid() {
        return this.uuid;
    }

    @Nullable
    public final Map<String, String> getRequestHeader() {
        return this.requestHeader;
    }

    @Nullable
    public final List<AttachmentUrl> getAttachmentUrls() {
        return this.attachmentUrls;
    }

    /**
     * Replacing the list changes equals and hashCode, so an instance already used as a hash key,
     * or held inside a TaskInfo used as one, stops being found.
     */
    public final void setAttachmentUrls(
            @Nullable List<AttachmentUrl> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    // Default-argument constructor: each set bit in mask replaces that parameter with null.
    public DownloadUrl(String url, String uuid, Map requestHeader, List attachmentUrls, int mask, DefaultConstructorMarker marker) {
        // Bit 1 is never tested, so url is always passed through; for example, mask 12 nulls
        // requestHeader and attachmentUrls and keeps uuid.
        this(url,
                (mask & 2) != 0 ? null : uuid,
                (mask & 4) != 0 ? null : requestHeader,
                (mask & 8) != 0 ? null : attachmentUrls);
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DownloadUrl)) {
            return false;
        } else {
            DownloadUrl that = (DownloadUrl) other;
            if (!Intrinsics.areEqual(this.url, that.url)) {
                return false;
            } else if (!Intrinsics.areEqual(this.uuid, that.uuid)) {
                return false;
            } else if (!Intrinsics.areEqual(this.requestHeader, that.requestHeader)) {
                return false;
            } else {
                // List equality goes element by element, so the same attachments in another order
                // do not match.
                return Intrinsics.areEqual(this.attachmentUrls, that.attachmentUrls);
            }
        }
    }

    public int hashCode() {
        // url is dereferenced directly, so a null url makes hashCode throw NullPointerException.
        int urlHash = this.url.hashCode();
        String uuidValue = this.uuid;
        int attachmentHash = 0;
        int uuidHash = uuidValue == null ? 0 : uuidValue.hashCode();
        Map headerValue = this.requestHeader;
        int headerHash;
        if (headerValue == null) {
            headerHash = 0;
        } else {
            headerHash = headerValue.hashCode();
        }

        List attachmentValue = this.attachmentUrls;
        if (attachmentValue != null) {
            attachmentHash = attachmentValue.hashCode();
        }

        // Standard 31-based combine with null fields counted as 0, wrapping on int overflow; with
        // uuid, headers and attachments all null, the result is url.hashCode() * 29791.
        return ((urlHash * 31 + uuidHash) * 31 + headerHash) * 31
                + attachmentHash;
    }

    @NonNull
    public String toString() {
        return "DownloadUrl(url=" + this.url + ", uuid=" + this.uuid + ", requestHeader=" + this.requestHeader + ", attachmentUrls=" + this.attachmentUrls
                + ')';
    }
}
