package app.ads;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;

/**
 * ActivityHolder
 *
 * 持有 Activity 的弱引用工具类，实现 Function0 接口，invoke() 返回当前持有的 Activity。
 */
public final class ActivityHolder implements Function0<Activity> {

    public WeakReference<Activity> activityRef;

    /**
     * Only a weak reference is kept, so the holder never keeps a finished Activity alive; invoke
     * may then return null.
     */
    public ActivityHolder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * invoke
     * 获取当前 Activity（可能为 null）。
     */
    @Override
    public Activity invoke() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * setActivity
     * 设置或清空当前 Activity 引用。
     * @param activity activity 实例（传 null 表示清空）。
     */
    public final void setActivity(Activity activity) {
        // Clearing the old reference first makes anyone still holding that same WeakReference see
        // null too.
        if (activity == null && this.activityRef != null) {
            this.activityRef.clear();
        }
        this.activityRef = activity == null ? null : new WeakReference<>(activity);
    }
}
