/*
 * Shows a full-screen splash with a slogan, an optional native ad and a progress bar that fills
 * over a configured duration. onCreate sets up the window, creates the handler, adds the ad, then
 * builds the animator and registers an ad listener; the animator only runs once startAnimator is
 * called from the manager's show listener. The splash closes either when the animation ends or
 * when an ad placement reports a usable ad, but never before the configured minimum show time.
 * Closing fills the bar, sets the shared SplashState.closed flag and posts a handler message;
 * dismiss detaches the ad listener and drops pending messages.
 */
package ad.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvirio.feature.ad.mediator.publish.NativeAdView;

import kotlin.text.StringsKt;

import common.base.util.core.debug.log.Logger;

import ad.splash.res.ResourceIds;
import ad.splash.res.SplashLayouts;

public final class SplashDialog extends Dialog {

    public final Activity activity;
    public final String slogan;

    public final SplashConfig config;
    /**
     * Created in onCreate and set to null in dismiss; every post checks for null, so nothing is
     * scheduled after dismissal.
     */
    public SplashHandler handler;
    /**
     * Created in startProgressAnimation and set to null after cancelling, so startAnimator does
     * nothing once the splash is closing.
     */
    public ValueAnimator animator;

    public SplashDialog(Activity activity, String slogan, SplashConfig cfg) {
        // A full-screen black no-title theme; the window is reconfigured in onCreate.
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        this.activity = activity;
        this.slogan = slogan;
        this.config = cfg;
    }

    public final Activity getActivity() {
        return activity;
    }

    /**
     * When ads are disabled, no animator is created and no listener is registered, so the bar
     * stays still and ad events cannot close the dialog.
     */
    public final void startProgress() {
        if (SplashState.getAdHolder().buildConfig().isAdEnabled()) {
            final ProgressBar progressBar = findViewById(ResourceIds.progressBar);
            startProgressAnimation(progressBar);

            registerAdListener();
        }
    }

    public final void finishProgress() {
        // Cancelling a started animator also calls onAnimationEnd below, which reaches closeNow
        // through finishSplash.
        if (animator != null) animator.cancel();
        animator = null;

        final ProgressBar progressBar = findViewById(ResourceIds.progressBar);
        progressBar.setProgress(100);
    }

    public final void closeAfterMinTime() {
        // Measured from the SplashTimer start time, not from when this dialog appeared.
        long showTime = System.currentTimeMillis() - SplashTimer.INSTANCE.getStartTime();
        // Example: minShowTime 3000 and showTime 1200 take the else branch and post message 102
        // after 1800 ms; showTime 3500 closes at once.
        if (showTime >= config.minShowTime()) {
            Logger.DebugLogger("wdw-ad-splash", "splashDialog ad loaded, close splash immediately " + config.minShowTime() + ", showTime = " + showTime);
            closeNow();
        } else {
            Logger.DebugLogger("wdw-ad-splash", "splashDialog ad loaded, delay to close splash");
            long delayTime = config.minShowTime() - showTime;
            // After dismiss the handler is null, so a late ad event schedules nothing.
            if (handler != null) {
                // message 102: close once the minimum show time has passed
                handler.sendEmptyMessageDelayed(102, delayTime);
            }
        }
    }

    public final void addNativeAd() {
        AdHolder adHolder = SplashState.getAdHolder();
        // No holder or no ad view leaves the container empty.
        if (adHolder != null) {
            NativeAdView nativeAdView = adHolder.createView();
            if (nativeAdView != null) {
                ConstraintLayout adContainer = findViewById(ResourceIds.adContainer);

                ConstraintLayout.LayoutParams adLayoutParams =
                        new ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                // 0 is ConstraintLayout's parent id, so the ad is centred horizontally and pinned
                // to the top of the container with a 15-pixel margin.
                adLayoutParams.startToStart = 0;
                adLayoutParams.endToEnd = 0;
                adLayoutParams.topToTop = 0;
                adLayoutParams.topMargin = 15;

                adContainer.addView(nativeAdView, adLayoutParams);
            }
        }
    }

    /**
     * Configures the animator but does not start it; startAnimator does that once the dialog is
     * shown.
     */
    public final void startProgressAnimation(ProgressBar progressBar) {
        animator = ValueAnimator.ofInt(0, 100);
        long duration;
        // Example: isFixedDuration true with fixedDuration 5000 fills the bar over five seconds;
        // otherwise defaultDuration is used.
        if (config.isFixedDuration()) {
            duration = config.fixedDuration();
        } else {
            duration = config.defaultDuration();
        }
        if (animator != null) {
            animator.addUpdateListener(valueAnimator -> {
                // Updates that arrive after the dialog stops showing are ignored.
                if (!SplashDialog.this.isShowing()) {
                    return;
                }
                // Uses the linear fraction, not the animated int: a fraction of 0.37 gives a
                // progress of 37.
                int progressValue = (int) (valueAnimator.getAnimatedFraction() * 100);
                progressBar.setProgress(progressValue);
            });
        }
        if (animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    progressBar.setVisibility(View.VISIBLE);
                    Logger.DebugLogger("wdw-ad-splash", "anim start...duration = " + duration);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Logger.DebugLogger("wdw-ad-splash", "anim end...notifyDismissDialog");
                    // A finished fill closes immediately, without the minimum-time wait used for
                    // ad events.
                    finishSplash(SplashDialog.this);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if (animator != null) {
            animator.setInterpolator(new LinearInterpolator());
        }
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    /**
     * Ad events close the splash through closeAfterMinTime, so the minimum show time still
     * applies.
     */
    public final void registerAdListener() {
        SplashState.getAdHolder().setListener(new AdListener2() {
            @Override
            public void onEvent(String placement, AdInfo adInfo, boolean result) {
                // Case-sensitive suffix match: an interstitial closes on success, or on failure if
                // its info still reports ready.
                if (StringsKt.endsWith(placement, "interstitial", false)) {
                    if (result) {
                        closeOnAdLoaded(SplashDialog.this);
                    } else {
                        if (adInfo != null && adInfo.isReady()) {
                            closeOnAdLoaded(SplashDialog.this);
                        }
                    }
                }
                // An app-open ad must succeed and be valid and unexpired; any other placement is
                // ignored.
                if ("app_open".equals(placement)) {
                    if (result && adInfo != null && adInfo.isValid() && !adInfo.isExpired()) {
                        closeOnAdLoaded(SplashDialog.this);
                    }
                }
            }
        });
    }

    /**
     * Static bridges that let the anonymous listeners call back into their dialog.
     */
    public static void finishSplash(SplashDialog owner) {
        owner.closeNow();
    }

    public static void closeOnAdLoaded(SplashDialog owner) {
        owner.closeAfterMinTime();
    }

    /**
     * Fills the bar and marks the splash closed; the show listener in SplashManager resets the
     * flag to false.
     */
    public final void closeNow() {
        if (animator != null) animator.cancel();
        animator = null;

        final ProgressBar progressBar = findViewById(ResourceIds.progressBar);
        progressBar.setProgress(100);

        SplashState.closed = true;
        if (handler != null) {
            // message 103: finish the splash after the progress has been shown full
            handler.sendEmptyMessageDelayed(103, 1550);
        }
    }

    /**
     * The ad listener is cleared first so later ad events cannot call back into a dismissed
     * dialog.
     */
    @Override
    public void dismiss() {
        // Nothing is released when the dialog is not showing.
        if (isShowing()) {
            SplashState.getAdHolder().clearListener();

            if (animator != null) {
                animator.cancel();
            }
            animator = null;
            if (handler != null) {
                // Drops pending 102 and 103 messages so none fires after dismissal.
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.DebugLogger("wdw-ad-splash", "run new splash dialog");

        final Window window = getWindow();
        if (window != null) {
            // Window features must be requested before setContentView, which is why this comes
            // first.
            window.requestFeature(Window.FEATURE_NO_TITLE);

        }
        // Back presses cannot close the splash; it closes only through code.
        setCancelable(false);
        if (window != null) {
            // fully transparent white
            window.setBackgroundDrawable(new ColorDrawable(16777215));
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // On API 21 and above, the window draws its own status bar and colours it opaque white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (window != null) {
                window.setStatusBarColor(Color.argb(255, 255, 255, 255));
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(SplashLayouts.splashDialog);

        // Created before addNativeAd and startProgress, so ad callbacks registered there can
        // already post delayed messages.
        handler = new SplashHandler(SplashDialog.this);

        final TextView textView = findViewById(ResourceIds.slogan);
        // An empty slogan keeps whatever text the layout defines.
        if (textView != null && slogan.length() > 0) {
            textView.setText(slogan);
        }

        addNativeAd();

        startProgress();
    }

    /**
     * Called from the show listener, so the fill duration counts from when the dialog is visible;
     * does nothing when ads are disabled.
     */
    public final void startAnimator() {
        if (animator != null) animator.start();
    }
}
