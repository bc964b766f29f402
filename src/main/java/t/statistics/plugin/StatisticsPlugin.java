/*
 * Serves the "feature_statistics" method channel. "flushLog" calls onStart on the LogListener from
 * ServiceLocator, and "report" turns the Dart arguments into one statistics event built through
 * EntryFactory. Each handled path answers success(null) whether or not an event was sent, so Dart
 * gets no sign of a skipped report.
 */
package t.statistics.plugin;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import app.log.model.LogListener;

import app.core.api.EntryFactory;
import app.core.api.EventBuilder;
import app.core.base.ServiceLocator;

public final class StatisticsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    @Override
    public void onAttachedToEngine(//加入flutter引擎时
            FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // The Dart side must call through "feature_statistics". The channel is stored in a
        // field so that onDetachedFromEngine can clear its handler.
        channel = new MethodChannel(binding.getBinaryMessenger(), "feature_statistics");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(//从flutter引擎中移除
            FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        if (channel != null) {
            channel.setMethodCallHandler(null);
            // Clearing the field lets a later attach create a fresh channel and makes a repeated
            // detach do nothing.
            channel = null;
        }
    }

    @Override // MethodCallHandler
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (Intrinsics.areEqual(method, "flushLog")) {//刷新log
            ServiceLocator.get(LogListener.class).onStart();
            result.success(null);
        } else if (Intrinsics.areEqual(method, "report")) {//发送统计数据
            report(call, result);
        } else {
            result.notImplemented();
        }
    }

    public final void report(MethodCall call, MethodChannel.Result result) {
        String code = call.argument("code");
        // Only a logPriority of exactly 1 changes the event; a missing value, or any other value
        // such as 2, leaves the builder's default.
        Integer priority = call.argument("logPriority");
        if (priority == null) {
            priority = 0;
        }
        int logPriority = priority.intValue();
        Integer percent = call.argument("percent");
        Map params = call.argument("params");
        // A missing, empty or whitespace-only code ends the call without reporting; for example, "
        // " is treated like null.
        if (!(code != null && !StringsKt.isBlank(code))) {
            result.success(null);
            return;
        }
        EntryFactory entryFactory = ServiceLocator.get(EntryFactory.class);
        // A missing factory or a null builder also ends the call quietly.
        EventBuilder builder = entryFactory == null ? null : entryFactory.createEntry(code);
        if (builder == null) {
            result.success(null);
            return;
        }
        if (logPriority == 1) {
            builder.withPriority(1);
        }
        boolean hasParams = false;
        // Empty maps are skipped, so putAll runs only when there are parameters to add.
        if (params != null && !(params.isEmpty())) {
            hasParams = true;
        }
        if (hasParams) {
            builder.putAll(params);
        }
        // percent chooses between reportPercent and a plain report, so exactly one of them runs
        // for each event.
        if (percent != null) {
            builder.reportPercent(percent);
        } else {
            builder.report();
        }
        result.success(null);
    }
}
