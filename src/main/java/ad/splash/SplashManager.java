/*
 * Keeps one splash dialog at a time in static state and shows or dismisses it on the activity's UI
 * thread. showDialog remembers the activity weakly, then builds a SplashDialog when the ad
 * holder's config enables ads, or a plain white dialog otherwise; both builders first dismiss any
 * previous dialog. When the dialog appears, the show listener reports the fixed duration to the
 * callback and starts the SplashDialog animation. dismissDialog can fall back to the remembered
 * activity and skips dialogs that are not showing and activities that are finishing or destroyed.
 * It fills the progress bar and dismisses after a 500 ms delay, or at once for a plain dialog when
 * the callback declines.
 */
package ad.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import java.lang.ref.WeakReference;

import ad.splash.res.ResourceIds;
import ad.splash.res.SplashLayouts;

public class SplashManager {

    /**
     * The single current dialog; the create methods replace it and a successful dismiss sets it to
     * null.
     */
    public static Dialog dialog;
    /**
     * Optional; when null, no duration or fallback is reported and dismissDialog takes its
     * non-callback branch.
     */
    public static SplashCallback listener;

    /**
     * A weak reference, so the manager does not keep the activity alive; dismissDialog uses it
     * when called with a null activity.
     */
    public static WeakReference<Activity> activityRef;

    public static void showSplash(Activity activity, String slogan, SplashConfig config) {
        createSplashDialog(activity, slogan, config);
    }

    public static void showPlainDialog(Activity activity, String slogan) {
        createPlainDialog(activity, slogan);
    }

    public static Dialog getDialog() {
        return dialog;
    }

    public static Dialog setDialog(Dialog dialog) {
        SplashManager.dialog = dialog;
        return dialog;
    }

    /**
     * Does nothing when no callback is set.
     */
    public static void notifyListener(Activity activity, String slogan) {
        if (listener != null) {
            listener.onFallbackShow(activity, slogan);
        }
    }

    public static void showDialog(final Activity activity, final String slogan) {
        if (activity == null) return;
        // Stored before posting, so a dismiss requested right after can still find the activity.
        activityRef = new WeakReference<>(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialog at all.
                if (activity.isFinishing()) {
                    return;
                }

                final AdHolder adHolder = SplashState.getAdHolder();
                // With no holder the config is null, which selects the plain dialog and skips
                // onResult.
                final SplashConfig config = adHolder != null ? adHolder.buildConfig() : null;
                if (config != null && config.isAdEnabled()) {
                    showSplash(activity, slogan, config);
                } else {
                    showPlainDialog(activity, slogan);
                }
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface di) {
                        // 通过Listener的方式通知外部回调
                        if (listener != null && config != null) {
                            // Reports fixedDuration even when the config animates with
                            // defaultDuration.
                            listener.onResult(config.fixedDuration());
                        }
                        // Only a SplashDialog resets the closed flag and starts its progress; a
                        // plain dialog has no animation.
                        if (di instanceof SplashDialog) {
                            SplashState.closed = false;
                            ((SplashDialog) di).startAnimator();
                        }
                    }
                });
                if (!getDialog().isShowing()) {
                    getDialog().show();
                }
            }
        });
    }

    public static void dismissDialog(final Activity activity, final boolean force) {
        Activity local = activity;
        if (local == null) {
            WeakReference<Activity> reference = activityRef;
            if (reference == null) {
                return;
            }
            local = reference.get();
        }
        if (local == null) {
            return;
        }

        final Activity currentActivity = local;
        local.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                boolean destroyed;
                // isDestroyed exists only from API 17; earlier versions rely on isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    destroyed = currentActivity.isDestroyed();
                } else {
                    destroyed = false;
                }
                if (currentActivity.isFinishing() || destroyed) {
                    return;
                }
                // For a SplashDialog both branches do the same; the callback's answer only decides
                // whether a plain dialog is dismissed after 500 ms or at once.
                if (listener != null && listener.shouldDismiss(currentActivity, force)) {
                    if (getDialog() instanceof SplashDialog) {
                        ((SplashDialog) getDialog()).finishProgress();
                    }
                    // The 500 ms delay keeps the full bar visible; the dialog is read again when
                    // the delay ends, and exceptions from dismissing are ignored.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (getDialog() != null) {
                                    getDialog().dismiss();
                                    setDialog(null);
                                }
                            } catch (Exception ex) {
                            }
                        }

                    }, 500);
                } else {
                    if (getDialog() instanceof SplashDialog) {
                        ((SplashDialog) getDialog()).finishProgress();
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getDialog() != null) {
                                        getDialog().dismiss();
                                        setDialog(null);
                                    }
                                } catch (Exception ex) {
                                }
                            }

                        }, 500);
                    } else {
                        // A plain dialog with no callback, or one whose callback declined, is
                        // dismissed at once without a delay.
                        getDialog().dismiss();
                        setDialog(null);
                    }
                }
            }

        });
    }

    /**
     * Builds the dialog without showing it; showDialog installs the show listener and shows it.
     */
    public static void createSplashDialog(Activity activity, String slogan, SplashConfig config) {
        dismissQuietly();
        dialog = new SplashDialog(activity, slogan, config);
    }

    public static void createPlainDialog(Activity activity, String slogan) {
        // Dismissing here first keeps at most one splash window open per replacement.
        dismissQuietly();
        // 默认的利用基础activity
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        // Must come before setContentView, as with SplashDialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 配置
        dialog.setCancelable(false);
        // Opaque white, unlike SplashDialog's transparent background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.argb(255, 255, 255, 255));
        }
        dialog.setContentView(SplashLayouts.splashDialog);
        final TextView textView = dialog.findViewById(ResourceIds.slogan);
        // Unlike SplashDialog, this checks for a null slogan.
        if (textView != null && slogan != null && !slogan.isEmpty()) {
            textView.setText(slogan);
        }

        // Relies on the static dialog already having its content view, so this runs after
        // setContentView.
        addNativeAdView();
    }

    /**
     * Places the ad the same way as SplashDialog.addNativeAd, but in the static dialog.
     */
    public static void addNativeAdView() {
        AdHolder adHolder = SplashState.getAdHolder();
        if (adHolder != null) {
            NativeAdView nativeAdView = adHolder.createView();
            if (nativeAdView != null) {
                ConstraintLayout adContainer = dialog.findViewById(ResourceIds.adContainer);

                ConstraintLayout.LayoutParams adLayoutParams =
                        new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                adLayoutParams.startToStart = 0;
                adLayoutParams.endToEnd = 0;
                adLayoutParams.topToTop = 0;
                adLayoutParams.topMargin = 15;

                adContainer.addView(nativeAdView, adLayoutParams);
            }
        }
    }

    public static void dismissQuietly() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Reached only if dismiss does not throw; otherwise the exception is ignored and
                // the field keeps the old dialog.
                dialog = null;
            }
        } catch (Exception ex) {
        }
    }

}
