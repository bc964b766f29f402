/*
 * Zero-argument initializer for FlatRouter's downloader lazy; invoke asks ComponentRouter for a
 * downloader, and FlatRouter keeps the first result it gets.
 */
package com.torrono.sdk.core.base.router;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.api.ApkDownloader;
import app.util2.ComponentRouter;

public final class DownloaderFactory extends Lambda<ApkDownloader> implements Function0<ApkDownloader> {
    public static final DownloaderFactory DOWNLOADER = new DownloaderFactory();

    @Override
    public final ApkDownloader invoke() {
        return ComponentRouter.instance.createDownloader();
    }

    public DownloaderFactory() {
        super(0);
    }
}
