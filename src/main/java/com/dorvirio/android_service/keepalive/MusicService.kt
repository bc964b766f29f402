/*
 * Keeps a looping audio clip playing in a started service while yielding to audio from other apps.
 * Each start picks a focus strategy by API level, creates the player, and plays only once focus is
 * granted; otherwise a background check waits until other music stops, then asks again. The shared
 * focus listener pauses on permanent loss and restarts on gain, calling back into the service
 * through a weak reference. The stopped flag, set on destroy, ends any pending check, and
 * releasing the player always abandons focus first.
 */
package com.dorvirio.android_service.keepalive

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import base.core.res.RawResources
import base.core.stats.event.tracker.EventFactory
import base.core.stats.event.tracker.log.Logger
import base.core.util.thread.executor.task.TaskScheduler
import java.lang.ref.WeakReference

class MusicService : Service() {

    /**
     * Implementations return AUDIOFOCUS_REQUEST_GRANTED to allow playback; -1 (other music already
     * active) or null count as not granted, so the caller schedules a retry.
     */
    interface FocusStrategy {
        fun requestFocus(t: MusicService): Int?
        fun abandonFocus(t: MusicService)
    }

    // 兼容旧版系统
    class LegacyFocusStrategy : FocusStrategy {
        private var audioManager: AudioManager? = null
        override fun requestFocus(t: MusicService): Int? {
            // The manager is fetched again on every request, and abandonFocus uses the last one
            // fetched, so abandoning before any request does nothing.
            audioManager = t.getSystemService(AUDIO_SERVICE) as AudioManager?
            if (audioManager?.isMusicActive == true) {
                return -1
            }
            return audioManager?.requestAudioFocus(
                t.focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        override fun abandonFocus(t: MusicService) {
            audioManager?.abandonAudioFocus(t.focusListener)
        }
    }

    // 每次请求都重新构建 AudioFocusRequest
    class FocusRequestStrategy : FocusStrategy {
        private var focusRequest: AudioFocusRequest? = null
        private var audioManager: AudioManager? = null
        /**
         * Main-looper handler, so focus changes reach the listener on the main thread.
         */
        private var handler = Handler(Looper.getMainLooper())

        @SuppressLint("WrongConstant")
        override fun requestFocus(t: MusicService): Int? {
            audioManager = t.getSystemService(AUDIO_SERVICE) as AudioManager
            if (audioManager?.isMusicActive == true) {
                return -1
            }
            // A fresh request is built on every call, so abandonFocus releases only the most
            // recent one.
            val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val attrsBuilder = AudioAttributes.Builder()
            attrsBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
            @Suppress("WrongConstant")
            attrsBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            builder.setAudioAttributes(attrsBuilder.build())
            builder.setWillPauseWhenDucked(true)
            // A null listener leaves the request without callbacks, so gain and loss would go
            // unnoticed; onCreate sets it before any start command.
            t.focusListener?.let { l -> builder.setOnAudioFocusChangeListener(l, handler) }
            focusRequest = builder.build()
            return focusRequest?.let {
                audioManager?.requestAudioFocus(it)
            }
        }

        override fun abandonFocus(t: MusicService) {
            focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
        }
    }

    // 只构建一次 AudioFocusRequest，之后复用
    class CachedFocusRequestStrategy : FocusStrategy {
        private var focusRequest: AudioFocusRequest? = null
        private var audioManager: AudioManager? = null
        private var handler = Handler(Looper.getMainLooper())

        @SuppressLint("WrongConstant")
        override fun requestFocus(t: MusicService): Int? {
            // Built once, with the listener present at that time; later calls reuse both the
            // request and the manager.
            if (focusRequest == null) {
                audioManager = t.getSystemService(AUDIO_SERVICE) as AudioManager
                val builder = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                val attrsBuilder = AudioAttributes.Builder()
                attrsBuilder.setUsage(AudioAttributes.USAGE_MEDIA)
                attrsBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                builder.setAudioAttributes(attrsBuilder.build())
                builder.setWillPauseWhenDucked(true)
                t.focusListener?.let { l -> builder.setOnAudioFocusChangeListener(l, handler) }
                focusRequest = builder.build()
            }

            // Checked after building, so the cached request exists even when this call returns -1.
            if (audioManager?.isMusicActive == true) {
                return -1
            }

            return focusRequest?.let {
                audioManager?.requestAudioFocus(it)
            }
        }

        override fun abandonFocus(t: MusicService) {
            focusRequest?.let { audioManager?.abandonAudioFocusRequest(it) }
        }
    }

    /**
     * Set only in onDestroy; read by the background check to stop waiting or retrying.
     */
    private var stopped: Boolean = false

    private var focusListener: FocusChangeListener? = null

    private fun scheduleResumeCheck() {
        // Runs off the main thread and sleeps at least once. For example, if another app plays for
        // 25 seconds, it checks at 10, 20 and 30 seconds and requests focus at about 30. A null
        // manager ends the loop without a request.
        TaskScheduler.execute {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager?
            // 等待其他应用停止播放后再尝试获取焦点
            // One wait comes first, so an app that has just taken focus can start playing.
            do {
                Thread.sleep(10_000)
            } while (!stopped && audioManager != null && audioManager.isMusicActive)
            if (!stopped && audioManager != null && !audioManager.isMusicActive) {
                if (focusStrategy?.requestFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startPlayback()
                }
            }
        }
    }

     private fun pausePlayback() {
        mediaPlayer?.let { mp ->
            if (mp.isPlaying) {
                Logger.log("keep_alive", "stop bg audio")
                try {
                    mp.pause()
                    // Reported only after pause returns without throwing.
                    EventFactory.create("bg_audio").put("act", "stop").send(1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var mediaPlayer: MediaPlayer? = null
    private var focusStrategy: FocusStrategy? = null

    private fun startPlayback() {
        try {
            mediaPlayer?.let { mp ->
                if (!mp.isPlaying) {
                    Logger.log("keep_alive", "start bg audio")
                    // Reported before start, so a failing start is still counted.
                    EventFactory.create("bg_audio").put("act", "start").send(1)
                    mp.start()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Created before any start command, so every strategy sees a non-null listener.
        focusListener = FocusChangeListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An already playing player is left alone; any other start rebuilds the player and
        // strategy.
        if (mediaPlayer == null || !mediaPlayer!!.isPlaying) {
            try {
                // Abandons focus with the previous strategy before it is replaced.
                releasePlayer()
                focusStrategy = selectStrategy()
                // If create returns null, later play and pause calls do nothing.
                mediaPlayer = MediaPlayer.create(applicationContext, RawResources.backgroundAudio)
                mediaPlayer?.isLooping = true

                if (focusStrategy?.requestFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startPlayback()
                } else {
                    scheduleResumeCheck()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Asks the system to recreate the service after it kills the process.
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        // Set first so a pending background check exits instead of restarting playback.
        stopped = true
        pausePlayback()
        releasePlayer()
    }

    private fun releasePlayer() {
        try {
            // Focus is abandoned before the player stops, and the field is cleared so a later
            // start creates a new player.
            focusStrategy?.abandonFocus(this)
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        private fun selectStrategy(): FocusStrategy =
            when {
                // Below API 26 the stream-based focus API is used; from 26 up to below 30 one
                // request is cached; from 30 on it is rebuilt per call.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> LegacyFocusStrategy()
                Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> CachedFocusRequestStrategy()
                else -> FocusRequestStrategy()
            }

        class FocusChangeListener(service: MusicService) :
            AudioManager.OnAudioFocusChangeListener {

            /**
             * Weak, so the listener held by the audio system does not keep a destroyed service
             * alive; once collected, events are ignored.
             */
            private var serviceRef: WeakReference<MusicService>? = WeakReference(service)

            override fun onAudioFocusChange(focusChange: Int) {
                // Other changes, such as transient losses or ducking, fall through and leave
                // playback as it is.
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        serviceRef?.get()?.pausePlayback()
                        serviceRef?.get()?.scheduleResumeCheck()
                    }
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        serviceRef?.get()?.startPlayback()
                    }
                }
            }
        }
    }

}
