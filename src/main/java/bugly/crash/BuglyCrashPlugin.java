/*
 * Bridges a Flutter method channel named "bugly_crashreport" to the Bugly crash-reporting SDK.
 * onAttachedToEngine stores the application context and registers this plugin as the channel's
 * handler. onMethodCall dispatches on the method name, checks the arguments, calls CrashReport or
 * BuglyLog, and answers the result. Several branches pass the stored context to Bugly, so they
 * rely on attachment having run first.
 */
package bugly.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public final class BuglyCrashPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Set only in onAttachedToEngine and null before that. The setAppChannel, putUserData, setUserId
   * and setUserSceneTag branches all hand it to CrashReport.
   */
  public Context context;

  /**
   * Posts nothing when "detail" is missing. Its caller still answers success(null) either way. A
   * missing "name" falls back to "DartException", while a null message or data map is passed on
   * unchanged.
   */
  public final void reportException(MethodCall call) {
    String detail = call.argument("detail");
    if (detail == null) {
      return;
    }
    String name = call.argument("name");
    // 4: exception category passed to Bugly
    CrashReport.postException(4,
      name == null ? "DartException" : name,
      call.<String>argument("message"), detail, call.<Map<String, String>>argument("data"));
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    context = binding.getApplicationContext();
    MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "bugly_crashreport");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String method = call.method;
    if (method != null) {
      // Each handled case answers the result and returns, so only unlisted names fall through to
      // notImplemented.
      switch (method) {
        case "reportDartException": {
          reportException(call);
          result.success(null);
          return;
        }
        case "setAppChannel": {
          String channel = call.argument("channel");
          // A null or empty channel answers false and Bugly is never called.
          if (channel != null && !channel.isEmpty()) {
            CrashReport.setAppChannel(context, channel);
            result.success(true);
          } else {
            result.success(false);
          }
          return;
        }
        case "putUserData": {
          String key = call.argument("key");
          String value = call.argument("value");
          // The key must be non-empty, but an empty value string is accepted; only a null value is
          // rejected.
          if (key == null || key.isEmpty() || value == null) {
            result.success(false);
          } else {
            CrashReport.putUserData(context, key, value);
            result.success(true);
          }
          return;
        }
        case "log": {
          Integer level = call.argument("level");
          String tag = call.argument("tag");
          String logs = call.argument("logs");
          // Levels 1 to 5 map to error, warn, info, debug and verbose. A null or out-of-range
          // level such as 0 logs nothing but still answers true.
          if (level != null) {
            switch (level) {
              case 1:
                BuglyLog.e(tag, logs);
                break;
              case 2:
                BuglyLog.w(tag, logs);
                break;
              case 3:
                BuglyLog.i(tag, logs);
                break;
              case 4:
                BuglyLog.d(tag, logs);
                break;
              case 5:
                BuglyLog.v(tag, logs);
                break;
              default:
                break;
            }
          }
          result.success(true);
          return;
        }
        case "setUserId": {
          String userId = call.argument("userId");
          if (userId != null && !userId.isEmpty()) {
            CrashReport.setUserId(context, userId);
            result.success(true);
          } else {
            result.success(false);
          }
          return;
        }
        case "setUserSceneTag": {
          Integer sceneTag = call.argument("sceneTag");
          // A missing scene tag answers false without calling Bugly.
          if (sceneTag != null) {
            CrashReport.setUserSceneTag(context, sceneTag);
            result.success(true);
          } else {
            result.success(false);
          }
          return;
        }
        default:
          break;
      }
    }
    // Reached for a null method name or any name that no case matches.
    result.notImplemented();
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {}
}
