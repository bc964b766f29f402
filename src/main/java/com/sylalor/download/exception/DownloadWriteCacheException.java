package com.sylalor.download.exception;

import java.io.File;
import java.io.IOException;

/** Writing the span cache failed; the download itself can go on. */
public class DownloadWriteCacheException extends DownloadException {
    public DownloadWriteCacheException(File file, IOException cause) {
        super("cache", file + ": " + (cause == null ? "" : cause.getMessage()), cause);
    }
}
