/*
 * Answers one pending Flutter method call with a ShareResult map for each outcome, always through
 * result.success, so Dart tells success, cancel and error apart by the "result" code.
 */
package app.facebook.share;

import io.flutter.plugin.common.MethodChannel;

public final class LinkShareCallback implements ShareCallback {
    public final MethodChannel.Result result;

    public LinkShareCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onCancel() {
        this.result.success(new ShareResult(ShareResult.CANCELED).toMap());
    }

    @Override
    public void onError(String s) {
        this.result.success(new ShareResult(ShareResult.ERROR, s).toMap());
    }

    @Override
    public void onSuccess(String message) {
        this.result.success(new ShareResult(ShareResult.SUCCESS, message).toMap());
    }
}
