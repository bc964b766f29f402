/*
 * Builds absolute paths for tree resources under the app's files directory. The Context comes from
 * ContextSupplier through a Kotlin lazy, so it is looked up on first use and then cached.
 */
package app.support;

import android.content.Context;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class TreeFilePaths {
    public static final TreeFilePaths INSTANCE;
    public static final Lazy contextHolder;

    public final Context getContext() {
        return (Context)contextHolder.getValue();
    }

    public final String getAudioFilePath(String md5, String fileName) {
        Intrinsics.checkNotNullParameter(md5, "md5");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        StringBuilder builder = new StringBuilder();
        String filesPath = this.getContext().getFilesDir().getAbsolutePath();
        String separator = File.separator;
        // For example, md5 "abc" and fileName "r.mp3" give
        // <files>/webview/share_resource/abc/tree_rain_audio/r.mp3.
        return builder.append(filesPath).append(separator).append("webview/share_resource/").append(md5).append("/").append("tree_rain_audio").append("/").append(fileName).toString();
    }
  public final String getJsonFilePath(String fileName) {
    Intrinsics.checkNotNullParameter(fileName, "fileName");
    StringBuilder builder = new StringBuilder();
    String jsonDirPath = this.getJsonDir().getAbsolutePath();
    String separator = File.separator;
    return builder.append(jsonDirPath).append(separator).append(fileName).toString();
  }


    public final File getJsonDir() {
        String filesPath = this.getContext().getFilesDir().getAbsolutePath();
        // Returns <files>/tree/json without creating the directory, so callers must create it
        // before writing.
        return new File(filesPath + "/tree/json");
    }

    public final String get7zFilePath(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        StringBuilder builder = new StringBuilder();
        String jsonDirPath = this.getJsonDir().getAbsolutePath();
        String separator = File.separator;
        // Gives <files>/tree/json/7z/<fileName>, nested inside the json directory.
        return builder.append(jsonDirPath).append("/").append("7z").append(separator).append(fileName).toString();
    }

    static {
        TreeFilePaths instance = new TreeFilePaths();
        INSTANCE = instance;
        // Only the lazy holder is built here, so class loading requests no Context until
        // getContext is first called.
        contextHolder = LazyKt.lazy(ContextSupplier.INSTANCE);
    }
}
