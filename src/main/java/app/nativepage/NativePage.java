/*
 * Base class for a native Android page shown inside a Flutter route, which is also its own
 * LifecycleOwner. createView builds a fresh LifecycleRegistry and moves it to CREATED and then
 * STARTED around the subclass's createNativeView. The host then calls onPageVisible,
 * onPageInvisible and onDestroyView to resume, pause and destroy it. Results popped from the route
 * are forwarded to an optional RouteResultCallback.
 */
package app.nativepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Native 页面
 */
public abstract class NativePage implements RouteResultCallback, LifecycleOwner, PluginRegistry.ActivityResultListener {

    public final Context context;
    public final String route;
    public final Map<String, Object> params;
    public LifecycleRegistry lifecycleRegistry;
    public RouteResultCallback resultCallback;
    public View view;

    public NativePage(Context context, String route, Map<String, ? extends Object> params) {
        this.context = context;
        this.route = route;
        this.params = (Map<String, Object>) params;
    }

    /**
     * 创建 View
     *
     * @return View
     */
    public abstract View createNativeView(Context context);

    /**
     * 返回键 告知Native, 是否需要处理返回事件。
     *
     * @return 是否消费事件
     */
    public abstract boolean onBackPressed();

    @Override
    public void onResult(Map<String, ? extends Object> result) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
        NativePageRegistry.INSTANCE.log("NativePage pop: " + route);
    }

    public final View createView(Context context) {
        // Must run before any other lifecycle method or getLifecycle, because lifecycleRegistry is
        // null until this line; calling createView again replaces the registry, so observers of
        // the old one stop receiving events.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        setView(createNativeView(context));
        // A subclass that overrides onViewCreated must call super, or the registry stays at
        // CREATED and never reaches STARTED.
        onViewCreated(getView());
        NativePageRegistry.INSTANCE.log("NativePage onCreateView: " + route);
        return getView();
    }

    public final Context getContext2() {
        return context;
    }

    public final Map<String, Object> getParams() {
        return params;
    }

    public final String getRoute() {
        return route;
    }

    public final View getView() {
        return view;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onDestroyView() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Removing this page as an activity result listener needs a live plugin binding; with no
        // activity attached, the binding is null and the step is skipped.
        ActivityPluginBinding activityBinding = NativePlugin.Companion.getActivityBinding();
        if (activityBinding != null)
            activityBinding.removeActivityResultListener(this);
        NativePageRegistry.INSTANCE.log("NativePage onDestroyView: " + route);
    }

    public void onPageInvisible() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        NativePageRegistry.INSTANCE.log("NativePage onPageInvisible: " + route);
    }

    public void onPageVisible() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        NativePageRegistry.INSTANCE.log("NativePage onPageVisible: " + route);
    }

    public void onViewCreated(View view) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        NativePageRegistry.INSTANCE.log("NativePage onViewCreate: " + route);
    }

    public final void setResultCallback(RouteResultCallback routeCallDelegate) {
        this.resultCallback = routeCallDelegate;
    }

    public final void setView(View view) {
        this.view = view;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
