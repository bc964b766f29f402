/*
 * Maps a MediaType to MediaStore content Uris and column names. getContentUriForPath looks for an
 * external volume whose name appears as a whole path segment and returns that volume's Uri through
 * getContentUriForVolume. When no segment matches, or on API levels below 29, it falls back to
 * getPrimaryContentUri, which throws for DOWNLOADS below API 29.
 */
package app.media.type;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import app.common.AppContext;

public final class MediaStoreUris {
  public static final MediaStoreUris INSTANCE = new MediaStoreUris();

  /** 获取对应MediaType的主存储外部表查询Uri */
  public final Uri getPrimaryContentUri(MediaType mediaType) {
    // Below API 29 the legacy EXTERNAL_CONTENT_URI constants are used; no Downloads collection is
    // offered on this branch, so DOWNLOADS throws.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      switch (mediaType) {
        case VIDEO:
          return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        case AUDIO:
          return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        case IMAGE:
          return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        case DOWNLOADS:
          throw(new IllegalArgumentException("MediaStore.Downloads can't use before API level 29"));
      }
    } else {
      switch (mediaType) {
        case VIDEO:
          return MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        case AUDIO:
          return MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        case IMAGE:
          return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        case DOWNLOADS:
          return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      }
    }
    // Every current MediaType returns or throws above, so this is reached only if a constant is
    // added without a case.
    throw(new NoWhenBranchMatchedException());
  }

  public final String getDisplayNameColumn(MediaType mediaType) {
    switch (mediaType) {
      case VIDEO:
      case AUDIO:
      case IMAGE:
      case DOWNLOADS:
        // All four media types share the same display name column.
        return "_display_name";
    }
    throw(new NoWhenBranchMatchedException());
  }

  public final Uri getContentUriForVolume(MediaType mediaType, String volumeName) {
    switch (mediaType) {
      case VIDEO:
        return MediaStore.Video.Media.getContentUri(volumeName);
      case AUDIO:
        return MediaStore.Audio.Media.getContentUri(volumeName);
      case IMAGE:
        return MediaStore.Images.Media.getContentUri(volumeName);
      case DOWNLOADS:
        return MediaStore.Downloads.getContentUri(volumeName);
    }
    throw(new NoWhenBranchMatchedException());
  }

  public final String getIsPendingColumn(MediaType mediaType) {
    switch (mediaType) {
      case VIDEO:
      case AUDIO:
      case IMAGE:
      case DOWNLOADS:
        // Every type uses the same pending-flag column name.
        return "is_pending";
    }
    throw(new NoWhenBranchMatchedException());
  }

  /** Picks the content Uri of the external volume whose name appears in the path. */
  public final Uri getContentUriForPath(String path, MediaType mediaType) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // Volume names come from the app-wide context and can include volumes other than the primary
      // one, such as removable storage.
      Set volumeNames = MediaStore.getExternalVolumeNames(AppContext.getContext());
      for (Object volumeName : volumeNames) {
        // The separators make this match a whole segment: for volume "abcd-1234", the path
        // "/storage/abcd-1234/DCIM/x.jpg" contains "/abcd-1234/", so that volume's Uri is
        // returned. The match is case-sensitive, and the first match in set iteration order wins.
        if (StringsKt.contains(path, (File.separator + volumeName + File.separator), false)) {
          return getContentUriForVolume(mediaType, (String) volumeName);
        }
      }
      // No volume name appeared as a segment of the path, so the primary external volume is used.
      return getPrimaryContentUri(mediaType);
    } else {
      return getPrimaryContentUri(mediaType);
    }
  }
}
