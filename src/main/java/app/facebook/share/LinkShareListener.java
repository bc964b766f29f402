package app.facebook.share;

import com.facebook.FacebookException;

import java.util.Map;

import t.m.z_2;

/**
 * Each path clears the busy flag first, then notifies the request's callback, then every
 * registered listener. A callback may therefore start a new share.
 */
public final class LinkShareListener implements z_2<com.facebook.share.a> {

    public final ShareCallback callback;

    public LinkShareListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(FacebookException error) {
        FacebookShareHelper.INSTANCE.setSharing(false);
        ShareCallback shareCallback = this.callback;
        if (shareCallback != null) {
            shareCallback.onError(error.getMessage());
        }
        for (Map.Entry<Integer, ShareCallback> entry : FacebookShareHelper.INSTANCE.getListeners().entrySet()) {
            entry.getValue().onError(error.getMessage());
        }
    }

    @Override
    public void onSuccess(com.facebook.share.a result) {
        FacebookShareHelper.INSTANCE.setSharing(false);
        ShareCallback shareCallback = this.callback;
        if (shareCallback != null) {
            // result.a() is read again for each receiver rather than stored once.
            shareCallback.onSuccess(result.a());
        }
        for (Map.Entry<Integer, ShareCallback> entry : FacebookShareHelper.INSTANCE.getListeners().entrySet()) {
            entry.getValue().onSuccess(result.a());
        }
    }

    @Override
    public void onCancel() {
        FacebookShareHelper.INSTANCE.setSharing(false);
        ShareCallback shareCallback = this.callback;
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
        for (Map.Entry<Integer, ShareCallback> entry : FacebookShareHelper.INSTANCE.getListeners().entrySet()) {
            entry.getValue().onCancel();
        }
    }

}
