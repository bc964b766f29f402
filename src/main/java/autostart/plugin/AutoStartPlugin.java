/*
 * A Flutter plugin that answers showGuide calls on the android_auto_start channel by opening a
 * guide activity chosen by device brand. The current Activity is stored by the activity-attach
 * callbacks and cleared on detach, and onMethodCall needs it to launch anything. DeviceBrand maps
 * the manufacturer string to a brand name. The reply is true only when a guide activity was
 * started, and any other method name gets notImplemented.
 */
package autostart.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorvirio.android_auto_start.HuaweiGuideActivity;
import com.dorvirio.android_auto_start.devices.OppoGuideActivity;

import device.brand.DeviceBrand;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.support.LocaleUtils;

/** AutoStartPlugin */
public final class AutoStartPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  public Activity activity;

  public void applyLocale(Context context, String localeName) {
    LocaleUtils.INSTANCE.setLocale(context, localeName);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one the Dart side uses.
    MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "android_auto_start");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromActivity() { activity = null; }

  @Override
  public void onDetachedFromActivityForConfigChanges() { activity = null; }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (!Intrinsics.areEqual(call.method, "showGuide")) {
      result.notImplemented();
      return;
    }

    String localeName = call.argument("localeName");
    DeviceBrand.Companion companion = DeviceBrand.Companion;
    // findBrand returns one of its listed names or an empty string, so an unknown manufacturer
    // reaches the final false reply.
    String brand = companion.findBrand(Build.MANUFACTURER);
    if (Intrinsics.areEqual(brand, "Huawei")) {
      if (activity == null) {
        return;
      }
      // Both brand branches need API 27 (O_MR1) or later. This one also requires
      // HuaweiGuideActivity to report a startup page for the activity.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && HuaweiGuideActivity.companion.hasStartupPage(activity)) {
        Intent intent = new Intent(activity, HuaweiGuideActivity.class);
        // The locale is applied to the activity before launch, and only when the call supplied a
        // localeName.
        if (localeName != null) {
          applyLocale(activity, localeName);
        }
        activity.startActivity(intent);
        result.success(true);
      } else {
        result.success(false);
      }
    } else if (Intrinsics.areEqual(brand, "OPPO")) {
      if (activity == null) {
        return;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        Intent intent = new Intent(activity, OppoGuideActivity.class);
        if (localeName != null) {
          applyLocale(activity, localeName);
        }
        activity.startActivity(intent);
        result.success(true);
      } else {
        result.success(false);
      }
    } else {
      result.success(false);
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
  }
}
