/*
 * Keeps process-wide app state shared with LifecycleCallbacks and MemoryCallbacks: a list of live
 * activities, a count of started activities, and a lazily created list of ForegroundListener
 * objects. Nothing updates that state until registerCallbacks installs both callback objects on
 * the Application. From then on the callbacks change the static fields and call
 * dispatchForegroundChanged or dispatchLowMemory, which pass the event to every registered
 * listener.
 */
package app.libraryBase;

import android.app.Activity;
import android.app.Application;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ActivityTracker {
  /**
   * Counts activities that are started but not yet stopped; only LifecycleCallbacks writes it, and
   * its moves between 0 and 1 produce the foreground events.
   */
  public static int foregroundCount;
  public static final ActivityTracker INSTANCE = new ActivityTracker();

  public static final ArrayList<Activity> getActivities() {
    return activities;
  }

  public static final int getForegroundCount() {
    return foregroundCount;
  }

  public static final void setForegroundCount(int count) {
    foregroundCount = count;
  }

  /**
   * @return [listeners]
   */
  public final ArrayList<ForegroundListener> getListeners() {
    return (ArrayList<ForegroundListener>) listeners$delegate.getValue();
  }

  /**
   * @return 当前栈顶的 Activity className
   */
  public final String getTopActivityName() {
    // Activities are appended when created and removed when destroyed, so the last element is the
    // most recently created one still alive; an empty list yields null.
    Activity activity = CollectionsKt.lastOrNull(activities);
    if (activity == null) {
      return null;
    }
    return activity.getLocalClassName();
  }

  /**
   * Kotlin's lazy builds the list once, through ListenerListFactory, on the first getListeners
   * call.
   */
  public static final Lazy listeners$delegate = LazyKt.lazy(ListenerListFactory.INSTANCE);
  public static final ArrayList<Activity> activities = new ArrayList<>();

  /**
   * @param application [application]
   */
  public final void registerCallbacks(Application application) {
    Intrinsics.checkNotNullParameter(application, "application");
    application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    application.registerComponentCallbacks(new MemoryCallbacks());
  }

  /**
   * @param isForeground 是否切换至前台
   */
  public final void dispatchForegroundChanged(boolean isForeground) {
    // Iterates a shallow copy so a listener can add or remove listeners inside its callback
    // without disturbing this loop.
    ArrayList<ForegroundListener> listeners = (ArrayList) getListeners().clone();
    if (listeners.size() == 0) {
      return;
    }
    for (Object listener : listeners) {
      if (listener instanceof ForegroundListener) {
        ((ForegroundListener) listener).onForegroundChanged(isForeground);
      }
    }
  }

  /**
   * 内存回调
   */
  public final void dispatchLowMemory() {
    ArrayList<ForegroundListener> listeners = (ArrayList) getListeners().clone();
    if (listeners.size() == 0) {
      return;
    }
    for (Object listener : listeners) {
      if (listener instanceof ForegroundListener) {
        ((ForegroundListener) listener).onLowMemory();
      }
    }
  }

  /**
   * @param listener [listener]
   */
  public final void addListener(ForegroundListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    // A listener equal to one already present is ignored, so each listener is notified once per
    // event.
    if (!getListeners().contains(listener)) {
      getListeners().add(listener);
    }
  }

  /**
   * @param listener [listener]
   */
  public final void removeListener(ForegroundListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    if (getListeners().contains(listener)) {
      getListeners().remove(listener);
    }
  }

  /**
   * 将通过 Activity 的朝前台、背景台的回调定位成事件流的形式，其他代码如果有监听的需要则添加。
   */
  public interface ForegroundListener {
    /**
     * 应用朝前后台的状态变化
     * @param isForeground 是否朝前台切换
     */
    void onForegroundChanged(boolean isForeground);

    /**
     * 内存吃紧 Callback
     */
    void onLowMemory();
  }
}
