/*
 * Reports a filesystem's total and available space in bytes as a Pair(total, available), either
 * for a given path or for the app's external or internal files directory. Both directory helpers
 * resolve a path from the Context and delegate to getStatSizes, returning (0, 0) when the
 * directory is null.
 */
package app.libraryBase;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DiskSpaceProbe {

  public static final DiskSpaceProbe INSTANCE = new DiskSpaceProbe();

  public final Pair<Long, Long> getStatSizes(String path) {
    Intrinsics.checkNotNullParameter(path, "path");
    StatFs statFs = new StatFs(path);
    long totalSize;
    long availableSize;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      totalSize = statFs.getTotalBytes();
      availableSize = statFs.getAvailableBytes();
    } else {
      // Below API 18 the byte methods are missing, so size is block size times block count; the
      // long cast happens before multiplying to avoid int overflow, e.g. 4096 × 1,000,000 =
      // 4,096,000,000.
      totalSize = (long) statFs.getBlockSize() * statFs.getBlockCount();
      availableSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }
    return new Pair<>(totalSize, availableSize);
  }

  public final Pair<Long, Long> getExternalStorageSizes(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    long zero = 0;
    File externalFilesDir = context.getExternalFilesDir(null);
    if (externalFilesDir == null) {
      return new Pair<>(zero, zero);
    }
    return getStatSizes(externalFilesDir.getPath());
  }

  public final Pair<Long, Long> getInternalStorageSizes(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    long zero = 0;
    File filesDir = context.getFilesDir();
    if (filesDir == null) {
      return new Pair<>(zero, zero);
    }
    return getStatSizes(filesDir.getPath());
  }
}
