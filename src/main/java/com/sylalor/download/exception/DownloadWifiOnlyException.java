package com.sylalor.download.exception;

/** The download stopped because it may only run on Wi-Fi. */
public class DownloadWifiOnlyException extends DownloadException {
    public DownloadWifiOnlyException(String message) {
        super("wifi_only", message, null);
    }
}
