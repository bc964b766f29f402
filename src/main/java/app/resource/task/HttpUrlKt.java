/*
 * Static helpers that parse a string into an OkHttp HttpUrl, either throwing on malformed input or
 * returning null instead.
 */
package app.resource.task;

import okhttp3.HttpUrl;

public final class HttpUrlKt {
    public final static HttpUrl toHttpUrl(String url) {
        return HttpUrl.get(url);
    }

    /**
     * 解析失败时返回null
     */
    public final static HttpUrl toHttpUrlOrNull(String url) {
        Object result = null;

        try {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL; catching it leaves
            // result null.
            HttpUrl httpUrl = toHttpUrl(url);
            result = httpUrl;
        } catch (IllegalArgumentException ignore) {
        }

        return (HttpUrl) result;
    }
}
