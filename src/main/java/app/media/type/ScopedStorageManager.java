/*
 * Serves as the entry point for scoped storage. It reports whether scoped storage is on by
 * delegating to MediaLog, and returns the shared MediaStore and SAF API singletons, logging each
 * request.
 */
package app.media.type;

import app.media.MediaLog;
import app.media.api.MediaStoreCompatApi;
import app.media.saf.DownloadStorage;

/** 分区存储适配管理类 */
public final class ScopedStorageManager {

  public static final ScopedStorageManager INSTANCE = new ScopedStorageManager();

  /** 是否开启了分区存储 */
  public final boolean isEnabled() {
    return MediaLog.isEnabled();
  }

  /** Returns the media store API. */
  public final MediaStoreCompatApi getMediaStoreApi() {
    MediaLog.info("XScopedStorageManager mediaStoreApi");
    return MediaStoreCompatApi.INSTANCE;
  }

  /** Returns the SAF API. */
  public final DownloadStorage getSafApi() {
    MediaLog.info("XScopedStorageManager safApi");
    return DownloadStorage.INSTANCE;
  }
}
