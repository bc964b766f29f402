/*
 * Holds a media item's file path, optional MediaStore id and content Uri as an immutable value,
 * with equality, hashing and text form all derived from those three fields.
 */
package app.media.type;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreData {

  public final String path;
  public final Long mediaId;
  public final Uri uri;

  @Override
  public boolean equals(final Object other) {
    // The same reference short-circuits to true without comparing fields.
    if (this != other) {
      if (other instanceof MediaStoreData) {
        MediaStoreData that = (MediaStoreData) other;
        // Intrinsics.areEqual treats two nulls as equal, which matches hashCode mapping each null
        // field to 0.
        if (Intrinsics.areEqual(this.path, that.path)
            && Intrinsics.areEqual(this.mediaId, that.mediaId)
            && Intrinsics.areEqual(this.uri, that.uri)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String pathValue = this.path;
    int pathHash = pathValue != null ? pathValue.hashCode() : 0;
    Long mediaIdValue = this.mediaId;
    int mediaIdHash = mediaIdValue != null ? mediaIdValue.hashCode() : 0;
    Uri uriValue = this.uri;
    // Combines the fields as (pathHash*31 + idHash)*31 + uriHash; with all three fields null this
    // gives (0*31+0)*31+0 = 0.
    return ((pathHash * 31 + mediaIdHash) * 31 + (uriValue != null ? uriValue.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "MediaStoreData(path="
        + this.path
        + ", mediaId="
        + this.mediaId
        + ", uri="
        + this.uri
        + ")";
  }

  public MediaStoreData(String path, Long mediaId, Uri uri) {
    this.path = path;
    this.mediaId = mediaId;
    this.uri = uri;
  }

  public final String getPath() {
    return this.path;
  }
}
