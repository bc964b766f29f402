/*
 * Derives a task key as the MD5 of a URL's UUID, or of the URL itself when the UUID is null. Each
 * digest is kept in a per-instance HashMap, so a repeated key is hashed only once.
 */
package app.download.task2;

import app.offline.zip.HashUtils;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import kotlin.jvm.internal.Intrinsics;

public final class Md5TaskKeyFactory implements FileNameResolver {
    public final HashMap<String, String> md5Cache = new HashMap<>();

    @Override
    public String resolveFileName(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
        String key = downloadUrl.getUuid();
        if (key == null) key = downloadUrl.getUrl();
        String digest = this.md5Cache.get(key);
        if (digest == null) {
            digest = HashUtils.instance.md5(key.getBytes(StandardCharsets.UTF_8));
            this.md5Cache.put(key, digest);
        }
        return digest;
    }
}
