/*
 * Builds Facebook share-dialog content for a link or a photo and shows it on the given activity
 * through a ShareDialog. Outcomes come back through one shared CallbackManager. A static isSharing
 * flag rejects a second share while a dialog is open. The flag is set just before show and is
 * cleared by the Link/PhotoShareListener callbacks or by handleActivityResult. The host must
 * forward activity results to handleActivityResult so the CallbackManager can dispatch them to the
 * listener registered for the dialog.
 */
package app.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.widget.ShareDialog;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.util.HashMap;


public final class FacebookShareHelper {

    public static final FacebookShareHelper INSTANCE = new FacebookShareHelper();
    /** The Facebook app's package id. */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * One CallbackManager is shared by every dialog: each dialog registers its listener on it, and
     * handleActivityResult feeds it the returned activity result.
     */
    public static final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Extra receivers keyed by integer. The share listeners notify every entry on success, error
     * and cancel, in addition to the per-call callback.
     */
    public static final HashMap<Integer, ShareCallback> listeners = new HashMap<>();

    public static HashMap<Integer, ShareCallback> getListeners() {
        return listeners;
    }

    public static boolean isSharing;

    public static void setSharing(boolean isSharing) {
        FacebookShareHelper.isSharing = isSharing;
    }

    // share link
    public void shareLink(final Activity activity, String quoteTitle, String quoteText, final String hashtagText, final ShareCallback callback) {
        // An overlapping share is rejected with an error to the callback. With a null callback the
        // call just returns and nothing is reported.
        if (isSharing) {
            if (callback != null) {
                callback.onError("facebook already open!");
            }
            return;
        }

        // set up link and quote share
        ShareLinkContent.Builder quoteLinkBuilder = new ShareLinkContent.Builder();

        if (quoteTitle != null) {
            // add quote text
            quoteLinkBuilder.setQuote(quoteTitle);
        }

        // quoteText is parsed as the content URL, not used as text. A null or empty value leaves
        // the link unset.
        if (quoteText != null && !quoteText.isEmpty()) {
            // add content link
            quoteLinkBuilder.setContentUrl(Uri.parse(quoteText));
        }

        if (hashtagText != null) {
            ShareHashtag.Builder hashTagBuilder = new ShareHashtag.Builder();
            hashTagBuilder.setHashtag(hashtagText);
            quoteLinkBuilder.setShareHashtag(hashTagBuilder.build());
        }

        ShareLinkContent linkContent = quoteLinkBuilder.build();

        FacebookDialogBase shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new LinkShareListener(callback));
        // The flag is set only when the dialog can show link content. Otherwise nothing is shown
        // and the callback is not invoked from here.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            isSharing = true;
            shareDialog.show(linkContent);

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
        SharePhoto.Builder sharePhotoBuilder = new SharePhoto.Builder();
        // loadBitmap returns null for a missing or undecodable file, and that null is passed to
        // setBitmap as is.
        if (shareUrl != null) {
            Bitmap bitmap = loadBitmap(shareUrl);
            sharePhotoBuilder.setBitmap(bitmap);
        }
        SharePhotoContent.Builder sharePhotoContentBuilder = new SharePhotoContent.Builder();
        sharePhotoContentBuilder.addPhoto(sharePhotoBuilder.build());

        // add hashtag
        if (hashtagText != null) {
            ShareHashtag.Builder hashTagBuilder = new ShareHashtag.Builder();
            hashTagBuilder.setHashtag(hashtagText);
            sharePhotoContentBuilder.setShareHashtag(hashTagBuilder.build());
        }
        FacebookDialogBase shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new PhotoShareListener(callback));
        if(ShareDialog.canShow(SharePhotoContent.class)) {
            isSharing = true;
            shareDialog.show(sharePhotoContentBuilder.build());
        }
    }

    /**
     * Treats url as a local file path. Returns null when the file does not exist, when
     * BitmapFactory cannot decode it, or when an exception is caught and printed.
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
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, PackageManager.GET_ACTIVITIES);
            installed = true;
        }catch (PackageManager.NameNotFoundException | RuntimeException ex) {
            installed = false;
        }
        return installed;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared for every result, whatever its request code, before dispatch. The
        // return value tells whether the CallbackManager handled the result.
        isSharing = false;
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
