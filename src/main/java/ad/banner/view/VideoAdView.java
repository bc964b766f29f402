/*
 * Plays a video ad inside a FrameLayout, picks an online, proxied or cached source, and reports
 * playback events to analytics and to an optional media tracker. bindAd stores the ad, creates the
 * player and its listener, and starts loading. The first switch to playing applies the audio mode,
 * sends the success events and starts a 500 ms polling runnable, which reports the 20, 50 and 70
 * percent milestones and then completion. Progress, timing and the once-only flags sit in instance
 * fields shared by the runnable, the listener and setProgressTracker. Two static maps keyed by
 * request id hold played state and last position for all instances, and release stops polling,
 * frees the player and may put the center image back.
 */
package ad.banner.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrono.sdk.FlatAdSDK;
import com.torrono.sdk.core.base.log.FLog;
import com.torrono.sdk.core.data.collection.EventTrack;
import com.torrono.sdk.core.data.koin.DataModule;
import com.torrono.sdk.core.data.model.FlatAdModel;
import com.torrono.sdk.core.data.model.old.AdContent;
import com.torrono.sdk.core.data.model.old.Video;
import com.torrono.sdk.core.video.VideoError$PlaybackException;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Map;

import app.ads.sdk.ImageOptions;
import app.ad.AdLoader2;
import app.util2.NetworkUtil;
import app.ad.params.RequestParams;
import app.video.player.VideoPlayer;
import ad.support.AdTracker2;
import t.n.a.m.cylalix.media.MediaTracker;
import ad.sdk.core.callback.AdViewCallback;

public class VideoAdView extends FrameLayout {
    public final ImageView centerImage;
    public ImageView finalImage;
    public ImageView muteButton;
    /**
     * Shared by every instance in the process and keyed by the ad's reqId. It is set to false at
     * setup and to true once playback starts, or when an error is reported while a listener is
     * set; restoreCenterImage reads it.
     */
    public static final Map<String, Boolean> isPlayedMap = new HashMap<>();
    /**
     * Last polled position per reqId, written on each progress tick that has a non-zero duration.
     */
    public static final Map<String, Integer> currentPositionMap = new HashMap<>();
    /**
     * Set by startProgressTracking. It makes reportPlaySuccess run at most once and tells
     * setProgressTracker whether start can be replayed.
     */
    public boolean videoReady = false;
    /**
     * Set on the first true onIsPlayingChanged, so the success path runs once even if playback
     * later pauses and resumes.
     */
    public boolean playStarted;

    /**
     * Set when the runnable queues onPlayComplete, so completion is queued at most once;
     * setProgressTracker then replays the whole event sequence.
     */
    public boolean completed = false;
    public VideoPlayer player;
    public MediaTracker progressTracker;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean repeat;
    public AdContent adContent;
    /**
     * Fraction of the duration played: position 2500 ms of 10000 ms gives 0.25. A value above 1
     * stops the polling runnable.
     */
    public double playProgress;
    public long videoDuration;
    public String adType;
    public boolean muted;
    public AdViewCallback stateListener;
    /**
     * Compared with AdLoader2.MODE_DISABLED in playVideo to choose between online and cached
     * playback.
     */
    public int cacheType = AdLoader2.MODE_DEFAULT;
    public boolean showFinalImage;
    public long requestStartTime;

    public VideoAdView(Context context) {
        this(context, null);
    }

    public VideoAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only restoreCenterImage reads this flag, and the default of true lets release put the
        // center image back.
        showFinalImage = true;
        // Created here but added to the layout only by bindCenterImage or restoreCenterImage.
        centerImage = new ImageView(getContext());
    }

    public static Map<String, Integer> getCurrentPositionMap() {
        return currentPositionMap;
    }

    public static Map<String, Boolean> getIsPlayedMap() {
        return isPlayedMap;
    }

    private void setVideUrl(String url) {
        // Errors the player reports for this url are passed to notifyVideoError.
        player.setVideoUrl(url, this::notifyVideoError);
    }

    // Polls the playback position every 500 ms and reports the progress milestones once each.
    public final Runnable progressRunnable = new Runnable() {
        // These flags belong to this runnable instance, so each view reports each milestone at
        // most once, however often the runnable is re-posted.
        public boolean firstQuartileSent = false;
        public boolean midpointSent = false;
        public boolean thirdQuartileSent = false;

        @Override
        public void run() {
            // A fraction past 1 ends the loop: progress is reset and the runnable returns without
            // re-posting itself.
            if (playProgress > 1) {
                playProgress = 0;
                return;
            }
            // Re-posting before the duration check keeps polling alive while the duration is still
            // zero.
            handler.postDelayed(this, 500);
            if (videoDuration == 0) {
                return;
            }

            currentPositionMap.put(adContent.reqId, player.getCurrentPosition());
            // Example: 7200 ms of 9000 ms gives 0.8, which falls in the 70 percent band.
            playProgress = ((double) currentPositionMap.get(adContent.reqId) / videoDuration);


            // The else-if chain sends at most one milestone per tick. A jump from 0.1 to 0.6 sends
            // 50 percent, and 20 percent is then never sent, because later values no longer fall
            // below 0.5.
            if (playProgress >= 0.2 && playProgress < 0.5 && !firstQuartileSent) {
                EventTrack.INSTANCE.trackVideoPlay("20", buildTrackParams(adType, adContent));
                AdTracker2.trackVideo2Impressions(adContent);
                if (progressTracker != null) {
                    progressTracker.firstQuartile();
                }
                firstQuartileSent = true;
            } else if (playProgress >= 0.5 && playProgress < 0.7 && !midpointSent) {
                EventTrack.INSTANCE.trackVideoPlay("50", buildTrackParams(adType, adContent));
                AdTracker2.trackVideo5Impressions(adContent);
                if (progressTracker != null) {
                    progressTracker.midpoint();
                }
                midpointSent = true;
            } else if (playProgress >= 0.7 && playProgress < 1 && !thirdQuartileSent) {
                EventTrack.INSTANCE.trackVideoPlay("70", buildTrackParams(adType, adContent));
                AdTracker2.trackVideo7Impressions(adContent);
                if (progressTracker != null) {
                    progressTracker.thirdQuartile();
                }
                thirdQuartileSent = true;
            } else if (playProgress >= 0.95 && !completed) {
                handler.post(this::finishPlayback);
                completed = true;
            }
        }

        private void finishPlayback() {
            VideoAdView.this.onPlayComplete();
        }

    };

    /**
     * Event parameters combine the given ad type, the ad and this view's id from getId.
     */
    public Map<String, String> buildTrackParams(
            String at,
            AdContent adContent
    ) {
        return RequestParams.buildAdEventParams(at, adContent, getId());
    }

    /**
     * Called by the listener on the first start of playback. The videoReady guard returns early
     * once progress tracking has begun.
     */
    public final void reportPlaySuccess() {
        if (videoReady) {
            return;
        }
        // Hides the end-frame image that covers the player view, posted to the main looper.
        handler.post(this::hideFinalImage);
        if (stateListener != null) {
            stateListener.onVideoProgress(player.getDuration());
        }
        if (progressTracker != null) {
            progressTracker.start(player.getDuration(), player.getVolume());
        }
        String videoUrl = adContent.video != null ? adContent.video.url : "";
        // Elapsed times are measured from requestStartTime. The url comes only from
        // adContent.video, so it is empty for ads that have only a VAST video.
        EventTrack.INSTANCE.trackAdResPullVideo("suc", "video", System.currentTimeMillis() - requestStartTime, "", videoUrl, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDrawVideo("suc", "video", System.currentTimeMillis() - requestStartTime, "", videoUrl, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackVideoPlay("suc", buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdResPull("suc", "video", System.currentTimeMillis() - requestStartTime, "", buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDraw("suc", "video", System.currentTimeMillis() - requestStartTime, "", buildTrackParams(adType, adContent));

        AdTracker2.trackVideoImpressions(adContent);

        startProgressTracking();
    }

    /**
     * The duration is read once here and stays fixed for the rest of the polling; if it is zero,
     * the runnable keeps waiting without computing progress.
     */
    public final void startProgressTracking() {
        videoDuration = player.getDuration();
        playProgress = 0;
        handler.post(progressRunnable);
        videoReady = true;
    }

    /**
     * Repeat mode loops a single item and is always silent; otherwise the ad's own mute setting
     * applies.
     */
    public final void applyAudioMode() {
        if (repeat) {
            player.setRepeatModeOne();
            player.setVolume(0);
        } else {
            applyMuteState();
        }
    }

    /**
     * adContent must be set before setupAd, which reads reqId and the video fields. For types
     * other than native, the end-frame image is added last, so it sits above the player view until
     * playback starts.
     */
    public void bindAd(AdContent data, String adType, boolean repeat) {
        adContent = data;
        setupAd(adType, repeat);
        if (!adType.equals("native")) {
            createFinalImage();
        }
    }

    public final void createFinalImage() {
        finalImage = new ImageView(getContext());
        finalImage.setScaleType(ImageView.ScaleType.FIT_XY);

        if (adContent.isLandscape) {
            finalImage.setImageResource(ImageOptions.LANDSCAPE_FINAL_IMAGE);
        } else {
            finalImage.setImageResource(ImageOptions.PORTRAIT_FINAL_IMAGE);
        }
        addFullView(finalImage);
    }

    public final void addFullView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A mute button exists only for ads that do not repeat, which matches applyAudioMode forcing
     * silence when repeating.
     */
    public final void setupAd(String adType, boolean repeat) {
        this.repeat = repeat;
        this.adType = adType;
        isPlayedMap.put(adContent.reqId, false);
        startPlayback();
        if (!repeat) {
            createMuteButton();
        }
    }

    public final void startPlayback() {
        // Starts at volume 0, so nothing is heard before applyAudioMode runs on the first play.
        player = VideoPlayer.Companion.createPlayer(getContext());
        player.setVolume(0);

        // Missing video metadata counts as horizontal, and equal width and height count as
        // vertical.
        boolean isHorizontal = adContent.video == null || adContent.video.w > adContent.video.h;

        player.addVideoView(adType.equals("native"), this, isHorizontal);

        // The listener is attached before the source is set and prepared, so it is in place when
        // playback state changes.
        addPlayerListener();

        // Prefer the video url, fall back to the VAST video url.
        Video video = adContent.video;
        String videoUrl;
        if (video != null || adContent.vastVideo != null) {
            if (video != null && !TextUtils.isEmpty(video.url)) {
                videoUrl = adContent.video.url;
            } else {
                FlatAdModel.AdVideo vastVideo = adContent.vastVideo;
                if (vastVideo != null && !TextUtils.isEmpty(vastVideo.getUrl())) {
                    videoUrl = adContent.vastVideo.getUrl();
                } else {
                    videoUrl = "";
                }
            }
        } else {
            videoUrl = "";
        }

        playVideo(videoUrl);

        player.prepare();
        // The start events report only adContent.video.url, even when playback uses the VAST url.
        String url = adContent.video != null ? adContent.video.url : "";
        EventTrack.INSTANCE.trackAdResPullVideo("start", "video", 0, "", url, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDrawVideo("start", "video", 0, "", url, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackVideoPlay("start", buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdResPull("start", "video", 0, "", buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDraw("start", "video", 0, "", buildTrackParams(adType, adContent));

        // Taken after prepare and the start events; reportPlaySuccess and handlePlaybackError
        // measure elapsed time from it.
        requestStartTime = System.currentTimeMillis();
    }

    /**
     * Classifies by the VAST text. None or empty gives normal, text containing InLine gives
     * vast_inline, and any other text gives vast_wrapper.
     */
    public final String getVideoType(AdContent adContent) {
        if (adContent == null) {
            return "normal";
        } else {
            if (TextUtils.isEmpty(adContent.getVast())) {
                return "normal";
            } else {
                return adContent.getVast().contains("InLine") ? "vast_inline" : "vast_wrapper";
            }
        }
    }

    /**
     * Adds a new end-frame image over the player, sends the fail events with the error code name
     * and elapsed time, and then tells the listener.
     */
    public final void handlePlaybackError(VideoError$PlaybackException error) {
        createFinalImage();

        String videoUrl = adContent.video != null ? adContent.video.url : "";
        EventTrack.INSTANCE.trackAdResPullVideo("fail", "video", System.currentTimeMillis() - requestStartTime, error.getErrorCodeName(), videoUrl, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDrawVideo("fail", "video", System.currentTimeMillis() - requestStartTime, error.getErrorCodeName(), videoUrl, getVideoType(adContent), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackVideoPlay("fail", buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdResPull("fail", "video", System.currentTimeMillis() - requestStartTime, error.getErrorCodeName(), buildTrackParams(adType, adContent));
        EventTrack.INSTANCE.trackAdDraw("fail", "video", System.currentTimeMillis() - requestStartTime, error.getErrorCodeName(), buildTrackParams(adType, adContent));

        if (stateListener != null) {
            stateListener.onVideoError();
        }
    }

    /**
     * Size and margins are raw pixels. The button stays hidden until applyMuteState shows it with
     * an icon.
     */
    public final void createMuteButton() {
        muteButton = new ImageView(getContext());
        muteButton.setVisibility(GONE);

        LayoutParams layoutParams = new LayoutParams(50, 50);
        layoutParams.topMargin = 24;
        layoutParams.leftMargin = 36;
        addView(muteButton, layoutParams);
    }

    /**
     * isMute equal to 1 starts silent with the mute icon; any other value starts at full volume
     * with the unmute icon. The click handler is attached only here, so the button does nothing
     * before the first play.
     */
    public final void applyMuteState() {
        if (adContent.isMute == 1) {
            muted = true;
            player.setVolume(0);
            if (muteButton != null) {
                muteButton.setVisibility(VISIBLE);
                muteButton.setImageResource(ImageOptions.MUTE_ICON);
            }
        } else {
            muted = false;
            player.setVolume(1);
            if (muteButton != null) {
                muteButton.setVisibility(VISIBLE);
                muteButton.setImageResource(ImageOptions.UNMUTE_ICON);
            }
        }
        if (muteButton != null) {
            muteButton.setOnClickListener(this::onMuteClick);
        }
    }

    /**
     * Toggles only while the player is playing, so taps during a pause change nothing. The tracked
     * value is the new state: 1 for muted, 0 for unmuted.
     */
    private void onMuteClick(View view) {

        if (muted) {
            if (player.isPlaying()) {
                EventTrack.INSTANCE.trackClickMute("0", buildTrackParams(adType, adContent));
                if (progressTracker != null) {
                    progressTracker.volumeChange(1);
                }
                muteButton.setImageResource(ImageOptions.UNMUTE_ICON);
                player.setVolume(1);
                muted = false;
            }
        } else if (player.isPlaying()) {
            EventTrack.INSTANCE.trackClickMute("1", buildTrackParams(adType, adContent));
            if (progressTracker != null) {
                progressTracker.volumeChange(0);
            }
            muteButton.setImageResource(ImageOptions.MUTE_ICON);
            player.setVolume(0);
            muted = true;
        }
    }

    /**
     * Resume and pause notify the tracker only when the player state actually changes, so repeated
     * calls send no duplicate events.
     */
    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.play();
            if (progressTracker != null) {
                progressTracker.resume();
            }
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            if (progressTracker != null) {
                progressTracker.pause();
            }
        }
    }

    /**
     * Unlike resume, this does not notify the tracker.
     */
    public void play() {
        if (player != null) {
            player.play();
        }
    }

    /**
     * Lets a tracker attached late catch up. After completion it replays start, all three
     * quartiles and complete. Before completion it replays start if the video is ready, plus each
     * milestone the current fraction has passed.
     */
    public void setProgressTracker(MediaTracker progressTracker) {
        this.progressTracker = progressTracker;
        if (progressTracker == null) {
            return;
        }
        if (completed) {
            progressTracker.start(player.getDuration(), player.getVolume());
            progressTracker.firstQuartile();
            progressTracker.midpoint();
            progressTracker.thirdQuartile();
            progressTracker.complete();
        } else {
            if (videoReady) {
                progressTracker.start(player.getDuration(), player.getVolume());
            }
            if (playProgress >= 0.2) {
                progressTracker.firstQuartile();
            }
            if (playProgress >= 0.5) {
                progressTracker.midpoint();
            }
            if (playProgress >= 0.7) {
                progressTracker.thirdQuartile();
            }
        }

    }

    public final void playVideo(String videoUrl) {
        // A null url becomes an empty string for the cache lookup.
        String finalVideoUrl = videoUrl != null ? videoUrl : "";

        // Play online unless caching is disabled or the device is offline; otherwise try the cached file.
        if ((cacheType != AdLoader2.MODE_DISABLED && NetworkUtil.isOnlineToServer(getContext()))
                || normalizeAdType(adType).isEmpty()) {
            // Ad types other than interstitial and native always take this online branch, whatever
            // the cache mode.
            FLog.INSTANCE.offlineAd("在线模式播放视频，url: " + videoUrl);
            setVideUrl(resolveUrl(videoUrl));

        } else {
            // The cache is looked up by ad unit id and url. A hit plays the local path, and a miss
            // falls back to the online url with the proxy rule applied.
            DataModule.INSTANCE.getAdCacheRepository().loadCachedVideo(adContent.unitid, finalVideoUrl, cachedUrl -> onCacheHit(cachedUrl), () -> onCacheMiss(videoUrl));
        }
    }

    /**
     * Returns Unit for the Kotlin callback; the cached path goes to the player without resolveUrl.
     */
    private Unit onCacheHit(String path) {
        FLog.INSTANCE.offlineAd("使用缓存视频播放，url: " + path);
        setVideUrl(path);
        return null;
    }

    private Unit onCacheMiss(String originalUrl) {
        FLog.INSTANCE.offlineAd("在线模式播放视频，url: " + originalUrl);
        setVideUrl(resolveUrl(originalUrl));
        return null;
    }

    /**
     * Null becomes empty. A url starting with http is routed through the SDK proxy for a native
     * ad, and any other url is returned unchanged.
     */
    public final String resolveUrl(String originalUrl) {
        FLog log = FLog.INSTANCE;
        log.video("adContent url :" + originalUrl);
        String finalUrl = "";
        if (originalUrl != null) {
            finalUrl = originalUrl;
        }
        if (finalUrl.startsWith("http") && adType.equals("native")) {
            finalUrl = FlatAdSDK.INSTANCE.getProxy().getProxyUrl(originalUrl, true);
        }
        log.video("play url :" + finalUrl);
        return finalUrl;
    }

    /**
     * Keeps interstitial and native and maps any other type to an empty string, which playVideo
     * treats as online only.
     */
    public final String normalizeAdType(String adType) {
        switch (adType) {
            case "interstitial":
                return adType;
            case "native":
                return adType;
            default:
                return "";
        }
    }

    /**
     * Stops polling before freeing the player, so no later tick reads a released player, then
     * clears all children and may re-add the center image.
     */
    public void release() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
        }
        removeAllViews();
        if (muteButton != null) {
            muteButton.setVisibility(GONE);
        }
        restoreCenterImage();
    }


    /**
     * Adds the center image to fill the view; -1 is MATCH_PARENT in both directions.
     */
    public void bindCenterImage(AdContent adData) {
        this.adContent = adData;
        centerImage.setAdjustViewBounds(true);
        addView(centerImage, -1, -1);
    }

    /**
     * Re-adds the center image only when the flag is on and the ad's reqId is marked played. A
     * missing map entry or a missing ad counts as not played, and the parent check keeps it from
     * being added twice.
     */
    public final void restoreCenterImage() {
        if (!showFinalImage) return;
        Boolean isPlayed = false;
        if (adContent != null) {
            isPlayed = isPlayedMap.get(adContent.reqId);
        }
        if (isPlayed == null) {
            isPlayed = false;
        }
        if (isPlayed) {
            centerImage.setAdjustViewBounds(true);
            if (centerImage.getParent() == null) {
                addView(centerImage, -1, -1);
            }
        }
    }

    /**
     * Stops polling, reports completion to the tracker, analytics and listener, and hides the mute
     * button.
     */
    public void onPlayComplete() {
        handler.removeCallbacks(progressRunnable);
        if (progressTracker != null) {
            progressTracker.complete();
        }
        EventTrack.INSTANCE.trackVideoPlay("finish", buildTrackParams(adType, adContent));
        AdTracker2.trackVideoFImpressions(adContent);
        if (stateListener != null) {
            stateListener.onVideoComplete();
        }
        if (muteButton != null) {
            muteButton.setVisibility(GONE);
        }
    }

    public ImageView getCenterImage() {
        return centerImage;
    }

    public ImageView getImage() {
        return finalImage;
    }

    public void setAdSateListener(AdViewCallback listener) {
        stateListener = listener;
    }

    public void setAdsCacheType(int adsCacheType) {
        cacheType = adsCacheType;
    }

    public void setFinalImageShow(boolean show) {
        showFinalImage = show;
    }

    private void hideFinalImage() {
        if (finalImage != null) {
            finalImage.setVisibility(GONE);
        }
    }

    /**
     * Marks the ad played only when a listener is set. With no listener, restoreCenterImage will
     * not show the center image after this error.
     */
    private Unit notifyVideoError() {
        if (stateListener != null) {
            isPlayedMap.put(adContent.reqId, true);
            stateListener.onVideoError();
        }
        return null;
    }

    /**
     * A playback error sends the fail events and restarts polling. Removing the runnable first
     * keeps only one copy queued.
     */
    public final void addPlayerListener() {
        player.addListener(new VideoPlayer.VideoPlayerListener() {
            @Override
            public void onPlaybackError(VideoError$PlaybackException error) {
                Log.d("Flat-Test", error.getErrorCodeName());
                handlePlaybackError(error);
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
                Log.d("Flat-Test", "onPlayerError");
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Log.d("Flat-Test", "isPlaying : " + isPlaying);
                // playStarted lets this block run only on the first switch to playing. The ad is
                // marked played after the success events are sent.
                if (isPlaying && !playStarted) {
                    playStarted = true;
                    applyAudioMode();
                    reportPlaySuccess();
                    isPlayedMap.put(adContent.reqId, true);
                }
            }
        });
    }
}
