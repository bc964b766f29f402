/*
 * Wraps a Flutter MethodChannel.Result so that only the first success or error reaches it; after
 * that the field is null and later replies are silently dropped.
 */
package t.channel.reply;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

import app.location.errors.ErrorInfo;

//只回复一次，之后的回复被忽略
public final class OneShotResult<T> {
    public MethodChannel.Result result;

    public OneShotResult(MethodChannel.Result result) {
        this.result = result;
    }

    public final void error(ErrorInfo e) {
        Intrinsics.checkNotNullParameter(e, "e");
        MethodChannel.Result result = this.result;
        if (result != null) {
            result.error(e.getCode(), e.getMessage(), e.getDetails());
        }
        // Cleared even when it was already null, so any second reply of either kind does nothing.
        this.result = null;
    }

    public final void success(T t) {
        MethodChannel.Result result = this.result;
        if (result != null) {
            result.success(t);
        }
        this.result = null;
    }
}
