package app.nativepage;

import android.content.Context;

import java.util.Map;

/**
 * Page Factory.
 */
public interface NativePageFactory {

    /**
     * 创建一个 NativePage
     *
     * @param route Flutter route 路由字符串
     */
    NativePage create(Context context, String route, Map<String, ? extends Object> params);

}
