package app.media.api.writer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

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
      Function2<? super Long, ? super Long, kotlin.Unit> listener,
      Continuation<? super Uri> continuation);

  MediaType getMediaType();

  public final class MediaStoreApiImpl {
    public static Object notifyMediaAdd(
        MediaStoreApi api, String filePath, Continuation<? super Uri> continuation) {
      final SafeContinuation cont = new SafeContinuation(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation));
      final Continuation cont1 = (Continuation) cont;
      MediaLog.info("DefaultMediaStoreApi -> notifyMediaAdd path = " + filePath);
      final ContentValues values = new ContentValues();
      // The row is keyed by the raw file path, in the table picked from the path and media type.
      values.put("_data", filePath);
      Context context = AppContext.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "CommonEnv.getContext()");
      ContentResolver resolver = context.getContentResolver();
      Intrinsics.checkNotNullExpressionValue(resolver, "CommonEnv.getContext().contentResolver");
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
          Intrinsics.checkNotNullExpressionValue(volumeNames, "MediaStore.getExternalVo\u2026s(CommonEnv.getContext())");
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

        Result.Companion resultCompanion = Result.Companion;
        // An insert rejected with IllegalArgumentException completes with a null Uri and skips the
        // scan; other exceptions propagate.
        cont.resumeWith((Object) null);
        return cont.getOrThrow();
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
                  Continuation callback = cont1;
                  Result.Companion resultCompanion = Result.Companion;
                  callback.resumeWith(uri);
                  MediaLog.info(
                      "DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = "
                          + path
                          + "  uri = "
                          + uri);
                }
              }));
      Object result = cont.getOrThrow();
      if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
        DebugProbesKt.probeCoroutineSuspended(continuation);
      }
      return result;
    }
  }
}
