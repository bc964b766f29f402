package com.sylalor.download.exception;

/** A BT task failed in the torrent module, with that module's error code. */
public class TorrentException extends DownloadException {
    private final int errorCode;

    public TorrentException(int errorCode, String message) {
        super("torrent", message, null);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
