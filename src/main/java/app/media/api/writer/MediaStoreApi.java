package app.media.api.writer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import g0.j;
import g0.t.d;
import g0.t.i;
import g0.t.k.a.h;
import g0.w.c.p_2;
import g0.w.d.n_2;

import app.common.AppContext;
import app.media.MediaLog;
import app.media.type.MediaStoreUris;
import app.media.type.MediaType;

import java.util.Set;

public interface MediaStoreApi {
  Object insertMedia(
      String targetPath,
      String fileName,
      String mimeType,
      boolean useSelectedDir,
      p_2<? super Long, ? super Long, g0.p_2> listener,
      d<? super Uri> continuation);

  MediaType getMediaType();

  public final class MediaStoreApiImpl {
    public static Object notifyMediaAdd(
        MediaStoreApi api, String filePath, d<? super Uri> continuation) {
      final i cont = new i(g0.t.j.b.b(continuation));
      final d cont1 = (d) cont;
      MediaLog.info("DefaultMediaStoreApi -> notifyMediaAdd path = " + filePath);
      final ContentValues values = new ContentValues();
      // The row is keyed by the raw file path, in the table picked from the path and media type.
      values.put("_data", filePath);
      Context context = AppContext.getContext();
      n_2.b(context, "CommonEnv.getContext()");
      ContentResolver resolver = context.getContentResolver();
      n_2.b(resolver, "CommonEnv.getContext().contentResolver");
      Uri uri = null;

      try {
        uri =
            resolver.insert(
                MediaStoreUris.INSTANCE.getContentUriForPath(filePath, api.getMediaType()), values);
      } catch (IllegalArgumentException e) {
        // From API 29 only the volume names and chosen Uri are logged as a warning; the exception
        // is not logged there.
        if (Build.VERSION.SDK_INT >= 29) {
          Set volumeNames = MediaStore.getExternalVolumeNames(AppContext.getContext());
          n_2.b(volumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
          MediaLog.warn(
              "volumeNames = "
                  + volumeNames
                  + "  parseVideoExternalUri = "
                  + MediaStoreUris.INSTANCE.getContentUriForPath(filePath, api.getMediaType()),
              (Throwable) null,
              2,
              (Object) null);
        } else {
          MediaLog.error(
              "parseVideoExternalUri = "
                  + MediaStoreUris.INSTANCE.getContentUriForPath(filePath, api.getMediaType()),
              (Throwable) e);
        }

        j.a resultCompanion = j.c;
        // An insert rejected with IllegalArgumentException completes with a null Uri and skips the
        // scan; other exceptions propagate.
        j.c((Object) null);
        cont.resumeWith((Object) null);
        return cont.a();
      }

      // The inserted Uri, possibly null, goes on the scan broadcast; the scanner callback below is
      // what completes this call.
      AppContext.getContext()
          .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
      MediaScannerConnection.scanFile(
          AppContext.getContext(),
          new String[] {filePath},
          (String[]) null,
          (MediaScannerConnection.OnScanCompletedListener)
              (new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public final void onScanCompleted(String path, Uri uri) {
                  // Resumes from the scanner callback with the Uri it reports, which may be null
                  // even after a successful insert.
                  d callback = cont1;
                  j.a resultCompanion = j.c;
                  j.c(uri);
                  callback.resumeWith(uri);
                  MediaLog.info(
                      "DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = "
                          + path
                          + "  uri = "
                          + uri);
                }
              }));
      Object result = cont.a();
      if (result == g0.t.j.c.c()) {
        h.c(continuation);
      }
      return result;
    }
  }
}
