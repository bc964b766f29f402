/*
 * Exposes notification status and the settings page to Flutter over the
 * library_notifications_switch channel. Attaching stores the application context that onMethodCall
 * uses and detaching clears it, so calls that arrive without a context answer false or do nothing.
 * The actual checks go through CallMonitor.
 */
package app.notifications;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class NotificationsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  public Context context;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    this.context = binding.getApplicationContext();
    MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "library_notifications_switch");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // A new MethodChannel with the same messenger and name reaches the same registration, so
    // passing null removes this handler.
    new MethodChannel(binding.getBinaryMessenger(), "library_notifications_switch").setMethodCallHandler(null);
    this.context = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String method = call.method;
    if (Intrinsics.areEqual(method, "areNotificationsEnabled")) {
      Context context = this.context;
      result.success(Boolean.valueOf(null != context && CallMonitor.areNotificationsEnabled(context)));
    } else if (Intrinsics.areEqual(method, "openSettingsPage")) {
      try {
        Context context = this.context;
        if (null != context) {
          CallMonitor.openSettingsPage(context);
        }
        // Success is reported even when no context is held; only an exception from CallMonitor
        // becomes an error with code "Exception".
        result.success(null);
      } catch (Exception e) {
        result.error("Exception", e.getMessage(), null);
      }
    } else {
      result.notImplemented();
    }
  }
}
