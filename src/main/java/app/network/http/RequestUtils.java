/*
 * Static request configuration and helpers shared by the request classes. Parameter maps start
 * from globalParams in a TreeMap, so keys come out sorted and request values override globals.
 * They are then flattened as "k=v&..." text or as a JSON object, and can be wrapped as one data
 * entry and signed. The URL helpers fall back to the default base URL, and the instance method
 * extractCharset picks the body charset.
 */
package app.network.http;

import android.text.TextUtils;

import app.base.AppContext;
import app.base.util.DigestUtils;
import app.base.util.UserAgentUtils;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.MediaType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求辅助类
 */
public final class RequestUtils {
    /**
     * When set, it enables CacheControlInterceptor in newly built clients and is passed to it.
     */
    public static ParamsProvider paramsProvider;

    /**
     * 签名服务
     */
    public static RequestSigner signer;
    /**
     * 系统默认请求参数
     */
    public static final Map<String, String> globalParams = new HashMap<>();
    /**
     * Shared and mutable; getDefaultHeaders refills it when it is null or empty and returns this
     * same map.
     */
    public static Map<String, String> defaultHeaders;
    /**
     * Resolved lazily by getCacheDir2 and kept for later calls.
     */
    public static String cacheDir;
    /**
     * Appended to the text being signed when no signer is set; setSignSalt replaces it.
     */
    public static String signSalt = "SIGN_SALT_PLACEHOLDER";
    public static ClientConfigurator clientConfigurator;

    /**
     * 构建基础 URL
     */
    public static String joinBaseUrl(String baseUrl, String path) {
        String base = TextUtils.isEmpty(baseUrl) ? HttpClientManager.getDefaultBaseUrl() : baseUrl;
        return base + path;
    }

    /**
     * 构建带查询参数的 URL
     * @param apiRqs 接口请求参数
     */
    public static String buildUrlWithQuery(String baseUrl, String path, Map<String, String> apiRqs) {
        String base = TextUtils.isEmpty(baseUrl) ? HttpClientManager.getDefaultBaseUrl() : baseUrl;
        String url = base + path;
        // '?' is added only for a non-empty query; for example {a=1, b="x y"} gives
        // ".../p?a=1&b=x+y".
        String query = toQueryString(apiRqs);
        if (!TextUtils.isEmpty(query)) {
            url += "?" + query;
        }
        return url;
    }

    /**
     * 获取默认header
     */
    public static synchronized Map<String, String> getDefaultHeaders() {
        // Lazy initialization under the class lock; callers get the shared map itself.
        if (defaultHeaders == null || defaultHeaders.isEmpty()) {
            defaultHeaders = new HashMap<>();
            defaultHeaders.put("User-Agent", UserAgentUtils.getUserAgent());
            defaultHeaders.put("Accept-Encoding", "gzip");
        }
        return defaultHeaders;
    }

    /**
     * 获取默认http缓存目录
     *
     * @return 缓存目录
     */
    public static String getCacheDir2() {
        // Computed once from the app context; if the platform returns no cache directory it stays
        // null and is retried on the next call.
        if (TextUtils.isEmpty(cacheDir)) {
            File file = AppContext.getContext().getCacheDir();
            if (null != file) {
                cacheDir = file.getAbsolutePath();
            }
        }
        return cacheDir;
    }

    /**
     * 方式0：构建键值对请求参数
     * @param apiRqs 接口请求参数
     */
    public static Map<String, String> buildDataParams(Map<String, String> apiRqs, boolean encrypt) {
        // Example: globals {v=1} with request params {a=2, v=3} give {a=2, v=3}. With encrypt, the
        // result is one entry, data, holding that map as JSON text.
        TreeMap<String, String> allRqs = copyGlobalParams();
        if (apiRqs != null) {
            allRqs.putAll(apiRqs);
        }
        if (encrypt) {
            String content = encodeParams(allRqs, true);
            TreeMap<String, String> data = new TreeMap<>();
            data.put("data", content);
            return data;
        }
        return allRqs;
    }

    /**
     * 方式1：构建带签名的请求参数
     * @param apiRqs 接口请求参数
     */
    public static Map<String, String> buildSignedParams(Map<String, String> apiRqs, boolean encrypt) {
        TreeMap<String, String> allRqs = copyGlobalParams();
        if (apiRqs != null) {
            allRqs.putAll(apiRqs);
        }
        // JSON branch: signer entries with a null key or value are dropped, and data is put last,
        // so it replaces any data entry from the signer. Without a signer, sign is the hex digest
        // of the JSON text followed by signSalt.
        if (encrypt) {
            String jsonStr = encodeParams(allRqs, true);
            TreeMap<String, String> data = new TreeMap<>();
            // 有签名服务时由其生成签名参数，否则用本地盐值计算签名
            if (null != signer) {
                Map<String, String> signResult = signer.sign(jsonStr);
                for (Map.Entry<String, String> entry : signResult.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                data.put("sign", DigestUtils.digestHex((jsonStr + signSalt).getBytes()));
            }
            data.put("data", jsonStr);
            return data;
        } else {
            // The form branch signs the unencoded "k=v&k2=v2" text in key order; signer entries
            // are merged into the params and can overwrite them.
            String content = encodeParams(allRqs, false);
            // 有签名服务时由其生成签名参数，否则用本地盐值计算签名
            if (null != signer) {
                Map<String, String> signResult = signer.sign(content);
                allRqs.putAll(signResult);
            } else {
                allRqs.put("sign", DigestUtils.digestHex((content + signSalt).getBytes()));
            }
            return allRqs;
        }
    }

    public static TreeMap<String, String> copyGlobalParams() {
        TreeMap<String, String> map = new TreeMap<>();
        map.putAll(globalParams);
        return map;
    }

    /**
     * Both modes skip null keys or values. Form mode drops the trailing '&', so {a=1, b=2} gives
     * "a=1&b=2" and an empty or null map gives "". JSON mode gives "{}" for a null map.
     */
    public static String encodeParams(Map<String, String> params, boolean useJson) {
        StringBuilder builder = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        if (useJson) {
            if (null != params) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            builder.append(jsonObject.toString());
        } else {
            if (null != params) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.append(entry.getKey() + "=" + entry.getValue() + "&");
                    }
                }
                int len = builder.length();
                if (len - 1 < 0) {
                    len = 0;
                } else {
                    len--;
                }
                builder.setLength(len);
            }
        }
        return builder.toString();
    }

    public static void setSignSalt(String salt) {
        signSalt = salt;
    }

    public static void setClientConfigurator(ClientConfigurator configurator) {
        clientConfigurator = configurator;
    }

    /**
     * 把参数集合转为 query 字符串
     */
    public static String toQueryString(Map<String, String> apiRqs) {
        // A null map still goes through encodeParams and yields an empty string.
        if (null == apiRqs) {
            return encodeParams(null, false);
        }
        // Keys and values are URL-encoded as UTF-8 in the source map's iteration order, so a
        // sorted input stays sorted.
        Map<String, String> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : apiRqs.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                encoded.put(urlEncode(entry.getKey()), urlEncode(entry.getValue()));
            }
        }
        return encodeParams(encoded, false);
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Returns UTF-8 when Content-Type is absent, cannot be parsed or names no charset; the last
     * two throw inside the try and are caught. For example, "text/html; charset=GBK" gives "GBK"
     * and "application/json" gives "UTF-8".
     */
    public String extractCharset(Response response) {
        String charset = null;
        Headers headers = response.headers();
        if (null != headers) {
            String contentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                try {
                    charset = MediaType.parse(contentType).charset().name();
                } catch (Exception e) {
                    // 无法解析时使用默认编码
                    charset = null;
                }
            }
        }

        return null != charset ? charset : "UTF-8";
    }
}
