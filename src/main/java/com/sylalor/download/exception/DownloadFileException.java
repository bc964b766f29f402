package com.sylalor.download.exception;

import java.io.File;

/**
 * A failure reading or writing the downloaded file; code tells the kind where one is given.
 */
public class DownloadFileException extends DownloadException {
    private final File file;
    private final int code;

    public DownloadFileException(File file, String message, Throwable cause) {
        super("file", file + ": " + message, cause);
        this.file = file;
        this.code = 0;
    }

    public DownloadFileException(File file, Throwable cause) {
        this(file, cause == null ? "" : String.valueOf(cause.getMessage()), cause);
    }

    public DownloadFileException(File file, String message) {
        this(file, message, (Throwable) null);
    }

    public DownloadFileException(File file, String message, int code) {
        super("file", file + ": " + message, null);
        this.file = file;
        this.code = code;
    }

    public File getFile() {
        return file;
    }

    public int getCode() {
        return code;
    }
}
