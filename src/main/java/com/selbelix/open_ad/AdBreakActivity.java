package com.selbelix.open_ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selbelix.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ads.placement.NativeAdPlacement;
import app.ads.AdManager;
import ad.analytics.AdEventTracker;
import app.ad.result.ShowAdResult;

/**
 * Full-screen page showing the launch layout. After a short delay it tries the
 * ad for the given placement, falls back to the backup ad, reports the result
 * and finishes itself.
 */
public final class AdBreakActivity extends androidx.appcompat.app.AppCompatActivity {

    public static final AdBreakLauncher launcher = new AdBreakLauncher(null);

    public AdBreakActivity() {
        super(R.layout.launch_screen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String placementIdExtra = intent == null ? null : intent.getStringExtra("extra_placement_id");

        boolean isPlacementIdEmpty;
        // A missing intent, a missing extra or an empty string all close the page without trying
        // any ad.
        if ((placementIdExtra == null || placementIdExtra.length() == 0)) {
            isPlacementIdEmpty = true;
        }
        else {
            isPlacementIdEmpty = false;
        }
        if (isPlacementIdEmpty) {
            finish();
            return;
        }

        // Defer the ad task so the launch layout has time to render first.
        AdBreakActivity activity = this;
        String placementId = placementIdExtra;
        // The handler keeps this activity for 2000 ms. loadAdAndFinish checks isFinishing because
        // the page may have closed in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadAdAndFinish(activity, placementId), 2000L);
    }

    /**
     * Because super is not called, Back never closes this page. It ends only through finish() in
     * onCreate or loadAdAndFinish.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回按键
    }

    /**
     * Tries the ad for {@code placementId}, falling back to the backup ad if that
     * fails, reports the result and finishes the activity. Does nothing if the
     * activity is already finishing.
     */
    public static final void loadAdAndFinish(AdBreakActivity activity, String placementId) {
        if (activity.isFinishing()) {
            return;
        }

        // First try the ad for the requested placement
        AdManager.Companion companion = AdManager.companion;
        AdManager defaultAdManager = companion.getInstance();
        Activity activityRef = activity;
        Pair<Boolean, String> loadResult = defaultAdManager.loadPlacement(placementId, activityRef);
        boolean adLoaded = (Boolean) loadResult.getFirst();

        // If that fails, fall back to the backup ad
        if (!adLoaded) {
            ShowAdResult fallbackResult = companion.getInstance().loadBackupInterstitial(activityRef);
            adLoaded = fallbackResult.isSuccess();

            loadResult = new Pair<>(adLoaded, fallbackResult.getReason());
        }

        if (adLoaded) {
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementId, "succ", null, null, null, null, 60, null);
            // The placement is marked shown only when either ad succeeded. A failure is reported
            // under the same placementId.
            NativeAdPlacement.companion.notifyListener(placementId, true);
        } else {
            AdEventTracker.trackInterstitialShow$default(AdEventTracker.INSTANCE, placementId, "fail", loadResult.getSecond(), null, null, null, 56, null);
        }

        // Finishes in every outcome, so the page never stays open after one attempt.
        activity.finish();
    }

    // ------------------------------------------------------------------
    // Nested launcher that builds the Intent for starting this page.
    // ------------------------------------------------------------------

    public static final class AdBreakLauncher {
        public AdBreakLauncher() {
        }

        public AdBreakLauncher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both launchers put placementId under extra_placement_id, the key that onCreate reads.
         */
        public final void start(Activity context, String placementId) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(placementId, "placementId");

            Intent intentToStart = new Intent((Context) context, AdBreakActivity.class);
            intentToStart.putExtra("extra_placement_id", placementId);
            Unit unused = Unit.INSTANCE;

            context.startActivity(intentToStart);
        }

        public final void startInNewTask(Context context, String placementId)
        {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(placementId, "placementId");

            Intent intentToStart = new Intent(context, AdBreakActivity.class);
            intentToStart.putExtra("extra_placement_id", placementId);
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here. start() uses the caller's task instead.
            intentToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Unit unused = Unit.INSTANCE;
            context.startActivity(intentToStart);
        }
    }
}
