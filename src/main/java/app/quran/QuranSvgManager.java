/*
 * Renders a page Path onto a bitmap sized from the screen, and unpacks a page's 7z archive from a
 * stream into app external storage. Both use AppContextHolder's context through getContext, for
 * display metrics and the external files directory.
 */
package app.quran;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;

import com.hzy.lib7z.Z7Extractor;

import kotlin.Pair;
import kotlin.io.CloseableKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class QuranSvgManager {
    public static final QuranSvgManager INSTANCE = new QuranSvgManager();

    public final Bitmap renderPathToBitmap(Path path, int width, int height) {
        Pair<Integer, Integer> screenSize = getScreenSize();
        if (width == 0) width = (screenSize.getFirst()).intValue();
        // A zero width means screen width, and a zero height is derived from the width; for
        // example width 1080 gives 1080 × 1.5839487 ≈ 1710.66, truncated to 1710.
        if (height == 0) height = (int) (width * 1.5839487f);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // Scale the path so that a height of 8151 units fills the bitmap
        Matrix matrix = new Matrix();
        // The same factor is used on both axes, so proportions are kept; for height 1710 it is
        // about 0.2098. Width is not used, so path content beyond width × 8151 / height units
        // falls outside the bitmap.
        matrix.setScale(height/8151f, height/8151f);
        Path newPath = new Path();
        newPath.addPath(path, matrix);

        Canvas canvas = new Canvas(bitmap);
        // A reset Paint is opaque black, and the new ARGB_8888 bitmap starts transparent, so the
        // result is black shapes on a transparent background.
        Paint paint = new Paint();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(newPath, paint);
        return bitmap;
    }

    public final Context getContext() {
        return AppContextHolder.INSTANCE.getContext();
    }

    public final File getExternalDir(String type) {
        return getContext().getExternalFilesDir(type);
    }

    /**
     * Extracts the 7z archive of a page unless the page file already exists.
     * Returns the extractor result (0 if nothing was extracted) and the page file.
     */
    public final Pair<Integer, File> extractSvg(int pageId, InputStream source) throws IOException {
        File outDir = getExternalDir("download");
        File unzipDir = new File(outDir, "quranSvgUnZip");
        if (!unzipDir.exists()) {
            unzipDir.mkdirs();
        }

        // Expected extracted location "quran-svg/<pageId>" under unzipDir, so the archive must
        // contain an entry at that relative path.
        File file = new File(unzipDir, "quran-svg" + File.separator + pageId);
        int error = 0;
        // An existing non-empty page file is reused; source is then not read at all and 0 is
        // returned.
        if (!file.exists() || file.length() == 0) {
            File zipped = new File(outDir, "quranSvgZip");
            if (!zipped.exists()) {
                zipped.mkdirs();
            }

            File zipFile = new File(zipped, pageId + ".7z");
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(zipFile));
            byte[] buffer = new byte[8 * 1024];
            int read;

            // Copies the stream in 8 KiB chunks. On failure, closeFinally closes bos while keeping
            // the original throwable, which is rethrown and leaves the .7z file on disk.
            try {
                while ((read = source.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    CloseableKt.closeFinally(bos, th);
                }
            }
            // Closing before extraction flushes the buffered bytes, so the extractor sees the
            // complete archive.
            CloseableKt.closeFinally(bos, null);
            error = Z7Extractor.extractFile(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath(), null);
            // The archive is deleted whatever code the extractor returned; source is not closed
            // here, so the caller must close it.
            zipFile.delete();
        }

        return new Pair<Integer, File>(error, file);
    }

    /**
     * Display size in pixels from the context's resources, width first.
     */
    public final Pair<Integer, Integer> getScreenSize() {
        Resources resources = getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new Pair<>(width, height);
    }
}
