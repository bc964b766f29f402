/*
 * Wraps one OkHttpClient together with a main-thread Handler. enqueue hands requests to OkHttp,
 * postToMain runs callbacks on the UI thread, and clearCache prunes the disk cache.
 */
package app.network.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.log.Logger;

import okhttp3.Request;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.Iterator;

/**
 * 网络请求客户端
 */
public class HttpClient {
    public OkHttpClient client;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认缓存大小
     */
    public static int maxCacheSize = 20 * 1024 * 1024;
    /**
     * In seconds. These statics are read only when HttpClientManager builds a client, so changing
     * them affects only clients built later.
     */
    public static int connectTimeoutSec = 12;
    public static int readTimeoutSec = 12;
    public static int writeTimeoutSec = 30;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 发起网络请求
     */
    public void enqueue(Request request, okhttp3.Callback callback) {
        this.client.newCall(request).enqueue(callback);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 清除缓存
     */
    public synchronized void clearCache(OpenAdState req) {
        try {
            //获取缓存中所有的key值
            Iterator<String> iterator = client.cache().urls();
            String url = req.url;
            //循环迭代 删除满足关键字的url值
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key) && key.contains(url)) {
                    Logger.debug("http_log_tag", "clear cache:" + key);
                    iterator.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * UI线程执行
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
