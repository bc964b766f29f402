/*
 * Defines a video player abstraction and a factory that picks an implementation from the build
 * value exoplayerVersion. If that value equals exoplayerInternal, an ExoVideoPlayer is built and
 * initialised directly. For four other values, a class is loaded by name through reflection, its
 * no-argument constructor is invoked, and its init(Context) method is called before the instance
 * is cast to VideoPlayer. Any other value, a missing class or any exception during creation yields
 * a NoOpVideoPlayer. PlayerViewUtils adds a view that fills its parent, or sizes a TextureView to
 * a 16:9 box once the container has been laid out.
 */
package app.video.player

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torrono.sdk.core.base.log.FLog
import com.torrono.sdk.core.video.`VideoError$PlaybackException`

interface VideoPlayer {

    interface VideoPlayerListener {
        fun onIsPlayingChanged(isPlaying: Boolean)

        fun onPlaybackError(error: `VideoError$PlaybackException`)
    }

    val currentPosition: Int

    val duration: Long

    val isPlaying: Boolean

    var volume: Float

    fun addVideoView(isHorizontal: Boolean, ly: ViewGroup, keepAspectRatio: Boolean)

    fun addListener(listener: VideoPlayerListener)

    fun setRepeatModeOne()

    fun play()

    fun pause()

    fun setVideoUrl(url: String, callDurationCache: () -> Unit)

    fun prepare()

    fun release()

    companion object {

        /**
         * 根据 exoplayerVersion 创建视频播放器
         */
        fun createPlayer(context: Context): VideoPlayer {

            return try {
                // The internal player gets initPlayer(context) before it is returned, so callers
                // receive an initialised instance.
                if (getExoPlayerVersion() == BuildConfig.exoplayerInternal) {
                    FLog.debug("使用内部ExoPlayer", this)
                    return ExoVideoPlayer().apply {
                        initPlayer(context)
                    }
                }

                // Each known build value maps to one fully qualified class name. Unknown values
                // give null and fall through to the no-op player.
                val className = when (getExoPlayerVersion()) {
                    BuildConfig.exoplayer2111 -> "com.torrono.sdk.core.video.exov2111.VideoPlayerExo2111Imp"
                    BuildConfig.exoplayer2141 -> "com.torrono.sdk.core.video.exov2141.VideoPlayerExo2141Imp"
                    BuildConfig.exoplayer2161 -> "com.torrono.sdk.core.video.exov2161.VideoPlayerExo2161Imp"
                    BuildConfig.exoplayerMedia3 -> "com.torrono.sdk.core.video.exov100.VideoPlayerMedia3Imp"
                    else -> null
                }
                if (className != null) {
                    try {
                        FLog.debug("使用外部ExoPlayer:$className", this)
                        // A missing class is caught just below. Other reflection failures, such as
                        // a missing constructor or init method, reach the outer catch instead.
                        val playerClass = Class.forName(className)
                        val constructor = playerClass.getConstructor()
                        constructor.isAccessible = true
                        val player = constructor.newInstance()
                        val initMethod =
                            playerClass.getDeclaredMethod("init", Context::class.java)
                        initMethod.isAccessible = true
                        initMethod.invoke(player, context)
                        // A loaded class that does not implement VideoPlayer throws
                        // ClassCastException here, which the outer catch turns into a
                        // NoOpVideoPlayer.
                        player as VideoPlayer
                    } catch (e: ClassNotFoundException) {
                        FLog.error(e)
                        NoOpVideoPlayer()
                    }
                } else {
                    NoOpVideoPlayer()
                }
            } catch (e: Exception) {
                FLog.error(e)
                NoOpVideoPlayer()
            }
        }

        fun getExoPlayerVersion(): Int {
            return BuildConfig.exoplayerVersion
        }
    }

    object PlayerViewUtils {
    /**
     * The child is added with FrameLayout parameters that fill the parent in both directions.
     */
    @JvmStatic
    fun addFullSizeView(
        player: VideoPlayer,
        childView: View,
        viewGroup: ViewGroup
    ) {
        viewGroup.addView(
            childView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * The returned parameters are only the starting size. The posted task replaces the
     * TextureView's parameters after the container has a measured size.
     */
    @JvmStatic
    fun createVideoLayoutParams(
        player: VideoPlayer,
        viewGroup: ViewGroup,
        isHorizontal: Boolean,
        textureView: TextureView
    ): FrameLayout.LayoutParams {

        // 布局完成后按 16:9 调整 textureView 尺寸
        viewGroup.post {
            // Landscape keeps full width and sets height to width / 16 * 9, with integer division
            // first, so a width of 1080 gives 67 * 9 = 603.
            if (isHorizontal) {
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    viewGroup.width / 16 * 9
                )
                layoutParams.gravity = Gravity.CENTER
                textureView.layoutParams = layoutParams
            } else {
                // Portrait keeps full height and sets width to height / 16 * 9, so a height of
                // 1920 gives 120 * 9 = 1080.
                val layoutParams2 = FrameLayout.LayoutParams(
                    viewGroup.height / 16 * 9,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams2.gravity = Gravity.CENTER
                textureView.layoutParams = layoutParams2
            }
        }

        // 返回初始布局参数
        return if (isHorizontal) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
}
