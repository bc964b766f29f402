/*
 * Shows a full-screen athkar alarm card over the lock screen, filled from the launching intent's
 * extras (title, subtitle, button text, a video or background asset, a cover color), with either a
 * native ad or an ad/VIP banner carousel below it. onCreate sets the window flags and layout, then
 * initViews fills the views and calls setupAlarmAd, which loads the lock-ad flag into showLockAd
 * before the other ad code reads it. Buttons route through onClick to the share, OK, close or VIP
 * actions. OK, back and VIP open MainActivity and may try an interstitial. nativeAd, bannerPager
 * and screenReceiver are released in resetLayout and onDestroy, and events leave as tracker calls
 * and local broadcasts.
 */
package com.selbelix.alarm_card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbelix.R;
import com.selbelix.main.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dorvirio.feature.ad.mediator.publish.NativeAdView;
import com.zhpan.bannerview.BannerViewPager;

import app.azan.DuaResIds;
import app.adconfig.AdPlacementController;
import app.adconfig.AdPrefs;
import app.azan.alarmcard.AthkarAdListener;
import app.azan.alarmcard.AthkarTexts;
import app.azan.alarmcard.CardEventTracker;
import app.azan.alarmcard.VipManager;
import app.span.DisplayUtils;
import app.span.UnlockMonitor;
import app.ads.AdManager;
import app.core.ads.stats.AdStats;
import app.core.common.ad.mediator.format.nativead.AdItem;
import app.core.common.ad.mediator.format.nativead.NativeAdWrapper;
import app.core.common.config.remote.InstallReporter;
import app.core.common.config.remote.LiveApiService;
import app.core.common.launch.activity.AppLauncher;
import app.core.common.stat.event.EventBuilder;
import app.core.common.stat.track.EventTracker;
import app.core.common.stat.track.log.Logger;
import app.core.network.base.util.NetworkUtils2;
import app.social.share.api.ShareHelper;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.loader.FlutterLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.random.Random;

public final class AthkarAlarmActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Set only when a video path extra is present; its playback is stopped in onDestroy.
   */
  public AlarmVideoView videoView;
  /**
   * Carousel built by loadBanner; resetLayout sets it to null after emptying its container.
   */
  public BannerViewPager<String> bannerPager;
  /**
   * The native ad currently bound to a view. getNativeAdView destroys a different previous ad
   * before replacing it, and resetLayout and onDestroy destroy and null it. Once it is null, the
   * connectivity receiver is free to request a new one.
   */
  public NativeAdWrapper nativeAd;
  /**
   * Remote config flag set by loadLockAdConfig; when false, ads are withheld or removed while the
   * device is locked.
   */
  public boolean showLockAd;
  /**
   * Registered in setupAlarmAd only when showLockAd is false, so otherwise it stays null and
   * onDestroy skips unregistering it.
   */
  public BroadcastReceiver screenReceiver;
  /**
   * Created in onCreate only when the device is unlocked or the user is VIP; reportBackToApp tries
   * an interstitial only when it is non-null.
   */
  public AdPlacementController interstitialAd;
  /**
   * Limits the impression report and the show broadcast in onWindowFocusChanged to the first focus
   * gain.
   */
  public boolean focusHandled;
  /**
   * Keeps logAdShown to at most one call per activity instance, even when getNativeAdView binds
   * several ads.
   */
  public boolean nativeAdLogged;

  public AthkarAlarmActivity() {
  }

  /**
   * Decides whether an ad appears under the card and in which form. It returns when lock ads are
   * off and the device is locked, or when the controller refuses the placement. Otherwise it sizes
   * the banner container to 80dp with a 10dp bottom margin and gives the share button a 16dp
   * bottom margin. A null or empty resolved placement leads to a single native ad; a non-empty one
   * leads to the ad/VIP carousel for that placement.
   */
  public final void setupAlarmAd() {
    // Must run first, because showLockAd is read on the next line and later by the receiver,
    // showNativeAd and onResume.
    loadLockAdConfig();
    if (!showLockAd && isDeviceLocked()) return;

    final String placementId = "azan_notify_native";
      final AdPlacementController adController =
              new AdPlacementController(
                      placementId, false, null, false, 14, null);
      AdStats.logEventDefault(AdStats.INSTANCE, placementId, "start", null, null, 8, null);

    // Returns before any layout change, so a refused placement leaves the card with its ad-free
    // spacing.
    if (!AdPlacementController.canShowAdDefault(adController, false, null, 3, null)) return;

    ViewGroup.LayoutParams lp =
            ((FrameLayout) findViewById(DuaResIds.bannerContainer)).getLayoutParams();
    // The sizes are changed only when the parent is a ConstraintLayout; otherwise the layout's own
    // values stay.
    if (lp instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
      if (clp != null) {
        clp.height = DisplayUtils.dp(80);
        clp.bottomMargin = DisplayUtils.dp(10);
      }
    }

    lp = ((Button) findViewById(DuaResIds.shareButton)).getLayoutParams();
    if (lp instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) lp;
      if (clp != null) {
        clp.bottomMargin = DisplayUtils.dp(16);
      }
    }

    final String resolvedPlacement = adController.resolvePlacement(true);

      final String key = resolvedPlacement;
      // For example, an empty string from resolvePlacement shows the native ad, while a placement
      // name builds the carousel with that name.
      final boolean shouldShowNative = (key == null) || key.length() == 0;
    if (shouldShowNative) {
      showNativeAd();
    } else {
      loadBanner(resolvedPlacement);
    }

      final boolean lockAd = showLockAd;
      // Only when lock ads are off: on screen off the receiver strips the ad area, and on a
      // connectivity change with a connection and no bound native ad it requests one again.
      if (!lockAd) {
      screenReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              final String intentAction =
                  (intent == null ? null : intent.getAction());

                final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
                final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

                final String curAction =
                        intentAction;

              final boolean isScreenOff =
                  Intrinsics.areEqual(curAction, ACTION_SCREEN_OFF);
              if (isScreenOff) {
                // resetLayout removes the banner and native ad and moves the share button to a
                // 76dp bottom margin.
                resetLayout();
              } else {
                final boolean isConnectivityChange =
                        Intrinsics.areEqual(curAction, ACTION_CONNECTIVITY_CHANGE);

                if (isConnectivityChange) {
                  boolean hasConnection = NetworkUtils2.isConnected(AthkarAlarmActivity.this);
                  // The nativeAd null check prevents a second request while an ad is still bound.
                  if (hasConnection && nativeAd == null) {
                    showNativeAd();
                  }
                }
              }
            }
          };

      // 注册锁屏广播监听器
      // 定义屏幕关闭动作
      final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
      // 定义网络连接变化动作
      final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
      // 创建IntentFilter并添加动作
      IntentFilter filter = new IntentFilter();
      // These actions are sent by the system, so the receiver is registered on the activity
      // context rather than through LocalBroadcastManager.
      filter.addAction(ACTION_SCREEN_OFF);
      filter.addAction(ACTION_CONNECTIVITY_CHANGE);
      // 注册广播
      registerReceiver(screenReceiver, filter);
    }
  }

  /**
   * Delegates to UnlockMonitor; several of the ad, launch and reporting paths below branch on this
   * result.
   */
  public final boolean isDeviceLocked() {
    return UnlockMonitor.Companion.isLocked(this);
  }

  /**
   * A non-empty "video_path" extra takes precedence: the video stub is inflated and the clip
   * loops. Otherwise a "background" extra, treated as a Flutter asset name, is loaded with Glide
   * into the background layout. With neither extra, the layout keeps its own background.
   */
  public final void initVideoOrBackground() {
    final Intent intent = getIntent();
    final String videoPath =
        (intent == null ? null : intent.getStringExtra("video_path"));
    final boolean hasVideoPath =
        !(videoPath == null || videoPath.length() == 0);
    if (hasVideoPath) {
      ((ViewStub) findViewById(DuaResIds.videoStub)).inflate();

      // When the size extras are missing, the defaults are 900 by 1600.
      final int width = getIntExtraOr("video_width", 900);
      final int height = getIntExtraOr("video_height", 1600);

      ((AlarmVideoView) findViewById(DuaResIds.alarmVideo)).setVideoDimensions(width, height);
      ((AlarmVideoView) findViewById(DuaResIds.alarmVideo)).setVideoPath(videoPath);
      ((AlarmVideoView) findViewById(DuaResIds.alarmVideo)).setOnPreparedListener(player -> {
          // The clip starts only once it is prepared, and it repeats until stopPlayback runs in
          // onDestroy.
          player.setLooping(true);
          player.start();
      });
      videoView = ((AlarmVideoView) findViewById(DuaResIds.alarmVideo));
      return;
    }

    String background = null;
    Intent backgroundIntent = getIntent();
    background =
        (backgroundIntent == null ? null : backgroundIntent.getStringExtra("background"));
    if (background == null) return;

      FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();
    // Flutter keeps its assets under its own lookup key, so the asset name is mapped to that key
    // before the android_asset file URI is built.
    String lookupKeyForAsset = flutterLoader.getLookupKeyForAsset(background);
    Uri parse = Uri.parse("file:///android_asset/" + lookupKeyForAsset);
      RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(parse);
    View backgroundView = findViewById(DuaResIds.backgroundLayout);
    // The target writes the loaded drawable as the background of the same layout it receives as
    // its view.
    requestBuilder.into(new AthkarBackgroundTarget(this, backgroundView));
  }

  /**
   * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
   * IllegalArgumentException for strings it cannot parse. When the extra is missing, the cover is
   * left untouched.
   */
  public final void applyCoverColor() {
    final Intent intent = getIntent();
    final String coverColor =
        intent == null ? null : intent.getStringExtra("cover_color");
    if (coverColor == null) return;
    findViewById(DuaResIds.coverView).setBackground(new ColorDrawable(Color.parseColor(coverColor)));
  }

  public final void bindButtons() {
    findViewById(DuaResIds.okButton).setOnClickListener(this);
    findViewById(DuaResIds.shareButton).setOnClickListener(this);
    findViewById(DuaResIds.closeButton).setOnClickListener(this);
  }

  /**
   * Returns true for every id except "2", including a missing id, which is compared as "". For
   * example, id "1" gives true and id "2" gives false; this choice selects the morning or evening
   * texts in buildShareText.
   */
  public final boolean isMorningSlot() {
    final String alarmId =
        getIntent().getStringExtra("id");
      String alarmIdOrEmpty = alarmId;
      if (alarmId == null) {
          alarmIdOrEmpty = "";
      }

      return (Intrinsics.areEqual(alarmIdOrEmpty, "2") ^ true);
  }

  /**
   * Without an intent, nothing is filled. A missing title, button text or subtitle extra sets null
   * text. setupAlarmAd runs last, after the media and cover are in place.
   */
  public final void initViews() {
    Intent intent = getIntent();
    if (intent == null) return;

      final String title = intent.getStringExtra("title");
    ((TextView) findViewById(DuaResIds.titleText)).setText(title);

      final String okText = intent.getStringExtra("btn_text_ok");
    ((Button) findViewById(DuaResIds.okButton)).setText(okText);

      final String subtitle = intent.getStringExtra("subtitle");
    ((TextView) findViewById(DuaResIds.subtitleText)).setText(subtitle);

    initVideoOrBackground();
    applyCoverColor();
    setupAlarmAd();
  }

  public final void onOkClicked() {
    // Passing true skips the lock check in launchMain, so OK opens the app even when the device is
    // locked.
    finishWithReport(true);
    finish();
    reportAlarmAction("ok");
  }

  public final void onCloseClicked() {
    // Close only finishes and stops the sound; it sends no close event and opens nothing.
    finish();
    sendStopSound();
  }

  /**
   * With bypassLocks false, a locked device returns early, with no launch and no report. The
   * action tells an automatic launch from a user launch. For athkar cards the "type" extra is 1
   * for id "2" and 0 otherwise; for example, id "2" gives jump_to "athkar" and type 1.
   */
  public final void launchMain(boolean fromReceiver, boolean bypassLocks) {
    if (!bypassLocks) {
      boolean locked = isDeviceLocked();
      if (locked) {
        return;
      }
    }
      final Intent launch = new Intent(this, MainActivity.class);
    launch.setAction(fromReceiver ? "alarm_card_launch_auto" : "alarm_card_launch");
    Intent currentIntent = getIntent();
    if (currentIntent != null) {
      final String cardType = currentIntent.getStringExtra("card_type");
      if (Intrinsics.areEqual(cardType, "athkar")) {
        launch.putExtra("jump_to", cardType);

        boolean isEvening = Intrinsics.areEqual(currentIntent.getStringExtra("id"), "2");
        launch.putExtra("type", isEvening ? 1 : 0);
      }
      // card_type is forwarded even when it is null or not "athkar".
      launch.putExtra("card_type", cardType);
    }
    AppLauncher.launch(this, launch);
    // Reached only after a launch has actually happened.
    reportBackToApp();
  }

  /**
   * Unlike launchMain, it has no lock check and carries no card extras.
   */
  public final void openVip() {
    final Intent launch = new Intent(this, MainActivity.class);
    launch.setAction("alarm_card_launch");
    launch.putExtra("jump_to", "vip");
    AppLauncher.launch(this, launch);
    reportBackToApp();
  }

  public final void finishWithReport(boolean finishNotify) {
    // Mask 2 makes the helper pass null params, so only the "act" extra is sent; the broadcast
    // goes out before launchMain.
    sendLocalBroadcastDefault(this, "act_notify_finish", null, 2, null);
    // finishNotify is passed on as bypassLocks, so true launches the app regardless of lock state.
    launchMain(false, finishNotify);
  }

  /**
   * A missing id, card type or item id is replaced by "", so the tracker receives no null values.
   */
  public final void reportAlarmShown() {
    final Intent intent = getIntent();
    if (intent == null) return;

    String alarmId = intent.getStringExtra("id");
    String alarmIdOrEmpty = alarmId;
    if (alarmId == null) {
      alarmIdOrEmpty = "";
    }

    final String id = alarmIdOrEmpty;
    final String cardType = intent.getStringExtra("card_type");
    final String itemId = intent.getStringExtra("item_id");
    CardEventTracker.INSTANCE.sendImpressionEvent(
        id,
        cardType == null ? "" : cardType,
        itemId == null ? "" : itemId);
  }

  /**
   * Reads the same extras as reportAlarmShown and adds actionType, which is "ok" or "back" in this
   * class.
   */
  public final void reportAlarmAction(String actionType) {
    final Intent intent = getIntent();
    if (intent == null) return;

    String alarmId = intent.getStringExtra("id");
    String alarmIdOrEmpty = alarmId;
    if (alarmId == null) {
      alarmIdOrEmpty = "";
    }

    final String id = alarmIdOrEmpty;
    final String cardType = intent.getStringExtra("card_type");
    final String itemId = intent.getStringExtra("item_id");
    CardEventTracker.INSTANCE.sendCloseEvent(
        id,
        actionType,
        cardType == null ? "" : cardType,
        itemId == null ? "" : itemId);
  }

  /**
   * Builds a carousel whose pages are the strings "ad" and "vip" and adds it to the banner
   * container at full width and 80dp height.
   */
  public final void loadBanner(final String placementId) {
    bannerPager = new BannerViewPager<>(this);
    BannerViewPager<String> pager = bannerPager;
    if (pager != null) {
      // For each page, the body below empties the page frame and inserts the native ad view for
      // "ad" or the VIP banner for any other value; if that view is null, the page is left as it
      // was.
      pager.y(new h.h0.a.c<String>() {
        @Override
        public void b(h.h0.a.d<String> holder, String data, int position, int pageSize) {
          ViewGroup frameLayout = holder == null ? null : (ViewGroup) holder.a(R.id.frame_layout);
          if (frameLayout == null) return;
          ViewGroup pageContent;
          if (Intrinsics.areEqual(data, "ad")) {
            pageContent = getNativeAdView(placementId);
            if (pageContent == null) return;
          } else {
            pageContent = createVipBanner();
            if (pageContent == null) return;
          }
          frameLayout.removeAllViews();
          frameLayout.addView(pageContent, -1, DisplayUtils.dp(80));
        }

        @Override
        public int e(int viewType) {
          return R.layout.empty_frame_layout;
        }
      });

      pager.D(AthkarAlarmActivity.this.getLifecycle());
      pager.z(true);
      pager.C(8000);
      pager.E(400);
      pager.B(4);

      // The page order is fixed: ad first, then VIP.
      List<String> pages = CollectionsKt.listOf("ad", "vip");
      pager.d(pages);
    }
    if (bannerPager != null) {
      ((FrameLayout)findViewById(DuaResIds.bannerContainer)).addView(bannerPager, -1, DisplayUtils.dp(80));
    }
  }

  /**
   * Reads "is_show" from the "show_lock_ad" entry of the "app_ad_control" config, defaulting to
   * false, so lock-screen ads stay off unless the config enables them.
   */
  public final void loadLockAdConfig() {
    final boolean enabled =
        InstallReporter.INSTANCE.getBooleanDefault(
            LiveApiService.INSTANCE.getConfig("app_ad_control", "show_lock_ad"),
            "is_show",
            false,
            2,
            null);
    showLockAd = enabled;
  }

  /**
   * Returns null when the ad manager has no native ad for the placement. The stats event is logged
   * under "azan_notify_native". Any other placement name is also passed as the target id; for
   * example, "p1" gives targetAdId "p1", while "azan_notify_native" itself gives null.
   */
  public final NativeAdView getNativeAdView(String placementId) {
    AdManager adManager = AdManager.companion.getInstance();

      AdItem adItem = adManager.getAd(placementId, false);

      NativeAdWrapper retrievedAdItem = (adItem instanceof NativeAdWrapper) ? (NativeAdWrapper) adItem : null;
    if (retrievedAdItem == null) return null;

    // The same instance is kept as it is; only a different, older ad is destroyed.
    if (nativeAd != null && nativeAd != retrievedAdItem) nativeAd.destroy();
    nativeAd = retrievedAdItem;
    View inflatedView = View.inflate(this, R.layout.azan_notify_ad_layout, null);

      NativeAdView nativeAdView = inflatedView instanceof NativeAdView ? (NativeAdView) inflatedView : null;

    String provider = ((NativeAdWrapper) nativeAd).getAdProvider();

    // The click listener is attached only for this provider, and it marks an action when the ad is
    // clicked.
    if (Intrinsics.areEqual(provider, "admob") && nativeAdView != null) {
      nativeAdView.setOnAdActionListener(clicked -> {
          if (clicked) {
              AdPlacementController.Companion.markAction(true);
          }
      });
    }

    NativeAdWrapper localAdWrapper = (NativeAdWrapper) nativeAd;

    Activity activity = this;

    localAdWrapper.bindView(activity, nativeAdView);

      if (!nativeAdLogged) {
      nativeAdLogged = true;

      AdPlacementController.Companion.logAdShown("azan_notify_native");
    }
      String targetAdId = Intrinsics.areEqual(placementId, "azan_notify_native") ? null : placementId;

    AdStats.INSTANCE.logEvent("azan_notify_native", "succ", null, targetAdId);
    return nativeAdView;
  }

  /**
   * Asks for the native placement's status with AthkarAdListener as the callback; this is skipped
   * on a locked device unless lock ads are enabled.
   */
  public final void showNativeAd() {
    if (showLockAd || !isDeviceLocked()) {

      AdManager adInstance =
          AdManager.companion.getInstance();
      AthkarAdListener adListener =
          new AthkarAdListener(this);

      adInstance.getAdStatus("azan_notify_native", adListener);
    }
  }

  /**
   * Returns early when VIP state is unavailable, or on a locked device for a non-VIP user.
   * Otherwise it logs a back-to-app event and, when onCreate created the controller, tries the
   * interstitial with the milliseconds elapsed since the last foreground time.
   */
  public final void reportBackToApp() {
    VipManager vipManager = VipManager.INSTANCE;

    if (!vipManager.isAvailable() || (isDeviceLocked() && !vipManager.isVip())) return;

      EventBuilder event = EventTracker.createEvent("ad_into_app");
    event.put("type", "back_app");
    event.put("from", "athkar_full_screen");
    event.send();

    AdPlacementController adController = interstitialAd;
    if (adController != null) {
      long elapsedMs = System.currentTimeMillis() - AdPrefs.INSTANCE.getLastForegroundTime();
    AdPlacementController.tryShowInsAdDefault(adController, this, false, (int) elapsedMs, 2, null);
    }
  }

  public final int getIntExtraOr(String name, int defaultValue) {
    Intent intent = getIntent();
    // A null intent also yields the default.
    return intent != null ? intent.getIntExtra(name, defaultValue) : defaultValue;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results are passed to ShareHelper only while a ShareHelper share is pending. The flag is
    // cleared first, so later results are ignored.
    if (!waitingForShareResult) return;
    waitingForShareResult = false;
    ShareHelper.INSTANCE.onShareResult(requestCode, resultCode, data);
  }

  /**
   * Set by shareAthkar just before a ShareHelper share; cleared in onActivityResult.
   */
  public boolean waitingForShareResult;

  /**
   * When ShareHelper cannot share, a plain-text ACTION_SEND intent is started instead, and no
   * result is awaited.
   */
  public final void shareAthkar() {
      boolean canShare = ShareHelper.INSTANCE.canShare(this);

    String shareText = buildShareText();

    if (canShare) {
      waitingForShareResult = true;
      ShareHelper.INSTANCE.share(this, null, null, shareText, null);
    } else {
      Intent sendIntent = new Intent();
      sendIntent.setAction("android.intent.action.SEND");
      sendIntent.putExtra("android.intent.extra.TEXT", shareText);
      sendIntent.setType("text/plain");
      startActivity(sendIntent);
    }
  }

  /**
   * Picks one of the first five athkar strings at random, from the morning or evening list chosen
   * by isMorningSlot. It then fills the athkar_share_text resource with the greeting, that text
   * and the share link. Each list must hold at least five entries.
   */
  public final String buildShareText() {
    boolean isMorning = isMorningSlot();

    Random randomGenerator = Random.Default;
      // until(0, 5) covers 0 through 4; for example, a draw of 3 selects the fourth entry.
      int randomIndex = RangesKt.random(RangesKt.until(0, 5), randomGenerator);

      int slotIndex = randomIndex;

    String athkarText;
    String greetingTitle;

    if (isMorning) {
      String[] morningAthkar = AthkarTexts.INSTANCE.getMorningAthkar();
      String selectedMorningAthkar = morningAthkar[slotIndex];
      athkarText = selectedMorningAthkar;

      String greetingString = getString(R.string.morning);
      greetingTitle = greetingString;
    } else {
      String[] eveningAthkar = AthkarTexts.INSTANCE.getEveningAthkar();
      String selectedEveningAthkar = eveningAthkar[slotIndex];
      athkarText = selectedEveningAthkar;

      String greetingString = getString(R.string.evening);
      greetingTitle = greetingString;
    }

    final String SHARE_URL = "https://app.example/appshare";
      String shareText = getString(R.string.athkar_share_text, greetingTitle, athkarText, SHARE_URL);
    return shareText;
  }

  /**
   * Both this method and sendStopSound broadcast on the "action_alarm_act" action, with the event
   * name in "act". Entries of a non-empty map become string extras; a null or empty map adds none.
   */
  public final void sendLocalBroadcast(String action, Map<String, String> params) {
      Intent intent = new Intent("action_alarm_act");
    intent.putExtra("act", action);

    Map<String, String> paramsMap = params;
    boolean isEmpty = true;
    if (paramsMap != null && !(paramsMap.isEmpty())) {
      isEmpty = false;
    }

    if (!isEmpty) {
      Iterator<Map.Entry<String, String>> paramIterator = paramsMap.entrySet().iterator();

      while (paramIterator.hasNext()) {

        Map.Entry<String, String> paramEntry = paramIterator.next();
        String key = paramEntry.getKey();
        String value = paramEntry.getValue();
        intent.putExtra(key, value);
      }
    }

    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }

  /**
   * With no launching intent, nothing is sent. Otherwise it asks for the sound to stop through the
   * same action and "act" extra that sendLocalBroadcast uses.
   */
  public final void sendStopSound() {
        Intent intent = getIntent();
        if (intent == null) return;

        final Intent soundIntent = new Intent("action_alarm_act");
        soundIntent.putExtra("act", "act_stop_sound");
        LocalBroadcastManager.getInstance(this).sendBroadcast(soundIntent);
    }

  /**
   * Empties the pager's parent container, collapses it to zero height with no vertical margins,
   * and makes it invisible. It does nothing when there is no pager or the pager's parent is not a
   * ViewGroup.
   */
  public final void hideBannerContainer() {

      Object bannerParent = null;
      if (bannerPager != null) {
        Object parent = bannerPager.getParent();
        bannerParent = parent;
    }

      ViewGroup viewGroupParent = null;

      if (bannerParent instanceof ViewGroup) {
        viewGroupParent = (ViewGroup)bannerParent;
    }

    ViewGroup parentViewGroup = viewGroupParent;

    if (parentViewGroup != null) {
      parentViewGroup.removeAllViews();
      ViewGroup.MarginLayoutParams marginLayoutParams = null;

      ViewGroup.LayoutParams containerLayoutParams = parentViewGroup.getLayoutParams();
      if (containerLayoutParams instanceof ConstraintLayout.LayoutParams) {
        marginLayoutParams = (ViewGroup.MarginLayoutParams) containerLayoutParams;
      }

      ViewGroup.MarginLayoutParams targetLayoutParams = marginLayoutParams;

      if (targetLayoutParams instanceof ConstraintLayout.LayoutParams) {
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) targetLayoutParams;
        constraintLayoutParams.height = 0;
        constraintLayoutParams.bottomMargin = 0;
        constraintLayoutParams.topMargin = 0;
    }

      parentViewGroup.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Clicks on the root go to onClick. When the inflated root is not a ViewGroup, the result is
   * null and the carousel page is left unchanged.
   */
  public final ViewGroup createVipBanner() {
    View bannerView = View.inflate(this, R.layout.layout_vip_banner, null);
    ViewGroup bannerViewGroup = (ViewGroup)(bannerView instanceof ViewGroup ? bannerView : null);
    if (bannerViewGroup != null) {
      bannerViewGroup.setOnClickListener(this);
    }

    return bannerViewGroup;
  }

  /**
   * Removes the ad area and drops both the pager and the native ad, so a later connectivity change
   * can request a new native ad. The share button gets a 76dp bottom margin.
   */
  public final void resetLayout() {
    hideBannerContainer();
    bannerPager = null;
    if (nativeAd != null) nativeAd.destroy();
    nativeAd = null;

    ViewGroup.MarginLayoutParams marginLayoutParams = null;
    ViewGroup.LayoutParams shareButtonParams = findViewById(DuaResIds.shareButton).getLayoutParams();
    if (shareButtonParams instanceof ConstraintLayout.LayoutParams) {
      marginLayoutParams = (ViewGroup.MarginLayoutParams) shareButtonParams;
    }

    if (marginLayoutParams instanceof ConstraintLayout.LayoutParams) {
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) marginLayoutParams;
      params.bottomMargin = DisplayUtils.dp(76);
    }
  }

  /**
   * Applies the lock rule again each time the card resumes: when lock ads are off and the device
   * is locked, the ads are removed. Exceptions are logged rather than rethrown. An
   * IllegalArgumentException on API 27 (O_MR1) also calls DisplayUtils.fixOrientation.
   */
  @Override
  public void onResume() {
    try {
      super.onResume();
      boolean showLock = showLockAd;
      if (!showLock && isDeviceLocked()) {
        resetLayout();
      }
    } catch (Exception error) {
      Logger.error("AlarmCardActivity", "onResume error, " + error);
      if (error instanceof IllegalArgumentException && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
        DisplayUtils.fixOrientation(this);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters only when setupAlarmAd registered the receiver.
    if (screenReceiver != null) unregisterReceiver(screenReceiver);
    if (videoView != null) videoView.stopPlayback();
    if (nativeAd != null) nativeAd.destroy();
    nativeAd = null;
  }

  /**
   * Back does not skip the lock check, so the app is not opened on a locked device. Exceptions
   * from the default back handling are printed, not rethrown.
   */
  @Override
  public void onBackPressed() {
    finishWithReport(false);
    reportAlarmAction("back");
    try {
      super.onBackPressed();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Dispatches by view id to the VIP, share, OK and close handlers; a null view or any other id
   * does nothing.
   */
  @Override
  public void onClick(View view) {
      Integer viewId = null;
      if (view != null) {
        viewId = view.getId();
    }

    Integer currentId = viewId;

    if (currentId == null || currentId.intValue() != R.id.vip_banner) {
      if (currentId == null || currentId.intValue() != R.id.athkar_share) {
        if (currentId == null || currentId.intValue() != R.id.athkar_btn_ok) {
          if (currentId != null && currentId.intValue() == R.id.iv_close) {
            onCloseClicked();
        }
      } else {
        onOkClicked();
      }
      } else {
        shareAthkar();
      }

    } else {
      openVip();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    h.o.a.h_2 immersionBar = h.o.a.h_2.f0(this);
    int transparentColor = android.R.color.transparent;

      h.o.a.h_2 barConfig = immersionBar;

      barConfig.Z(transparentColor);

      barConfig.B();

    // The four flags let the card appear over the keyguard and dismiss it, turn the screen on, and
    // keep it on while the card is shown.
    int flags = 0;

    flags |= 4194304; // WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
    flags |= 2097152; // WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
    flags |= 524288; // WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
    flags |= 128; // WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON

    getWindow().addFlags(flags);

    setContentView(R.layout.activity_athkar_alarm);
    // Must follow setContentView so the views looked up by id exist when they are filled and when
    // the banner is attached.
    initViews();
    bindButtons();
    boolean isLocked = isDeviceLocked();
    VipManager vipManager = VipManager.INSTANCE;
    // For a locked, non-VIP session no controller is created, so reportBackToApp tries no
    // interstitial.
    if (isLocked && !vipManager.isVip()) return;

    interstitialAd = new AdPlacementController("back_app_interstitial", true, null, true, 4, null);

  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Runs once, on the first focus gain, so a later regain of focus does not report a second
    // impression.
    if (hasFocus && !focusHandled) {
      focusHandled = true;
      reportAlarmShown();

      String alarmId =
              getIntent().getStringExtra("id");
      if (alarmId == null) {
        alarmId = "";
      }

      String paramKeyId = "id";
      Map<String, String> paramsMap =
              MapsKt.mapOf(
                      TuplesKt.to(paramKeyId, alarmId)
              );
      // The broadcast carries the alarm id, or "" when the id is missing.
      sendLocalBroadcast("act_athkar_show", paramsMap);
    }

  }

  /**
   * Bit 2 of mask replaces params with null, so passing mask 2 sends the action without extras;
   * param4 is ignored.
   */
  public static final void sendLocalBroadcastDefault(
      AthkarAlarmActivity receiver,
      String action,
      Map param2,
      int mask,
      Object param4) {
    Map paramsOrDefault = param2;
    if ((mask & 2) != 0) {
      paramsOrDefault = (Map) null;
    }

    receiver.sendLocalBroadcast(action, paramsOrDefault);
  }

}
