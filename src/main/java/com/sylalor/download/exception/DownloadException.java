package com.sylalor.download.exception;

/**
 * Base of the download engine's errors; the tag names the kind for reports (card_tag).
 */
public class DownloadException extends java.io.IOException {
    private final String tag;

    public DownloadException(String tag, String message, Throwable cause) {
        super(message, cause);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /** A fatal error is not worth retrying. */
    public boolean isFatal() {
        return false;
    }
}
