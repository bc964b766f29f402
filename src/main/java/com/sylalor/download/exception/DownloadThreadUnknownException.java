package com.sylalor.download.exception;

import java.io.File;

/** An unexpected error in a download thread, with the URL and file it was working on. */
public class DownloadThreadUnknownException extends DownloadException {
    public DownloadThreadUnknownException(String url, File file, String message, Throwable cause) {
        super("thread_unknown", url + " -> " + file + ": " + message, cause);
    }
}
