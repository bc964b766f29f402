package app.ads;

import android.util.Log;

/**
 * SplashController
 *
 * 单例，对 Splash 显示窗口进行记录与查询，并计算剩余的展示时延。
 */
public final class SplashController {

    /**
     * All tracked state is static, so every caller shares one splash window.
     */
    public static final SplashController instance = new SplashController();

    public static long startTime;
    public static long endTime;
    public static int delaySeconds;

    // start
    // 记录 Splash 展示开始时间与延迟值。
    // @param delaySeconds 延迟值。
    public final void start(int delaySeconds) {
        this.delaySeconds = delaySeconds;
        this.startTime = System.currentTimeMillis();
        this.endTime = 0L;
    }

    // markClosed
    // 标记 Splash 关闭时间并重置跟踪状态。
    public final void markClosed() {
        // endTime is set before reset so that, with startTime back at 0, isClosed becomes true.
        this.endTime = System.currentTimeMillis();
        reset();
    }

    // getRemainingDelay
    // 根据当前状态返回距离 Splash 展示预期结束还剩多少毫秒，或标记已关闭/未开始。
    // @return 若仍在展示则返回剩余毫秒；返回 -1 表示已关闭。
    public final long getRemainingDelay() {
        // Order matters: closed and idle both have startTime 0, so closed must be tested before
        // idle.
        if (isShowing()) {
            Log.d("wdw-ad-splash", "splash screen is showing....");
            long elapsed = System.currentTimeMillis() - this.startTime;
            // Stored delay in milliseconds minus elapsed milliseconds; the result goes negative once elapsed
            // exceeds it.
            return (long) this.delaySeconds * 1000 - elapsed;
        }
        if (isClosed()) {
            Log.d("wdw-ad-splash", "splash screen closed");
            return -1L;
        }
        if (isIdle()) {
            Log.d("wdw-ad-splash", "splash screen will show...");
            return (long) this.startTime * 1000;
        }
        return 0L;
    }

    public final void reset() {
        this.startTime = 0L;
        this.delaySeconds = 0;
    }

    public final boolean isClosed() {
        return this.startTime == 0L && this.endTime > 0L;
    }

    public final boolean isIdle() {
        return this.startTime == 0L;
    }

    public final boolean isShowing() {
        return this.startTime > 0L && this.endTime == 0L;
    }
}
