/*
 * Contract deciding, from the application context, whether keep-alive services should stay
 * running.
 */
package app.policy;

import android.content.Context;

public interface KeepAliveCondition {
    /**
     * KeepAlive相关服务是否需要存活
     * */
    boolean isNeed(Context applicationContext);
}
