/*
 * Holds one snapshot of a download's display state, built from a loosely typed map such as Flutter
 * call arguments. Factory.fromMap reads each key and keeps a value only if it has the expected
 * Java type; otherwise it substitutes 0 or an empty string, so the fields it fills are never null.
 * equals, hashCode and toString compare, hash and print all eight fields in declaration order.
 * Only downloadState, progress and content have getters; the other fields are read directly.
 */
package t.notification.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class NotificationEntity {
    //下载状态
    public final int downloadState;
    /**
     * Percent of the download; NotificationHelper treats 0 or less as an indeterminate bar and 100
     * or more as complete.
     */
    public final int progress;
    public final String speedStr;
    public final String notice;
    public final String title;
    public final String content;
    public final String from;
    public final String totalSize;

    public NotificationEntity(
            int downloadState,
            int progress,
            String speedStr,
            String notice,
            String title,
            String content,
            String from,
            String totalSize
    ) {
        this.downloadState = downloadState;
        this.progress = progress;
        this.speedStr = speedStr;
        this.notice = notice;
        this.title = title;
        this.content = content;
        this.from = from;
        this.totalSize = totalSize;
    }

    public final int getDownloadState() {
        return downloadState;
    }

    public final int getProgress() {
        return progress;
    }

    public final String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationEntity)) return false;

        NotificationEntity other = (NotificationEntity) o;
        if (downloadState != other.downloadState) return false;
        if (progress != other.progress) return false;
        // areEqual checks for null before calling equals, so two null fields count as equal here.
        if (!Intrinsics.areEqual(speedStr, other.speedStr)) return false;
        if (!Intrinsics.areEqual(notice, other.notice)) return false;
        if (!Intrinsics.areEqual(title, other.title)) return false;
        if (!Intrinsics.areEqual(content, other.content)) return false;
        if (!Intrinsics.areEqual(from, other.from)) return false;
        if (!Intrinsics.areEqual(totalSize, other.totalSize)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Each String field's hashCode is called directly, so all of them must be non-null;
        // fromMap meets this by defaulting to empty strings.
        int result = downloadState;
        result = 31 * result + progress;
        result = 31 * result + speedStr.hashCode();
        result = 31 * result + notice.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + content.hashCode();
        result = 31 * result + from.hashCode();
        result = 31 * result + totalSize.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "NotificationEntity(downloadState=" + downloadState + ", progress=" + progress
                + ", speedStr=" + speedStr + ", notice=" + notice + ", title=" + title + ", content="
                + content + ", from=" + from + ", totalSize=" + totalSize + ")";
    }

    /**
     * Shared stateless factory, used as NotificationEntity.factory.fromMap(map).
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public Factory() {
        }

        /**
         * Keys are matched exactly; a missing key, a null value and a value of another type all
         * give the same default.
         */
        public final NotificationEntity fromMap(Map<?, ?> map) {
            Intrinsics.checkNotNullParameter(map, "map");
            Object downloadStateValue = map.get("downloadState");
            // Only a boxed Integer is accepted, so a Long or Double value such as 50L fails the
            // instanceof check and downloadState becomes 0.
            Integer downloadStateInt = downloadStateValue instanceof Integer ? (Integer) downloadStateValue : null;

            int downloadState = downloadStateInt == null ? 0 : downloadStateInt.intValue();
            Object progressValue = map.get("progress");
            Integer progressInt = progressValue instanceof Integer ? (Integer) progressValue : null;
            int progress = progressInt == null ? 0 : progressInt.intValue();
            Object speedStrValue = map.get("speedStr");
            String speedStrText = speedStrValue instanceof String ? (String) speedStrValue : null;
            String speedStr = speedStrText == null ? "" : speedStrText;
            Object noticeValue = map.get("notice");
            String noticeText = noticeValue instanceof String ? (String) noticeValue : null;
            String notice = noticeText == null ? "" : noticeText;
            Object titleValue = map.get("title");
            String titleText = titleValue instanceof String ? (String) titleValue : null;
            // Passed as the fifth constructor argument, so it fills title, not content.
            String contentTitle = titleText == null ? "" : titleText;
            Object contentValue = map.get("content");
            String contentText = contentValue instanceof String ? (String) contentValue : null;
            String content = contentText == null ? "" : contentText;
            Object fromValue = map.get("from");
            String fromText = fromValue instanceof String ? (String) fromValue : null;
            String from = fromText == null ? "" : fromText;
            Object totalSizeValue = map.get("totalSize");
            String totalSizeText = totalSizeValue instanceof String ? (String) totalSizeValue : null;
            String totalSize = totalSizeText == null ? "" : totalSizeText;
            // Argument order must match the constructor; because title and content are both
            // Strings, swapping them would still build an object and quietly exchange the two.
            return new NotificationEntity(downloadState, progress, speedStr, notice, contentTitle, content, from, totalSize);
        }
    }
}
