/*
 * Caches the screen's pixel size from the default display on first request, and reports whether a
 * given activity class is at the top of the most recent running task.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager

object DisplayUtils {

    /**
     * Zero means not yet measured. Both fields are filled by the same cacheScreenSize call, so the
     * first getter of either also fills the other.
     */
    private var screenWidth = 0

    private var screenHeight = 0

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        if (screenWidth > 0) return screenWidth;
        cacheScreenSize(context)
        return screenWidth
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        if (screenHeight > 0) return screenHeight;
        cacheScreenSize(context)
        return screenHeight
    }

    /**
     * 检测某个[Activity]是否位于栈顶
     */
    @JvmStatic
    fun isActivityOnTop(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTaskInfos = activityManager.getRunningTasks(1)
            ?: return false
        if (runningTaskInfos.size > 0) {
            val componentName = runningTaskInfos[0].topActivity
            return className == componentName!!.className
        }
        return false
    }

    /**
     * If the window manager is null, both fields stay 0, so every later getter call retries and
     * returns 0 until a lookup succeeds.
     */
    private fun cacheScreenSize(context: Context) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        windowManager ?: return
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // The values follow the orientation at the time of the first successful call and are not
        // refreshed afterwards; for example, a portrait 1080x2340 reading stays width 1080 after
        // rotation.
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }
}
