package app.cache2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The SDK's video cache entry: a url whose video is already cached whole is played from its file,
 * any other url is played from the network.
 */
public class VideoProxy {
    public final File cacheDir;

    public VideoProxy(Context context) {
        File base = context == null ? null : context.getExternalCacheDir();
        if (base == null && context != null) base = context.getCacheDir();
        this.cacheDir = new File(base, "video-cache");
    }

    public File getCacheFile(String url) {
        return new File(cacheDir, FileNameUtils.getFileName(url));
    }

    public boolean isCached(String url) {
        return url != null && getCacheFile(url).exists();
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        return url;
    }
}
