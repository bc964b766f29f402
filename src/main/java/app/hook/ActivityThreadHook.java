/*
 * Intercepts messages on the Handler that ActivityThread runs on the main thread, so that
 * exceptions thrown while handling them can be swallowed when an ErrorFilter allows it. The
 * constructor finds the ActivityThread instance, then its Handler, then the callback already set
 * on that Handler. install() then stores this object in that callback slot. Each message goes
 * first to SpQueueClearHelper, then to the earlier callback, then to the Handler's own
 * handleMessage, all inside one try block.
 */
package app.hook;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.support.Reflect;

/**
 * Hook ActivityThread 主线程 Handler 的 Callback
 * 用于捕获主线程消息处理中抛出的异常
 */
public class ActivityThreadHook implements Handler.Callback {

    private static final String TAG = "ActivityThreadCallback";

    // ActivityThread 运行在主线程的 Handler
    public final Handler mainHandler;
    // ActivityThread Callback,MainHandler 的 mCallback 字段
    public final Handler.Callback wrappedCallback;
    // 异常过滤器,用于决定是否要让异常传递出去
    public final ErrorFilter exceptionFilter;

    public ActivityThreadHook(final ErrorFilter exceptionFilter) {
        this.exceptionFilter = exceptionFilter;
        this.mainHandler = findMainHandler(currentActivityThread());
        // Read before install() replaces it, so handleMessage can still forward to the earlier
        // callback.
        this.wrappedCallback = (Handler.Callback) Reflect.getField(mainHandler, "mCallback");
    }

    /**
     * @return ActivityThread 实例
     */
    public final Object currentActivityThread() {
        Object activityThread = null;

        try {
            // The direct call comes first, and the catch falls back to reading the static field by
            // reflection when this API cannot be reached.
            activityThread = ActivityThread.currentActivityThread();
        } catch (Throwable e) {
            Log.w(TAG, "ActivityThread.currentActivityThread() is inaccessible", e);
            // 反射读取
            try {
                activityThread = Reflect.getStaticField(ActivityThread.class, "sCurrentActivityThread");
            } catch (Throwable e1) {
                Log.w(TAG, "ActivityThread.sCurrentActivityThread is inaccessible", e1);
            }
        }

        if (activityThread == null) {
            Log.w(TAG, "ActivityThread instance is inaccessible");
            return null;
        } else {
            return activityThread;
        }
    }

    /**
     * @param activityThread ActivityThread 实例
     * @return ActivityThread 运行在主线程的 Handler
     */
    public final Handler findMainHandler(Object activityThread) {
        if (activityThread == null)
            return null;

        // Three lookups run in order: the mH field, a getHandler() method, then any field of the
        // nested H type. The first non-null result is returned.
        Handler handler;
        // android.app.ActivityThread.mH
        handler = (Handler) Reflect.getField(activityThread, "mH");
        if (handler != null) return handler;

        // android.app.ActivityThread.getHandler()
        handler = (Handler) Reflect.callMethod(activityThread, "getHandler");
        if (handler != null) return handler;

        // android.app.ActivityThread.H 的实例作为成员变量
        Class<?> clazz;
        try {
            clazz = Class.forName("android.app.ActivityThread$H");
            handler = (Handler) Reflect.getFieldOfType(activityThread, clazz);
            if (handler != null) return handler;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Main thread handler is inaccessible", e);
        }

        return null;
    }

    /**
     * 安装钩子
     */
    public boolean install() {
        // An existing callback is only logged. It stays in wrappedCallback and is still called
        // first from handleMessage.
        if (null != wrappedCallback) {
            Log.w(TAG, "ActivityThread.mH.mCallback has already been hooked by " + wrappedCallback);
        }

        // Returns whatever Reflect.setField reports for storing this object as the Handler's
        // callback.
        return Reflect.setField(mainHandler, "mCallback", this);
    }

    @Override
    public final boolean handleMessage(final Message msg) {
        SpQueueClearHelper.INSTANCE.clearForMessage(msg);

        try {
            // 让原本的 Callback.handleMessage 先处理
            if (null != wrappedCallback && wrappedCallback.handleMessage(msg)) {
                return true;
            }

            if (null != mainHandler) {
                mainHandler.handleMessage(msg);
            }

            // Returning true after calling handleMessage directly tells Handler.dispatchMessage
            // not to call handleMessage a second time.
            return true;
        } catch (Throwable e) {
            Log.e(TAG, "handleMessage error", e);
            // 忽略异常
            if (exceptionFilter.shouldIgnore(e)) {
                Log.i(TAG, "handleMessage ignore error, " + e.toString());
                // 返回 true,表示消息已处理
                return true;
            }
            // 不忽略就重新抛异常
            throw e;
        }
    }
}
