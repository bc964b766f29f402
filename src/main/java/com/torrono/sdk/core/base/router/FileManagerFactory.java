/*
 * Zero-argument initializer for FlatRouter's file manager lazy; invoke asks ComponentRouter for
 * the instance, and FlatRouter keeps the first result it gets.
 */
package com.torrono.sdk.core.base.router;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.net.api.ConfigMarker;
import app.util2.ComponentRouter;

public final class FileManagerFactory extends Lambda<ConfigMarker> implements Function0<ConfigMarker> {
    public static final FileManagerFactory FILE_MANAGER = new FileManagerFactory();

    @Override
    public final ConfigMarker invoke() {
        return ComponentRouter.instance.createFileManager();
    }

    public FileManagerFactory() {
        super(0);
    }
}
