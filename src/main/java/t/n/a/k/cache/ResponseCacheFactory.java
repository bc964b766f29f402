/*
 * Builds a response cache, either one that stores nothing or a DiskResponseCache made from the
 * given Context.
 */
package t.n.a.k.cache;

import android.content.Context;

public class ResponseCacheFactory {

    /**
    *  创建无操作缓存实例
    */
    public static ResponseCache createNoOpCache(){
        return new NoOpResponseCache();
    }
    
    /**
     * Each call constructs a new instance, so separate calls never share one cache object.
     */
    public static ResponseCache createCache(Context context){
        return new DiskResponseCache(context);
    }
}
