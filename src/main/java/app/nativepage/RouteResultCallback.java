package app.nativepage;

import java.util.Map;

/**
 * NativePage implements this and forwards to its own callback.
 */
public interface RouteResultCallback {

    /**
     * result 需要被 pop 的参数.
     */
    public void onResult(Map<String, ? extends Object> result);

}
