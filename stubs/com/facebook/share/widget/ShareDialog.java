// Stand-in of com.facebook.share.widget.ShareDialog (Facebook SDK): the share that the setting
// stub.facebook.share makes succeed (default), cancel or fail; shares are kept in FacebookStandIn.shares.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookStandIn;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class == contentType || SharePhotoContent.class == contentType;
    }

    @Override
    public void show(ShareContent content) {
        String mode = FacebookStandIn.setting("share", "success");
        String what = content instanceof ShareLinkContent ? "link " + ((ShareLinkContent) content).getContentUrl()
                : "photos " + ((SharePhotoContent) content).getPhotos().size();
        FacebookStandIn.shares.add(what + (content.getShareHashtag() == null ? "" : " " + content.getShareHashtag().getHashtag()));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if ("cancel".equals(mode)) callback.onCancel();
            else if ("error".equals(mode)) callback.onError(new FacebookException("share failed"));
            else callback.onSuccess(new Sharer.Result("post-" + FacebookStandIn.shares.size()));
        });
    }
}
