package app.media.saf;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface SafCopyApi {
  Object copyFileToDir(
      String sourcePath,
      String targetDir,
      String fileName,
      Function2<? super Long, ? super Long, kotlin.Unit> progressListener,
      Continuation<? super String> continuation);

  public final class SafCopyApiDefaults {
    public static Object copyFileToDir(
        SafCopyApi api,
        String sourcePath,
        String targetDir,
        String fileName,
        Function2 progressListener,
        Continuation continuation,
        int defaultMask,
        Object superMarker) {
      // A non-null superMarker is always rejected; super calls with defaults are not supported.
      if (superMarker != null) {
        throw new UnsupportedOperationException(
            "Super calls with default arguments not supported in this target, function: copyFileToDir");
      } else {
        // Bit 8 in defaultMask marks progressListener as omitted, so null is passed in its place.
        if ((defaultMask & 8) != 0) {
          progressListener = null;
        }

        return api.copyFileToDir(sourcePath, targetDir, fileName, progressListener, continuation);
      }
    }
  }
}
