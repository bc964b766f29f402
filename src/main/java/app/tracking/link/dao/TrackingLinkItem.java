/*
 * Holds one row of the tracking_link table as seven public, mutable fields with read-only getters.
 * Because no constructor is declared, the strings start as null and the numbers as 0. equals
 * compares all seven values, and hashCode combines the same seven.
 */
package app.tracking.link.dao;

import kotlin.jvm.internal.Intrinsics;

public final class TrackingLinkItem {
    public String datetime;
    public String linkId;
    public String linkType;
    public String linkUrl;
    public int no;
    public int isFinished;
    public String params;

    public final String getDatetime() {
        return this.datetime;
    }

    public final String getLinkId() {
        return this.linkId;
    }

    public final String getLinkType() {
        return this.linkType;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final int getNo() {
        return this.no;
    }

    public final String getParams() {
        return this.params;
    }

    /**
     * Returned as an int, not a boolean, so it binds straight into the isFinished column.
     */
    public final int isFinished() {
        return this.isFinished;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TrackingLinkItem) {
                TrackingLinkItem other = (TrackingLinkItem) o;
                if (Intrinsics.areEqual(linkId, other.linkId) && Intrinsics.areEqual(linkUrl, other.linkUrl)
                        && Intrinsics.areEqual(datetime, other.datetime) && isFinished == other.isFinished
                        && Intrinsics.areEqual(linkType, other.linkType) && no == other.no
                        && Intrinsics.areEqual(params, other.params)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is added and the sum multiplied by 31, except params, which is added last
        // with no further multiply. Null fields count as 0.
        int result = (linkId != null ? linkId.hashCode() : 0) * 31;
        result = (result + (linkUrl != null ? linkUrl.hashCode() : 0)) * 31;
        result = ((result + (datetime != null ? datetime.hashCode() : 0)) * 31 + isFinished) * 31;
        result = ((result + (linkType != null ? linkType.hashCode() : 0)) * 31 + no) * 31;
        return result + (params != null ? params.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the fields in the same order as the insert's column list.
        return "TrackingLinkItem(linkId=" + linkId + ", linkUrl=" + linkUrl + ", datetime=" + datetime + ", isFinished="
                + isFinished + ", linkType=" + linkType + ", no=" + no + ", params=" + params + ")";
    }

}
