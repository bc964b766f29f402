/*
 * Shows an exit dialog that either renders an exit web page in a WebView or, without an exit link,
 * shows a tappable fallback picture. A recommendation image may appear too, filled from the first
 * passed ad or from a cached or remote game picture. onCreate reads the arguments from newInstance
 * and derives the site id, exit link, size and whether to show the recommendation. onViewCreated
 * reports the impression, lays out the views, wires the buttons and installs the back-key handler.
 * Each close path sends a tracking event and dismisses, which also destroys the WebView.
 */
package ads.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.domain.ad.AdAction;
import com.torrono.sdk.ui.dialog.InteractiveWebDialog$1$1$_boostWeave;
import com.torrono.sdk.ui.dialog.InteractiveWebDialog$1$_boostWeave;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vendor.adkit.sdk.ColorIds;
import app.ads.sdk.ImageOptions;
import app.ads.sdk.LayoutIds;
import app.ads.sdk.ViewIds;
import app.ad.manager.AdManager;
import app.util2.DeviceInfo;
import app.ad.params.RequestParams;
import ad.support.CollectionUtils;
import ad.support.IntentLauncher;
import ad.support.LayoutConstraints;
import ad.support.Logger;
import ad.support.UrlParams;

public class InteractiveAdDialog extends androidx.appcompat.app.AppCompatDialogFragment {

    /**
     * Remote fallbacks for the three pictures, used only when the same file name is absent from
     * the offline image cache directory.
     */
    private static final String EXIT_PIC_IMAGE_URL = "http://media.example/client/res/icons/exit_pic.jpg";
    private static final String EGG_MACHINE_IMAGE_URL = "http://media.example/client/res/icons/egg_machine.png";
    private static final String BIG_WHEEL_IMAGE_URL = "http://media.example/client/res/icons/big_wheel.png";

    /**
     * Link templates: ${GAID} and ${COU} are replaced with DeviceInfo.getGaid and getCountryCode
     * before use.
     */
    private static final String FALLBACK_AD_URL = "https://gateway.example/api/adx/activity_redict/get_link2/fallback?cs_utm_source=fallback&cs_dyn_opt=1&cs_gaid=${GAID}&cs_intr_unitid=YOUR_UNIT_ID&cou=${COU}";
    private static final String LOTTERY_AD_URL = "https://play.example/lottery/?site=lottery&dyn_opt=1&gaid=${GAID}&country=${COU}";
    private static final String BIG_WHEEL_AD_URL = "https://play.example/luckydrawcms_copy/?dyn_opt=1&gaid=${GAID}&country=${COU}";

    /**
     * The two site ids onCreate chooses between. In onViewCreated 308 selects the egg machine
     * picture with the lottery link, and 293 selects the big wheel with its link.
     */
    private static final String SITE_ID_RECOVER = "308";
    private static final String SITE_ID_UPDATE = "293";

    private static final String SHOW_MODE_INTERACTIVE = "interactive";


    /**
     * Ads from the "ad" argument. Only the first is rendered or reported, and onAdClick clears the
     * list.
     */
    public List<AdContent> adList;
    public AdContent adContent;
    public AdClickListener clickListener;
    public WebView webView;
    /**
     * URL loaded in the WebView, or opened externally from the fallback picture when
     * useFallbackLink is set.
     */
    public String exitLink;

    /**
     * Width and height kept as strings. They form the web view ratio and are reset to "720" and
     * "376" when empty, "0" or not a number.
     */
    public String exitWidth;
    public String exitHeight;
    public ImageView adImage;
    public boolean useFallbackLink;
    public String siteId;
    /**
     * Whether the recommendation views are shown; onCreate clears it when the exit height is too
     * large for the screen.
     */
    public boolean showAd = true;

    /**
     * Both values are stored as Serializable under "ad" and "originalData", which onCreate reads
     * back.
     */
    public static InteractiveAdDialog newInstance(ArrayList<AdContent> ads, AdContent originalData) {
        Bundle args = new Bundle();
        args.putSerializable("ad", ads);
        args.putSerializable("originalData", originalData);
        InteractiveAdDialog fragment = new InteractiveAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing is derived: siteId stays null and the size strings stay null.
        if (getArguments() != null) {
            adList = (List<AdContent>) getArguments().getSerializable("ad");
            adContent = (AdContent) getArguments().getSerializable("originalData");

            if (adContent != null) {
                String link = this.adContent.getLink();
                String s = UrlParams.getQueryParam(link, "intr_siteid");
                // The shown site id is the other one of the two
                try {
                    // Example: intr_siteid=293 gives siteId "308", and 308 or any other number
                    // gives "293". A value that is not a number makes parseInt throw, and the
                    // catch picks "293".
                    int id = Integer.parseInt(s);
                    if (id != Integer.parseInt(SITE_ID_UPDATE)) {
                        siteId = SITE_ID_UPDATE;
                    } else {
                        siteId = SITE_ID_RECOVER;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    siteId = SITE_ID_UPDATE;
                }

                exitWidth = this.adContent.getExitWidth();
                // Replacing empty or "0" sizes keeps the later ratio string from holding an empty
                // or zero side.
                if (TextUtils.isEmpty(exitWidth) || exitWidth.equals("0")) exitWidth = "720";
                exitHeight = this.adContent.getExitHeight();
                if (TextUtils.isEmpty(exitHeight) || exitHeight.equals("0")) exitHeight = "376";
                exitLink = this.adContent.intrExitLink;
                if (TextUtils.isEmpty(exitLink)) {
                    //如果没返回 intrExitLink 则使用 fallback 方案，使用 pic 图文广告
                    useFallbackLink = true;
                    exitWidth = "720";
                    exitHeight = "376";
                    // The fallback link always comes with the fixed 720 by 376 size, whatever the
                    // ad supplied.
                    exitLink = FALLBACK_AD_URL
                            .replace("${GAID}", DeviceInfo.getGaid(getContext()))
                            .replace("${COU}", DeviceInfo.getCountryCode(getContext()));
                }
            } else {
                // Without original data the dialog takes the fallback path and the big wheel site.
                useFallbackLink = true;
                siteId = SITE_ID_UPDATE;
                exitWidth = "720";
                exitHeight = "376";
                exitLink = FALLBACK_AD_URL
                        .replace("${GAID}", DeviceInfo.getGaid(getContext()))
                        .replace("${COU}", DeviceInfo.getCountryCode(getContext()));
            }
            if (getContext() != null && getContext().getResources() != null) {
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                try {
                    int exitHeightInt = Integer.parseInt(exitHeight);
                    // Example: with a 2000 px tall screen the limit is 1400, so a height of 376
                    // shows the recommendation and 1500 hides it. A size that will not parse shows
                    // it and restores 720 by 376.
                    showAd = exitHeightInt < screenHeight * 0.7;
                } catch (Exception e) {
                    e.printStackTrace();
                    showAd = true;
                    exitWidth = "720";
                    exitHeight = "376";
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialogInteractiveWeb, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back closes the dialog and also finishes the host activity, like the confirm-close
        // button. Returning true consumes the key; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            Activity activity = getActivity();
            if (activity != null) activity.finish();

            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Impression trackers run only for a passed ad list and only when AdManager has an
        // AdAction, and the "imp" event is sent in that same case. Without a list the event is
        // sent for the original data instead.
        if (!CollectionUtils.isEmpty(adList)) {
            AdAction adAction = AdManager.INSTANCE.getAdAction();
            AdContent adContent = adList.get(0);
            if (adAction != null) {
                adAction.runReportImpTrackers(adContent.reqId, adContent.unitid, adContent.impTrackers, getTrackParams(SHOW_MODE_INTERACTIVE, adList.get(0)));
                EventTrack.INSTANCE.trackGameRecommend("imp", getTrackParams(SHOW_MODE_INTERACTIVE, adList.get(0)), "intr_exit_mg");
            }
        } else {
            EventTrack.INSTANCE.trackGameRecommend("imp", getTrackParams(SHOW_MODE_INTERACTIVE, adContent), "intr_exit_mg");
        }
        setWindowBackground();

        setCancelable(false);

        adImage = (ImageView) view.findViewById(ViewIds.recommendImage);

        ConstraintLayout rootContainer = view.findViewById(ViewIds.rootLayout);
        LayoutConstraints layoutConstraints = new LayoutConstraints(rootContainer);
        LayoutConstraints.Builder builder = layoutConstraints.getBuilder();
        builder.fillParentWidth(ViewIds.webView, ViewIds.rootLayout);
        // Example: 720 and 376 give the ratio string "h,720:376" for the web view, which fills the
        // parent width.
        builder.setDimensionRatio(ViewIds.webView, "h," + exitWidth + ":" + exitHeight);
        builder.alignTopToParent(ViewIds.closeButton, ViewIds.rootLayout);
        builder.alignEndToParent(ViewIds.closeButton, ViewIds.rootLayout);

        builder.constrainWidth(ViewIds.closeButton, (int) rootContainer.getWidth());
        builder.apply();

        // The fallback path hides the web view and shows the exit picture, from the offline cache
        // file if present or else from the remote URL. Tapping it opens exitLink outside the app.
        if (useFallbackLink) {
            ImageView imageView = view.findViewById(ViewIds.fallbackImage);

            view.findViewById(ViewIds.webView).setVisibility(View.INVISIBLE);


            File file = new File(DataModule.INSTANCE.getFileManager().getImageCacheOffLineFileDir(FlatAdSDK.appContext), "exit_pic.jpg");
            if (file.exists()) {
                FLog.INSTANCE.resource("=====存在===renderOutAd" + "exit_pic.jpg");
                (com.bumptech.glide.Glide.with(this)
                        .load(file)
                        .placeholder(ImageOptions.exitPicDefault))
                        .into(imageView);
            } else {
                FLog.INSTANCE.resource("=====不存在===renderOutAd" + "exit_pic.jpg");
                (com.bumptech.glide.Glide.with(this)
                        .load(EXIT_PIC_IMAGE_URL)
                        .placeholder(ImageOptions.exitPicDefault))
                        .into(imageView);
            }
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this::openExitLink);  //打开 fallback 广告
        } else {
            Logger.e("InteractiveWebDialog", " web width : " + exitWidth + " , height : " + exitHeight);
            webView = view.findViewById(ViewIds.webView);
            WebSettings webSettings = webView.getSettings();
            // The exit page relies on JavaScript, DOM storage and network images. From Lollipop
            // on, HTTP content inside an HTTPS page is allowed too.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // The first client lets the initial page load in place, then hands later navigations
            // to ExternalLinkWebViewClient.
            webView.setWebViewClient(new DialogWebViewClient(this));
            webView.loadUrl(exitLink);
        }
        view.findViewById(ViewIds.confirmCloseButton).setOnClickListener(this::onConfirmClose);
        view.findViewById(ViewIds.closeButton).setOnClickListener(this::onClose);
        // A non-empty ad list takes priority over the built-in pictures. Otherwise siteId picks
        // one, and any other value renders no recommendation.
        if (showAd) {
            showViews(view);
            if (adList != null && adList.size() > 0) {
                renderAd(adList.get(0));
            } else if (siteId.equals(SITE_ID_RECOVER)) {
                renderOutAd("egg_machine.png", LOTTERY_AD_URL
                        .replace("${GAID}", DeviceInfo.getGaid(getContext()))
                        .replace("${COU}", DeviceInfo.getCountryCode(getContext())));
            } else if (siteId.equals(SITE_ID_UPDATE)) {
                renderOutAd("big_wheel.png", BIG_WHEEL_AD_URL
                        .replace("${GAID}", DeviceInfo.getGaid(getContext()))
                        .replace("${COU}", DeviceInfo.getCountryCode(getContext())));
            }
        }

        // Runs last, after the layout and listeners are set, so back only works through onKey once
        // the view is ready.
        setKeyListener();
    }

    public final void showViews(View view) {
        view.findViewById(ViewIds.recommendTitle).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.recommendLabel).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.recommendBorder).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.recommendImage).setVisibility(View.VISIBLE);
    }

    /**
     * When getDialog() returns null no key listener is installed, so back is not intercepted by onKey.
     */
    public final void setKeyListener() {
        if (getDialog() == null) return;
        getDialog().setOnKeyListener(this::onKey);
    }

    public final void setWindowBackground() {
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(FlatAdSDK.appContext, ColorIds.dialogBackground)));
        }
    }

    public void setClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void dismiss() {
        // webView is set only on the web path, so the fallback path skips the destroy. It is
        // destroyed before the fragment is dismissed.
        if (webView != null) webView.destroy();
        super.dismiss();
    }

    public final void renderAd(AdContent adContent) {
        // Without an icon the image stays as the layout defines it, but the click handler is still
        // attached.
        if (adContent.icon != null) {
            com.bumptech.glide.Glide.with(this)
                    .load(adContent.icon.url)
                    .into(adImage);
        }
        adImage.setOnClickListener(v -> {
            onAdClick(adContent, v);
        });
    }

    /**
     * url is a file name, not a URL. It is looked up in the offline image cache and also picks the
     * remote fallback, so a name other than the two known ones loads no image but still gets the
     * click handler.
     */
    public final void renderOutAd(String url, String link) {
        FLog.INSTANCE.resource("========renderOutAd" + url);
        File file = new File(DataModule.INSTANCE.getFileManager().getImageCacheOffLineFileDir(FlatAdSDK.appContext), url);
        if (url.equals("big_wheel.png")) {
            if (file.exists()) {
                FLog.INSTANCE.resource("=====存在===renderOutAd" + url);
                (com.bumptech.glide.Glide.with(this)
                        .load(file)
                        .placeholder(ImageOptions.recommendDefault))
                        .into(adImage);
            } else {
                FLog.INSTANCE.resource("=====不存在===renderOutAd" + url);
                (com.bumptech.glide.Glide.with(this)
                        .load(BIG_WHEEL_IMAGE_URL)
                        .placeholder(ImageOptions.recommendDefault))
                        .into(adImage);
            }
        } else if (url.equals("egg_machine.png")) {
            if (file.exists()) {
                FLog.INSTANCE.resource("====存在====renderOutAd" + url);
                (com.bumptech.glide.Glide.with(this)
                        .load(file)
                        .placeholder(ImageOptions.recommendDefault))
                        .into(adImage);
            } else {
                FLog.INSTANCE.resource("=====不存在===renderOutAd" + url);
                (com.bumptech.glide.Glide.with(this)
                        .load(EGG_MACHINE_IMAGE_URL)
                        .placeholder(ImageOptions.recommendDefault))
                        .into(adImage);
            }
        }
        // adContent here is the field, not a parameter, so the click event carries the original
        // data passed to newInstance.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before dismiss, and the link is opened after it.
                EventTrack.INSTANCE.trackGameRecommend("click", getTrackParams(SHOW_MODE_INTERACTIVE, adContent), "intr_exit_mg");
                dismiss();
                IntentLauncher.openExternal(getContext(), link, null);
            }
        });
    }

    private void openExitLink(View v) {
        IntentLauncher.openExternal(getContext(), exitLink, null);
    }

    /**
     * Unlike onClose, this also finishes the host activity, matching the back key.
     */
    private void onConfirmClose(View v) {
        EventTrack.INSTANCE.trackGameRecommend("confirm_close", getTrackParams(SHOW_MODE_INTERACTIVE, adContent), "intr_exit_mg");
        dismiss();
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    private void onClose(View v) {
        EventTrack.INSTANCE.trackGameRecommend("close", getTrackParams(SHOW_MODE_INTERACTIVE, adContent), "intr_exit_mg");
        dismiss();
    }

    /**
     * The click event is sent only when the ad list is non-empty. The list is cleared after
     * dismiss. Internal links go to clickListener, which is skipped if unset, and every other link
     * is opened by IntentLauncher.openLink.
     */
    private void onAdClick(AdContent adContent, View v) {
        if (!CollectionUtils.isEmpty(adList)) {
            EventTrack.INSTANCE.trackGameRecommend("click", getTrackParams(SHOW_MODE_INTERACTIVE, adList.get(0)), "intr_exit_mg");
        }
        dismiss();
        adList.clear();
        if (IntentLauncher.isInternalLink(adContent.getLink())) {
            if (clickListener != null) clickListener.onAdClicked(adContent);
        } else {
            IntentLauncher.openLink(getContext(), adContent.getLink(), false, null);
        }
    }

    public Map<String, String> getTrackParams(String mode, AdContent adContent) {
        // getId is this fragment's container view id, passed along with the mode and ad.
        return RequestParams.buildAdEventParams(mode, adContent, getId());
    }

    public interface AdClickListener {

        void onAdClicked(AdContent adContent);
    }

    /**
     * Holds the dialog so onPageFinished can swap the client on its WebView.
     */
    public class DialogWebViewClient extends WebViewClient {

        private final InteractiveAdDialog dialog;

        public DialogWebViewClient(InteractiveAdDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Render-process loss is handed to an outside handler. That handler can reach
            // WebViewClient's behaviour through invokeSuperRenderProcessGone.
            return InteractiveWebDialog$1$_boostWeave.WebViewHookProxy_onRenderProcessGoneHook(this, view, detail);
        }

        /** WebViewClient's own answer, which the render-gone hook reports. */
        public static boolean invokeSuperRenderProcessGone(DialogWebViewClient client, WebView view, RenderProcessGoneDetail detail) {
            // Static so the outside handler, which receives the client as an argument, can reach
            // the private super call.
            return client.superRenderProcessGone(view, detail);
        }

        private boolean superRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps WebViewClient's default, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once the first page is loaded, further navigations open outside the dialog
            InteractiveAdDialog.getWebView(dialog).setWebViewClient(new ExternalLinkWebViewClient(this));
        }

        /**
         * After the first page has finished, every navigation is opened outside the app and never
         * loads in the dialog.
         */
        public class ExternalLinkWebViewClient extends WebViewClient {

            private final DialogWebViewClient parentClient;

            public ExternalLinkWebViewClient(DialogWebViewClient parentClient) {
                this.parentClient = parentClient;
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Same hand-off as in DialogWebViewClient, using a separate handler for this
                // client.
                return InteractiveWebDialog$1$1$_boostWeave.WebViewHookProxy_onRenderProcessGoneHook(this, view, detail);
            }

            public static boolean invokeSuperRenderProcessGone(ExternalLinkWebViewClient client, WebView view, RenderProcessGoneDetail detail) {
                return client.superRenderProcessGone(view, detail);
            }

            private boolean superRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                IntentLauncher.openExternal(parentClient.dialog.getContext(), url, null);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        }
    }

    /**
     * Static accessor that onPageFinished uses to reach the dialog's WebView.
     */
    public static WebView getWebView(InteractiveAdDialog dialog) {
        return dialog.webView;
    }

    /**
     * Static accessor for the dialog's original ad data.
     */
    public static AdContent getAdContent(InteractiveAdDialog dialog) {
        return dialog.adContent;
    }
}
