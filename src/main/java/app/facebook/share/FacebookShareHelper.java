package app.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.internal.a0_2;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.util.HashMap;

import t.m.y_2;

/**
 * All state is static, so one busy flag and one listener map cover every share in the process.
 */
public final class FacebookShareHelper {

    public static final FacebookShareHelper INSTANCE = new FacebookShareHelper();

    public static final y_2 callbackManager = y_2.a.a();

    /**
     * Every entry hears every share outcome, in addition to the callback passed with the request.
     */
    public static final HashMap<Integer, ShareCallback> listeners = new HashMap<>();

    public static HashMap<Integer, ShareCallback> getListeners() {
        return listeners;
    }

    /**
     * Set only just before a dialog is shown. It is cleared by the share listeners and by any
     * activity result.
     */
    public static boolean isSharing;

    public static void setSharing(boolean isSharing) {
        FacebookShareHelper.isSharing = isSharing;
    }

    // share link
    public void shareLink(final Activity activity, String quoteTitle, String quoteText, final String hashtagText, final ShareCallback callback) {
        // A request while a dialog is open fails at once. The earlier request's result stays
        // pending.
        if (isSharing) {
            if (callback != null) {
                callback.onError("facebook already open!");
            }
            return;
        }

        // set up link and quote share
        ShareLinkContent.a quoteLinkBuilder = new ShareLinkContent.a();

        if (quoteTitle != null) {
            // add quote text
            quoteLinkBuilder.p(quoteTitle);
        }

        // A null or empty URL adds no content link; the quote and hashtag still apply.
        if (quoteText != null && !quoteText.isEmpty()) {
            // add content link
            quoteLinkBuilder.h(Uri.parse(quoteText));
        }

        if (hashtagText != null) {
            ShareHashtag.a hashTagBuilder = new ShareHashtag.a();
            hashTagBuilder.e(hashtagText);
            quoteLinkBuilder.m(hashTagBuilder.a());
        }

        ShareLinkContent linkContent = quoteLinkBuilder.n();

        a0_2 shareDialog = new com.facebook.share.c.a(activity);

        shareDialog.h(callbackManager, new LinkShareListener(callback));
        // If this content type cannot be shown, no dialog opens, the flag stays false and the
        // callback is never invoked.
        if(com.facebook.share.c.a.j_3.d(ShareLinkContent.class)) {
            // Set before showing, so a request arriving while the dialog opens is rejected.
            isSharing = true;
            shareDialog.j(linkContent);

        }


    }

    // share photo
    public void sharePhoto(final Activity activity, String shareUrl, final String hashtagText, final ShareCallback callback) {
        if (isSharing) {
            if (callback != null) {
                callback.onError("facebook already open!");
            }
            return;
        }
        // set up photo share
        SharePhoto.a sharePhotoBuilder = new SharePhoto.a();
        if (shareUrl != null) {
            // This may be null for a missing or undecodable file, and it is passed to the builder
            // unchanged.
            Bitmap bitmap = loadBitmap(shareUrl);
            sharePhotoBuilder.k(bitmap);
        }
        SharePhotoContent.a sharePhotoContentBuilder = new SharePhotoContent.a();
        sharePhotoContentBuilder.n(sharePhotoBuilder.d());

        // add hashtag
        if (hashtagText != null) {
            ShareHashtag.a hashTagBuilder = new ShareHashtag.a();
            hashTagBuilder.e(hashtagText);
            sharePhotoContentBuilder.m(hashTagBuilder.a());
        }
        a0_2 shareDialog = new com.facebook.share.c.a(activity);

        shareDialog.h(callbackManager, new PhotoShareListener(callback));
        if(com.facebook.share.c.a.j_3.d(SharePhotoContent.class)) {
            isSharing = true;
            shareDialog.j(sharePhotoContentBuilder.p());
        }
    }

    /**
     * Treats the argument as a local file path. It returns null when the file does not exist,
     * cannot be decoded or throws.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            File file = new File(url);
            if (file.exists()) {
                bm = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }

    public boolean isFacebookInstalled(Activity activity) {
        // check if Facebook installed
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("www.facebook.com", PackageManager.GET_ACTIVITIES);
            installed = true;
        }catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            installed = false;
        }
        return installed;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for any result, even unrelated request codes, so that a later share is not
        // blocked.
        isSharing = false;
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
