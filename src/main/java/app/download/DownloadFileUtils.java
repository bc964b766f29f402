/*
 * Helpers for download files: unique names, size text and MIME types. Files are tracked under two
 * suffixed paths, name.tmp and name.xdl. finalizeDownload renames the first to the second.
 * guessMimeType and getMimeTypeFromName strip both suffixes, so a suffixed file is typed like its
 * base name. uniqueFileName also avoids names whose .xdl file exists. getMediaType builds on
 * getMimeTypeFromName, which builds on getFileExtension. resolveMimeType falls back to
 * guessMimeType for the generic octet-stream type.
 */
package app.download;

import android.content.Context;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.common.AppContext;
import app.media.type.MediaType;
import app.storage.external.DocumentFileUtilsKt;

public final class DownloadFileUtils {
    public static final DownloadFileUtils INSTANCE = new DownloadFileUtils();
    /**
     * Extensions that guessMimeType maps to text/<ext> when URLConnection has no type for them;
     * matching is case-sensitive.
     */
    public static final String[] SUBTITLE_EXTENSIONS = {"srt", "sub", "ssa", "ass", "sbv", "smi", "sami", "ttml", "vtt"};
    public final void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // A null argument is a no-op, and only IOException is swallowed; a RuntimeException from
        // close still propagates.
        try {
            closeable.close();
        } catch (IOException e) {
            // 忽略关闭时的IO异常
        }
    }
    /**
     * Returns the .xdl file for filePath whether or not it exists; for example, /d/a.mp4 gives
     * /d/a.mp4.xdl.
     */
    public final File finalizeDownload(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        File tmp = new File(filePath + ".tmp");
        File xdl = new File(filePath + ".xdl");
        // Renames only when the .tmp file exists and the .xdl one does not, so this method never
        // overwrites an existing .xdl and a repeat call does nothing.
        if (tmp.exists()) {
            if (!xdl.exists()) {
                Context context = AppContext.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                // renameFile needs a Context, which is taken from the app-wide AppContext.
                DocumentFileUtilsKt.renameFile(tmp, context, xdl);
            }
        }
        return xdl;
    }
    public final File getDownloadFile(String downloadDir, String name) {
        Intrinsics.checkNotNullParameter(downloadDir, "downloadDir");
        Intrinsics.checkNotNullParameter(name, "name");
        // Joins directory and name into an absolute path, so the result is downloadDir/name.xdl
        // after any pending .tmp rename.
        String absolutePath = new File(downloadDir, name).getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "File(downloadDir, name).absolutePath");
        return finalizeDownload(absolutePath);
    }
    public final String resolveMimeType(String fileName, String mimeType) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // Only the generic application/octet-stream triggers a guess from the file name; any other
        // given type, even an empty one, is returned as is.
        return Intrinsics.areEqual(mimeType, "application/octet-stream") ? guessMimeType(fileName) : mimeType;
    }
    public final String formatFileSize(long bytes, boolean decimal) {
        // Decimal units (base 1000, lowercase k) when decimal is set, else binary ones (base 1024, K).
        float unit = decimal ? 1000.0F : 1024.0F;
        // Values below one unit, including negatives, print as whole bytes; for example, 999 with
        // decimal set gives 999 B.
        if (((float) bytes) < unit) {
            return bytes + " B";
        }
        // The exponent is the whole part of log base unit of bytes. For 1536 in binary, ln 1536 /
        // ln 1024 is about 1.06, giving 1 and prefix K. The largest long gives 6, the last prefix
        // E.
        int log = (int) (((float) Math.log((float) bytes)) / ((float) Math.log(unit)));
        char charAt = (decimal ? "kMGTPE" : "KMGTPE").charAt(log - 1);
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        // Locale.ENGLISH keeps the dot as decimal separator; 1536 / 1024^1 = 1.5 formats as 1.5
        // KB.
        String format = String.format(Locale.ENGLISH, "%.1f %sB",
                Arrays.copyOf(new Object[]{Float.valueOf(((float) bytes) / ((float) Math.pow(unit, (float) log))), String.valueOf(charAt)}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        return format;
    }
    /**
     * 获取URL的文件扩展名
     */
    public final String getFileExtension(String url) {
        // The platform's URL extension parser is tried first; only a null or empty result falls
        // back to the manual split below.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(url);
        if (mimeType == null ? true : mimeType.length() == 0) {
            // The fallback takes everything after the first dot, so a.b.mp4 yields b.mp4; with no
            // dot at all, the platform's null or empty value is returned.
            int dotIndex = StringsKt.indexOf(url, ".", 0, false);
            if (dotIndex >= 0) {
                String substring = url.substring(dotIndex + 1, url.length());
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                mimeType = substring;
            }
        }
        return mimeType;
    }
    public final MediaType getMediaType(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        String mimeTypeFromName = getMimeTypeFromName(fileName);
        // Prefix checks on the MIME type decide the category; for example, video/mp4 gives VIDEO,
        // while the empty string returned for an unknown type falls through to DOWNLOADS.
        if (StringsKt.startsWith(mimeTypeFromName, "video", false)) {
            return MediaType.VIDEO;
        }
        if (StringsKt.startsWith(mimeTypeFromName, "audio", false)) {
            return MediaType.AUDIO;
        }
        return StringsKt.startsWith(mimeTypeFromName, "image", false) ? MediaType.IMAGE : MediaType.DOWNLOADS;
    }
    /**
     * 获取文件类型
     */
    public final String guessMimeType(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // Every .tmp and .xdl occurrence is removed, not only a trailing one, so a.mp4.xdl is
        // looked up as a.mp4.
        String withoutTmp = StringsKt.replace(fileName, ".tmp", "", false);
        String baseName = StringsKt.replace(withoutTmp, ".xdl", "", false);
        //获取文件的内容类型（MIME type）
        String guessContentTypeFromName = URLConnection.guessContentTypeFromName(baseName);
        // A null or empty guess from URLConnection moves on to the subtitle check in the else
        // branch.
        if (guessContentTypeFromName != null && guessContentTypeFromName.length() != 0) {
            Intrinsics.checkNotNullExpressionValue(guessContentTypeFromName, "{\n            mimeType\n        }");
        } else {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(baseName);
            // Subtitle extensions become text/<ext>, so srt gives text/srt. Anything else becomes
            // application/octet-stream, so the method never returns null.
            guessContentTypeFromName = !ArraysKt.contains(SUBTITLE_EXTENSIONS, fileExtensionFromUrl) ? "application/octet-stream" : Intrinsics.stringPlus("text/", fileExtensionFromUrl);
        }
        return guessContentTypeFromName;
    }
    /**
     * 获取MIME类型
     */
    public final String getMimeTypeFromName(String fileName) {
        // Strips .tmp and .xdl the same way as guessMimeType, then asks MimeTypeMap for the type
        // of the remaining extension.
        String fileExtension = getFileExtension(StringsKt.replace(StringsKt.replace(fileName, ".tmp", "", false), ".xdl", "", false));
        String str = fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) : null;
        // Returns an empty string instead of null when no type is known, which keeps
        // getMediaType's prefix checks valid.
        return str == null ? "" : str;
    }
    /**
     * 获取文件名
     */
    public final String guessFileName(String url, String contentDisposition, String mimetype) {
        String guessFileName=null;
        // Returns null only when url, contentDisposition and mimetype are all null or empty.
        if ((url == null || url.length() == 0) && ((contentDisposition == null || contentDisposition.length() == 0) && (mimetype == null || mimetype.length() == 0))) {
            return null;
        }
        // The substring check is case-sensitive, so a header spelling FILENAME= skips this first
        // attempt.
        if (contentDisposition != null ? StringsKt.contains(contentDisposition, "filename=", false) : false) {
            // Passing a null mimetype takes the name from the header and URL alone, before the
            // platform can adjust the extension from the type.
            guessFileName = URLUtil.guessFileName(url, contentDisposition, null);
        }
        // Falls back to the full call with mimetype when the first attempt was skipped or produced
        // an empty name.
        return (guessFileName == null || guessFileName.length() == 0) ? URLUtil.guessFileName(url, contentDisposition, mimetype) : guessFileName;
    }
    /**
     * 获取唯一名称
     */
    public final String uniqueFileName(String parentDir, String filename) {
        String extension;
        Intrinsics.checkNotNullParameter(parentDir, "parentDir");
        Intrinsics.checkNotNullParameter(filename, "filename");
        // 非法字符替换为下划线
        String name = new Regex("[/\\\\:*?|\"<>\\s#]").replace(filename, "_");
        // 判断是否有扩展名
        if (StringsKt.contains(name, ".", false)) {
            // Splits at the first dot, so my.video.mp4 gives base my and extension .video.mp4; a
            // leading dot leaves an empty base.
            int dotIndex = StringsKt.indexOf(name, ".", 0, false);
            //文件名
            String baseName = name.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(baseName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            //文件扩展名
            extension = name.substring(dotIndex);
            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
            name = baseName;
        } else {
            extension = "";
        }
        // 文件名过长 截取 前60
        if (name.length() > 60) {
            // Only the base is cut; the extension is kept whole, so the final name can be longer
            // than 60 characters.
            name = name.substring(0, 60);
            Intrinsics.checkNotNullExpressionValue(name, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        }
        File file;
        File partialFile;
        int attempt = 0;
        String candidateName = null;
        // Tries a.mp4, then a(1).mp4, a(2).mp4 and so on. It stops at the first candidate where
        // neither the file nor its .xdl counterpart exists in parentDir.
        do {
            int nextAttempt = attempt + 1;
            if (attempt == 0) {
                candidateName = Intrinsics.stringPlus(name, extension);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(name);
                sb.append('(');
                sb.append(attempt);
                sb.append(')');
                sb.append(extension);
                candidateName = sb.toString();
            }
            file = new File(parentDir, candidateName);
            partialFile = new File(parentDir, Intrinsics.stringPlus(candidateName, ".xdl"));
            attempt = nextAttempt;
        } while (file.exists() || partialFile.exists());
        // Returns just the file name, not a path; no file is created here.
        return candidateName;
    }
}
