/*
 * Exposes the share helper to Flutter over the "facebook_share" method channel and tracks the
 * current activity through the activity-aware lifecycle. Each share call first checks that the
 * Facebook app is installed. It then reads its arguments and hands them to FacebookShareHelper
 * with a callback that replies on the channel. Activity results reaching the registered listener
 * are forwarded to the helper so the Facebook SDK can report the share outcome.
 */
package app.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Objects;

/** FacebookSharePlugin */
public final class FacebookSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware {
  /// The MethodChannel that handles the communication between Flutter and native Android
  public MethodChannel channel;
  public Activity activity;

  private ActivityPluginBinding activityBinding;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "facebook_share");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // A null method name is answered as not implemented instead of reaching the switch.
    if (call.method == null) {
      result.notImplemented();
      return;
    }
    switch (call.method) {
      case "shareToFeedFacebookLink":
        try {
          // getPackageInfo throws NameNotFoundException when Facebook is absent. That exception,
          // and any RuntimeException such as one from a null activity, is sent back as a
          // successful reply holding an ERROR ShareResult map with the exception message.
          activity.getPackageManager().getPackageInfo(FacebookShareHelper.FACEBOOK_PACKAGE, PackageManager.GET_ACTIVITIES);
          shareLink(call, result);
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            result.success(new ShareResult(ShareResult.ERROR, ex.getMessage()).toMap());
        }
        break;
      case "shareToFacebookPhoto":
        try {
          activity.getPackageManager().getPackageInfo(FacebookShareHelper.FACEBOOK_PACKAGE, PackageManager.GET_ACTIVITIES);
          sharePhoto(call, result);
        } catch (PackageManager.NameNotFoundException | RuntimeException ex) {
          result.success(new ShareResult(ShareResult.ERROR, ex.getMessage()).toMap());
        }
        break;
      case "isInstallFB":
        // Unlike the share cases, nothing is caught here, so a missing activity makes
        // requireNonNull throw.
        result.success(FacebookShareHelper.INSTANCE.isFacebookInstalled(Objects.requireNonNull(activity)));
        break;
      default:
        result.notImplemented();
    }
  }

  public final void sharePhoto(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Absent argument keys come back as null, which the helper treats as no bitmap file or no
    // hashtag.
    String path = call.argument("path");
    String text = call.argument("hashTag");
    FacebookShareHelper.INSTANCE.sharePhoto(Objects.requireNonNull(activity), path, text, new PhotoShareCallback(result));
  }

  public final void shareLink(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    String quote = call.argument("quote");
    String contentUrl = call.argument("url");
    String hashTag = call.argument("hashTag");
    FacebookShareHelper.INSTANCE.shareLink(Objects.requireNonNull(activity), quote, contentUrl, hashTag, new LinkShareCallback(result));
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return FacebookShareHelper.INSTANCE.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    // Registered so the share dialog's activity results reach onActivityResult. The binding is
    // kept so the listener can be removed on detach.
    binding.addActivityResultListener(this);
    activity = binding.getActivity();
    activityBinding = binding;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    binding.addActivityResultListener(this);
    activity = binding.getActivity();
    activityBinding = binding;
  }

  @Override
  public void onDetachedFromActivity() {
    // The listener is removed before the binding and activity are dropped. Later share calls then
    // end in the catch path because activity is null.
    if (activityBinding != null) {
      activityBinding.removeActivityResultListener(this);
      activityBinding = null;
    }
    activity = null;
  }
}
