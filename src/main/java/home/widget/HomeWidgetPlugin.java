/*
 * Flutter plugin that answers the "home_widget" method channel by forwarding widget pin and update
 * requests to HomeWidgetDelegate. onAttachedToEngine opens the channel and keeps the application
 * context, which every call then uses, and onDetachedFromEngine unhooks the handler. onMethodCall
 * reads string arguments, substitutes an empty string for any that are missing, calls the delegate
 * and replies true. The activity lifecycle callbacks only keep the current Activity reference up
 * to date.
 */
package home.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.widget.delegate.HomeWidgetDelegate;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class HomeWidgetPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  public MethodChannel channel;
  public Activity activity;
  public Context context;

  public void onAttachedToEngine(@NotNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    Log.i("HomeWidgetPlugin", "onAttachedToEngine called...");
    this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "home_widget");
    MethodChannel methodChannel = this.channel;
    // This cannot be null right after the assignment above; the same check in onDetachedFromEngine
    // throws if detach comes without an attach.
    if (methodChannel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
    }

    // From here on, channel calls arrive in onMethodCall until the handler is cleared on detach.
    methodChannel.setMethodCallHandler((MethodChannel.MethodCallHandler)this);
    Context applicationContext = flutterPluginBinding.getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "flutterPluginBinding.applicationContext");
    this.context = applicationContext;
  }

  public void onDetachedFromEngine(@NotNull FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    MethodChannel methodChannel = this.channel;
    if (methodChannel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
    }

    // Only the handler is cleared; channel and context stay set until a later attach replaces
    // them.
    methodChannel.setMethodCallHandler((MethodChannel.MethodCallHandler)null);
  }

  public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String tag;
    if (Intrinsics.areEqual(call.method, "requestPinAppWidget")) {
      Object value = call.argument("style");
      // A missing argument becomes ""; a non-String argument fails the cast below with
      // ClassCastException.
      if (value == null) {
        value = "";
      }

      String style = (String)value;
      value = call.argument("type");
      if (value == null) {
        value = "";
      }

      String type = (String)value;
      tag = "HomeWidgetPlugin";
      String message = "requestPinAppWidget style:" + style + ", type:" + type;
      Log.i(tag, message);
      // Pin requests go through the application context, not the Activity.
      HomeWidgetDelegate delegate = HomeWidgetDelegate.instance;
      Context currentContext = this.context;
      // Context is set only by onAttachedToEngine; a call before that throws
      // UninitializedPropertyAccessException.
      if (currentContext == null) {
        Intrinsics.throwUninitializedPropertyAccessException("context");
      }

      delegate.requestPinAppWidget(currentContext, style, type);
      result.success(true);
    } else if (Intrinsics.areEqual(call.method, "updateWidget")) {
      Object value = call.argument("style");
      if (value == null) {
        value = "";
      }

      String style = (String)value;
      value = call.argument("type");
      if (value == null) {
        value = "";
      }

      String type = (String)value;
      // appWidgetId must arrive as a String; a numeric id sent from Dart would fail the cast.
      value = call.argument("appWidgetId");
      if (value == null) {
        value = "";
      }

      String appWidgetId = (String)value;
      tag = "HomeWidgetPlugin";
      String message = "updateWidget style:" + style + ", type:" + type + ", appWidgetId:" + appWidgetId;
      Log.i(tag, message);
      HomeWidgetDelegate delegate = HomeWidgetDelegate.instance;
      Context currentContext = this.context;
      if (currentContext == null) {
        Intrinsics.throwUninitializedPropertyAccessException("context");
      }

      // Forwards all three values, any of which may be "", to the delegate's widget-added handler.
      delegate.dispatchWidgetAdded(currentContext, style, type, appWidgetId);
      result.success(true);
    } else {
      // Any other method name is reported back as not implemented.
      result.notImplemented();
    }

  }

  public void onAttachedToActivity(@NotNull ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Refreshed on reattach after a configuration change. The config-change detach leaves the old
    // reference in place; onDetachedFromActivity clears it.
    this.activity = binding.getActivity();
  }

  public void onDetachedFromActivityForConfigChanges() {
  }

  public void onReattachedToActivityForConfigChanges(@NotNull ActivityPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Same refresh as in onAttachedToActivity, here after a configuration change.
    this.activity = binding.getActivity();
  }

  public void onDetachedFromActivity() {
    this.activity = null;
  }
}
