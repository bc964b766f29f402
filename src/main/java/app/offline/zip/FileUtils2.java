/*
 * File helpers that create, delete, read and write files by path. createFile builds missing parent
 * directories through ensureDirectory. delete picks recursive deleteDirectory or deleteFile by the
 * path's type. readText and writeText use UTF-8 and log failures through AppLogger instead of
 * throwing, so callers only see return values.
 */
package app.offline.zip;

import kotlin.text.StringsKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import app.offline.manager.log.AppLogger;

public final class FileUtils2 {
    public static final FileUtils2 instance = new FileUtils2();

    /**
     * True when the path already is a directory or mkdirs creates it with all parents; an existing
     * regular file at the path gives false.
     */
    public final boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        }
        return file.exists() ? file.isDirectory() : file.mkdirs();
    }

    public final boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        // An existing path counts as success only when it is a regular file, so an existing
        // directory gives false.
        if (file.exists()) {
            return file.isFile();
        }
        boolean created = false;
        // createNewFile cannot create missing parent directories, so they are made first; an
        // IOException is printed and the result stays false.
        if (ensureDirectory(file.getParentFile())) {
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return created;
    }

    public final boolean delete(File src) {
        if (src == null) {
            return false;
        }
        // A path that does not exist is not a directory, so it goes to deleteFile, which reports
        // true.
        return src.isDirectory() ? deleteDirectory(src) : deleteFile(src);
    }

    public final boolean deleteByPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // A blank path makes toFile return null, so delete returns false without touching the
        // disk.
        return delete(toFile(filePath));
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be removed, so a failure can
     * leave the tree partly deleted. A missing directory counts as deleted; a regular file gives
     * false.
     */
    public final boolean deleteDirectory(File src) {
        if (!src.exists()) {
            return true;
        }
        if (!src.isDirectory()) {
            return false;
        }
        File[] fileList = src.listFiles();
        // A null listing is handled as empty, and deleting src itself is still attempted.
        boolean isEmpty = fileList == null || (fileList.length == 0);
        if (!isEmpty) {
            Intrinsics.checkNotNullExpressionValue(fileList, "files");
            int length = fileList.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                File file = fileList[i];
                i++;
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    Intrinsics.checkNotNullExpressionValue(file, "file");
                    if (!deleteDirectory(file)) {
                        return false;
                    }
                }
            }
        }
        return src.delete();
    }

    public final boolean deleteFile(File src) {
        // True when nothing is at the path; a directory at the path gives false because only
        // regular files are removed here.
        return !src.exists() || (src.isFile() && src.delete());
    }

    /**
     * Null, empty or whitespace-only input such as "  " yields null rather than a File.
     */
    public final File toFile(String filePath) {
        boolean isBlank = true;
        if (filePath != null && !StringsKt.isBlank(filePath)) {
            isBlank = false;
        }
        if (isBlank) {
            return null;
        }
        return new File(filePath);
    }

    public final boolean exists2(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        boolean z = false;
        try {
            // Any exception from the existence check is swallowed, so failure reads as "does not
            // exist".
            z = new File(filePath).exists();
        } catch (Exception ignored) {
        }
        return z;
    }

    /**
     * Returns "" both for a missing file and for a read error, so an empty file and a failure look
     * alike to the caller.
     */
    public final String readText(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        InputStreamReader inputStreamReader = null;
        String text = "";
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            text = TextStreamsKt.readText(inputStreamReader);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("offline-resource:FileUtils", Intrinsics.stringPlus("出错了！！！read text from file error！", file.getAbsoluteFile()), e);
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("offline-resource:FileUtils", "出错了！！！close file reader error！", e);
                }
            }
        }
        return text;
    }

    public final void writeText(String text, String filePath) {
        Intrinsics.checkNotNullParameter(text, "str");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        File file = new File(filePath);
        // The result of createFile is ignored; if it fails, opening the stream fails and is logged
        // below.
        createFile(file);
        OutputStreamWriter outputStreamWriter = null;
        try {
            // FileOutputStream truncates an existing file, so the text replaces the old content
            // rather than appending to it.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            outputStreamWriter.write(text);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("offline-resource:FileUtils", Intrinsics.stringPlus("出错了！！！write text to file error！", file.getAbsoluteFile()), e);
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("offline-resource:FileUtils", "出错了！！！close file reader error！", e);
                }
            }
        }
    }
}
