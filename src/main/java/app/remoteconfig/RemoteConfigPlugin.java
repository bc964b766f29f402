/*
 * Bridges a remote configuration manager to Flutter over the remote_config channel. onMethodCall
 * routes reads, refreshes and listener changes to ConfigManager.instance, and JsonElement results
 * leave through RemoteConfigCodec. Listeners are kept per "section#function" key in a lazily built
 * map, and the register, unregister and clear steps synchronize on that map while they work
 * through it. Each listener forwards updates back to Dart as an onFunctionUpdate call, which needs
 * the channel set in onAttachedToEngine. Detaching drops the handler and passes every stored
 * listener to ConfigManager.listen before emptying the map.
 */
package app.remoteconfig;

import com.google.gson.JsonElement;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.config.api.ConfigUpdateListener;

public final class RemoteConfigPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  public MethodChannel channel;
  /**
   * FunctionsMapFactory builds this on the first getFunctions call; it maps "section#function" to
   * the listener made for that pair.
   */
  public final Lazy functions$delegate = LazyKt.lazy(FunctionsMapFactory.INSTANCE);

  /**
   * @return {@link #functions$delegate} 中的监听器表
   */
  public final HashMap<String, ConfigUpdateListener> getFunctions() {
    return (HashMap<String, ConfigUpdateListener>) this.functions$delegate.getValue();
  }

  /**
   * 注册函数监听器
   * @param call {@link Map}
   */
  public final void registerFunctionListener(MethodCall call) {
    Object arguments = call.arguments;
    // Arguments that are not a map, or that lack string sectionKey and functionKey values, make
    // this a silent no-op; the caller still replies success.
    Map map = arguments instanceof Map ? (Map) arguments : null;
    if (null == map) {
      return;
    }
    Object sectionKey = map.get("sectionKey");
    String section = sectionKey instanceof String ? (String) sectionKey : null;
    Object functionKey = map.get("functionKey");
    String function = functionKey instanceof String ? (String) functionKey : null;
    if (null == section || null == function) {
      return;
    }
    // E.g. section "home" and function "banner" give "home#banner", the same key that
    // unregisterFunctionListener and clearListeners build or split.
    String key = section + "#" + function;
    synchronized (getFunctions()) {
      ConfigUpdateListener listener = (ConfigUpdateListener) getFunctions().get(key);
      // There is one listener per key: repeat registrations reuse it, so the map never holds two
      // for the same pair, while fetchAsync still runs on every call.
      if (null == listener) {
        listener = new ConfigUpdateListener() {
          @Override
          public void onConfigUpdate(String sectionKey, String functionKey, ConfigReader function) {
            Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
            Intrinsics.checkNotNullParameter(functionKey, "functionKey");
            Intrinsics.checkNotNullParameter(function, "function");
            MethodChannel methodChannel = RemoteConfigPlugin.this.channel;
            if (null == methodChannel) {
              Intrinsics.throwUninitializedPropertyAccessException("channel");
              throw null;
            }
            // Dart receives only the composed key captured at registration, not the callback's own
            // arguments or the ConfigReader.
            methodChannel.invokeMethod("onFunctionUpdate", MapsKt.mapOf(new Pair<>("key", key)));
          }
        };
        getFunctions().put(key, listener);
      }
      ConfigManager.instance.fetchAsync(section, function, listener);
    }
  }

  /**
   * 清除所有 functionListeners
   */
  public final void clearListeners() {
    if (getFunctions().isEmpty()) {
      return;
    }
    synchronized (getFunctions()) {
      for (Map.Entry entry : getFunctions().entrySet()) {
        String key = (String) entry.getKey();
        ConfigUpdateListener value = (ConfigUpdateListener) entry.getValue();
        // Keys are split back into section and function; a key that does not give exactly two
        // parts, e.g. "a#b#c" from a section containing '#', is skipped.
        List parts = StringsKt.split(key, new String[]{"#"}, false, 0);
        if (2 != parts.size()) {
          continue;
        } else {
          ConfigManager.instance.listen((String) parts.get(0), (String) parts.get(1), value);
        }
      }
    }
    // The map is emptied after every listener has been passed on, so a later register call builds
    // fresh listeners.
    getFunctions().clear();
  }

  /**
   * 解注册 Function 监听器
   * @param call {@code MethodCall}
   */
  public final void unregisterFunctionListener(MethodCall call) {
    Object arguments = call.arguments;
    Map map = arguments instanceof Map ? (Map) arguments : null;
    if (null == map) {
      return;
    }
    Object sectionKey = map.get("sectionKey");
    String section = sectionKey instanceof String ? (String) sectionKey : null;
    Object functionKey = map.get("functionKey");
    String function = functionKey instanceof String ? (String) functionKey : null;
    if (null == section || null == function) {
      return;
    }
    String key = section + "#" + function;
    synchronized (getFunctions()) {
      // remove returns null for a key that was never registered, so in that case nothing is passed
      // to ConfigManager.
      ConfigUpdateListener listener = (ConfigUpdateListener) getFunctions().remove(key);
      if (listener != null) {
        ConfigManager.instance.listen(section, function, listener);
      }
    }
  }

  /**
   * @param flutterPluginBinding [flutterPluginBinding]
   */
  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
    // StandardMethodCodec wrapping RemoteConfigCodec lets getFunction reply with a JsonElement
    // directly.
    MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "remote_config", new StandardMethodCodec(new RemoteConfigCodec()));
    this.channel = methodChannel;
    if (null == methodChannel) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      throw null;
    }
    methodChannel.setMethodCallHandler(this);
  }

  /**
   * @param binding [binding]
   */
  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    Intrinsics.checkNotNullParameter(binding, "binding");
    // Throws UninitializedPropertyAccessException if the plugin was never attached.
    MethodChannel methodChannel = this.channel;
    if (null == methodChannel) {
      Intrinsics.throwUninitializedPropertyAccessException("channel");
      throw null;
    }
    methodChannel.setMethodCallHandler(null);
    clearListeners();
  }

  /**
   * @param call   [call]
   * @param result [result]
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(result, "result");
    String str = call.method;
    if (null != str) {
      switch (str) {
        case "getAllConfig":
          result.success(ConfigManager.instance.getAppId());
          return;
        case "getFunction":
          Object arguments = call.arguments;
          // Missing or malformed arguments, or a config with no JSON, all reply success(null)
          // rather than an error.
          Map map = arguments instanceof Map ? (Map) arguments : null;
          if (null == map) {
            result.success(null);
            return;
          } else {
            Object sectionKey = map.get("sectionKey");
            String section = sectionKey instanceof String ? (String) sectionKey : null;
            Object functionKey = map.get("functionKey");
            String function = functionKey instanceof String ? (String) functionKey : null;
            if (null != section && null != function) {
              // The JsonElement is sent as it is, and RemoteConfigCodec flattens it into Dart
              // maps, lists and scalars.
              JsonElement configJson = ConfigManager.instance.getConfig(section, function).getJson();
              if (null == configJson) {
                result.success(null);
                return;
              } else {
                result.success(configJson);
                return;
              }
            }
          }
          result.success(null);
          return;
        case "fetchUpdate":
          // These replies carry no data and are sent as soon as checkInit or refresh returns.
          ConfigManager.instance.checkInit();
          result.success(null);
          return;
        case "registerFunctionUpdateListener":
          registerFunctionListener(call);
          result.success(null);
          return;
        case "unregisterFunctionUpdateListener":
          unregisterFunctionListener(call);
          result.success(null);
          return;
        case "resetConfig":
          ConfigManager.instance.refresh();
          result.success(null);
          return;
      }
    }
    // This is reached for a null method name as well as for any name not matched above.
    result.notImplemented();
  }
}
