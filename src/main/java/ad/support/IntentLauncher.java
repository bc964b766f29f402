package ad.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens ad links: web pages, store pages, intent:// links and app deeplinks. */
public final class IntentLauncher {
    private IntentLauncher() {}

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isStoreUrl(String url) {
        return url != null && (url.startsWith("market://") || url.contains("play.google.com/store")
                || url.contains("appgallery.huawei.com"));
    }

    /** A deeplink of an app (neither a web page, a store page nor an intent:// link). */
    public static boolean isInternalLink(String url) {
        return url != null && !url.isEmpty() && !isHttpUrl(url) && !isStoreUrl(url) && !url.startsWith("intent:");
    }

    /** Opens url in the app that handles it (in packageName when given); false when none does. */
    public static boolean openExternal(Context context, String url, String packageName) {
        if (context == null || url == null) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (packageName != null) intent.setPackage(packageName);
        return start(context, intent);
    }

    /**
     * Opens a store page, an intent:// link or a deeplink outside; a web page only when
     * openWeb is set (otherwise the caller's WebView keeps it). False when nothing was opened.
     */
    public static boolean openWithFallback(Context context, String link, boolean openWeb, String packageName) {
        if (context == null || link == null || link.isEmpty()) return false;
        if (link.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (start(context, intent)) return true;
                String fallback = intent.getStringExtra("browser_fallback_url");
                return fallback != null && openExternal(context, fallback, null);
            } catch (java.net.URISyntaxException e) {
                return false;
            }
        }
        if (isHttpUrl(link) && !openWeb && !isStoreUrl(link)) return false;
        return openExternal(context, link, packageName);
    }

    /** Opens any ad link; web pages go to the browser. */
    public static boolean openLink(Context context, String link, boolean inApp, String packageName) {
        return openWithFallback(context, link, !inApp, packageName);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
