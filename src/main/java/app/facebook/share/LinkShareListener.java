/*
 * Receives the Facebook SDK's outcome for a link share dialog and clears the helper's sharing
 * flag. It then reports the outcome first to the callback given at construction and then to every
 * entry in the helper's shared listener map.
 */
package app.facebook.share;

import com.facebook.FacebookException;

import java.util.Map;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public final class LinkShareListener implements FacebookCallback<Sharer.Result> {

    public final ShareCallback callback;

    public LinkShareListener(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(FacebookException error) {
        // The flag is cleared before any callback runs, so a callback may start a new share right
        // away.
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
    public void onSuccess(Sharer.Result result) {
        FacebookShareHelper.INSTANCE.setSharing(false);
        ShareCallback shareCallback = this.callback;
        if (shareCallback != null) {
            // result.getPostId() is read again for each receiver rather than stored once.
            shareCallback.onSuccess(result.getPostId());
        }
        for (Map.Entry<Integer, ShareCallback> entry : FacebookShareHelper.INSTANCE.getListeners().entrySet()) {
            // Map entries get the same post id as the per-call callback, in HashMap order. A null
            // post id reaches the channel as an empty message through ShareResult.toMap.
            entry.getValue().onSuccess(result.getPostId());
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
