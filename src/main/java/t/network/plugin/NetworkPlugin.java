/*
 * Serves a "feature_network" method channel that answers two Dart queries from the NetworkConfig
 * held by ServiceLocator. onAttachedToEngine must run first, because it creates the channel and
 * registers this object as its handler. onDetachedFromEngine removes the handler but keeps the
 * channel object. onMethodCall dispatches by method name to the two reply methods, and each looks
 * up NetworkConfig again on every call before sending one value back.
 */
package t.network.plugin;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.network.params.config.NetworkConfig;

import app.core.base.ServiceLocator;

public final class NetworkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(//加入flutter引擎时
            FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "feature_network");
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
        }
    }

    @Override
    public void onDetachedFromEngine(//脱离flutter引擎时
            FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        } else {
            // Detaching before any attach leaves channel null, so this path throws.
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
        }
    }

    @Override // MethodCallHandler
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (Intrinsics.areEqual(method, "getPublicParams")) {//获取公共参数
            replyPublicParams(result);
        } else if (Intrinsics.areEqual(method, "getBucket")) {//获取数据桶
            replyBucket(result);
        } else {
            // Any other method name is reported to Dart as not implemented rather than as an
            // error.
            result.notImplemented();
        }
    }

    public final void replyPublicParams(MethodChannel.Result result) {
        // Looked up on each call rather than cached, so the reply reflects whatever NetworkConfig
        // the locator holds at that moment; the value is passed to Dart as returned.
        NetworkConfig config = ServiceLocator.get(NetworkConfig.class);
        result.success(config.getParams());
    }

    public final void replyBucket(MethodChannel.Result result) {
        NetworkConfig config = ServiceLocator.get(NetworkConfig.class);
        result.success(config.getBucket());
    }
}
