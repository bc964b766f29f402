/*
 * Helpers for handing cached files to a web view. openFile opens a file as a stream and unzips
 * .svgz files on the fly. guessMimeType picks a MIME type from the file name and falls back to
 * text/plain.
 */
package io.flutter.plugins.webviewflutter.offlinesupport.utils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public final class FileUtils {
    private static final String DEFAULT_MIME_TYPE = "text/plain";
    public static final FileUtils INSTANCE;

    private FileUtils() {
    }

    private final InputStream handleSvgzStream(String relativePath, InputStream stream) throws IOException {
        // The match is case-sensitive, so icon.SVGZ stays raw; GZIPInputStream reads the gzip
        // header at construction and throws IOException if it is missing.
        return StringsKt.endsWith(relativePath, ".svgz", false) ? new GZIPInputStream(stream) : stream;
    }

    public final String guessMimeType(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        String mimeType = URLConnection.guessContentTypeFromName(filePath);
        // Example: a.html gives text/html, while a name the JDK table lacks gives text/plain.
        return mimeType == null ? "text/plain" : mimeType;
    }

    public final InputStream openFile(File file) throws FileNotFoundException, IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        InputStream stream = new FileInputStream(file);
        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "file.path");
        return this.handleSvgzStream(path, stream);
    }

    static {
        INSTANCE = new FileUtils();
    }
}
