package app.resource.task;

import j0.t_2;

public final class HttpUrlKt {
    public final static t_2 toHttpUrl(String url) {
        return t_2.r(url);
    }

    /**
     * 解析失败时返回null
     */
    public final static t_2 toHttpUrlOrNull(String url) {
        Object result = null;

        // Only IllegalArgumentException maps to null. Any other exception still propagates.
        try {
            t_2 httpUrl = toHttpUrl(url);
            result = httpUrl;
        } catch (IllegalArgumentException ignore) {
        }

        return (t_2) result;
    }
}
