/*
 * Shows a lock-screen card with a Lottie tree animation loaded from an unpacked folder, a title,
 * optional highlighted content text and a looping audio track. onCreate reads the launch intent
 * into treeData, sets the locale and wires the views and animation, then starts an auto-close
 * countdown, sets click handlers and registers a local broadcast receiver. Audio starts only after
 * the animation composition has loaded. isStopped tracks whether the player is running, so
 * stopAudio, the error listener and the two-minute cutoff skip stopping when nothing plays.
 * onDestroy undoes the receiver, player, animation and timer.
 */
package com.selbelix.alarm_card

import android.animation.Animator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.core.impl.EventFactory
import app.device.ActivityStarter
import app.ids.ResourceIds
import app.alarm2.AzanAlarmHelper
import app.alarm2.OpenTreeRainData
import app.support.LocaleUtils
import app.support.TreeFilePaths

import com.airbnb.lottie.LottieAnimationView
import com.selbelix.R
import com.selbelix.main.MainActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.TextUtilsCompat

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.OnCompositionLoadedListener
import com.gyf.immersionbar.ImmersionBar

/**
 * - 支持 LTR/RTL.
 */
class TreeRainActivity : AppCompatActivity() {
    /**
     * Assigned in setupTimerAndClicks, which onCreate calls after loadIntentData; onDestroy
     * cancels it.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Replaced wholesale by loadIntentData; until then holds a default instance.
     */
    private var treeData = OpenTreeRainData()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True whenever the player is not playing; starting at true makes stopAudio a no-op before any
     * playback.
     */
    private var isStopped = true
    /**
     * Keeps the "imp" event to the first focus gain rather than every refocus.
     */
    private var impressionLogged = false

    /**
     * Listens on the local broadcast manager for "action_alarm_act". When the "act" extra is the
     * azan alarm or athkar screen, it silences audio and finishes this card; other acts are
     * ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                "action_alarm_act" -> {
                    val act = intent.getStringExtra("act")
                    when (act) {
                        "act_azan_alarm_show" -> {
                            stopAudio()
                            closeScreen()
                        }
                        "act_athkar_show" -> {
                            stopAudio()
                            closeScreen()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the translucent theme applies to the inflated layout.
        setTheme(R.style.tipTranslucent)
        ImmersionBar.with(this).apply {
            statusBarColor(android.R.color.transparent)
            init()
        }
        // Lets the card appear over the keyguard, wake the screen and keep it on while visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        setContentView(R.layout.activity_tree_rain)

        // Order matters: treeData must be filled before setupTimerAndClicks reads autoCloseCd and
        // url.
        loadIntentData()
        setupTimerAndClicks()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !impressionLogged) {
            impressionLogged = true
            logEvent("imp")
        }
    }

    override fun onBackPressed() {
        // Any exception from the default back handling is printed and swallowed, so back press
        // cannot crash the card.
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration at the end of setupTimerAndClicks.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        stopAudio()
        // Released after stopAudio and nulled, so later ?. calls on the player do nothing.
        mediaPlayer?.release()
        mediaPlayer = null
        findViewById<LottieAnimationView>(ResourceIds.treeAnimation).cancelAnimation()
        timer.cancel()
    }

    private fun loadIntentData() {
        treeData = OpenTreeRainData().apply {
            jsonMd5 = intent.getStringExtra("json_md5")
            title = intent.getStringExtra("title")
            content = intent.getStringExtra("content")
            // Missing locale falls back to "en"; a missing close countdown falls back to 300
            // seconds.
            localeName = intent.getStringExtra("locale_name") ?: "en"
            autoCloseCd = intent.getIntExtra("auto_close_cd", 300)
            url = intent.getStringExtra("url")
        }
        // Set on both the activity and the application context before any view or isRtl reads
        // resources.
        LocaleUtils.INSTANCE.setLocale(this, treeData.localeName)
        LocaleUtils.INSTANCE.setLocale(application, treeData.localeName)

        // init views
        val lottieView = findViewById<LottieAnimationView>(ResourceIds.treeAnimation).apply {
            setIgnoreDisabledSystemAnimations(true)
            // Mirrors the animation horizontally for right-to-left locales.
            if (isRtl) {
                scaleX = -1f
            }
        }
        findViewById<TextView>(ResourceIds.titleText).text = treeData.title
        // If the decor image does not use ConstraintLayout params, the content text and its
        // background stay as the layout declares them. Otherwise the image is pinned to the parent
        // bottom with a 14 pixel margin and the formatted content is shown.
        val cParams = findViewById<ImageView>(ResourceIds.decorImage)
            .layoutParams as? ConstraintLayout.LayoutParams
        cParams?.let {
            it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            it.bottomMargin = 14

            findViewById<TextView>(ResourceIds.contentText).visibility = View.VISIBLE
            findViewById<View>(ResourceIds.contentBackground).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.contentText).text =
                formatContent(treeData.content ?: "")
        }

        // Without jsonMd5 there is no folder to load from, so the animation listener, composition
        // and audio are all skipped and only text shows.
        val ojsonMd5 = treeData.jsonMd5 ?: return
        // 动画结束后停在中间一帧
        lottieView.repeatCount = 0
        lottieView.addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    lottieView.repeatCount = 0
                    lottieView.pauseAnimation()
                    lottieView.setProgress(0.5f)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                    lottieView.setProgress(0.5f)
                }
            })

        // The folder is keyed by jsonMd5 and must hold both tree/tree_rain.json and tree/images
        // before anything loads.
        val unzip7zPath = TreeFilePaths.INSTANCE.get7zFilePath(ojsonMd5)
        val imagesDir = File("$unzip7zPath/tree/images")
        val jsonFile = File("$unzip7zPath/tree/tree_rain.json")
        if (jsonFile.exists()
            && imagesDir.exists()
        ) {
            // The placeholder background is cleared only when the animation files exist.
            lottieView.background = null
            var openedStream: FileInputStream? = null
            try {
                val inputStream = FileInputStream(jsonFile)
                openedStream = inputStream
                // Each image the animation references is decoded from imagesDir by its asset file
                // name; a decode exception yields null.
                lottieView.setImageAssetDelegate { asset ->
                    val option = BitmapFactory.Options()
                    try {
                        BitmapFactory.decodeFile(
                            "${imagesDir.path}/${asset.fileName}",
                            option
                        )
                    } catch (e: Exception) {
                        null
                    }
                }
                // Parsing is asynchronous, so the stream is closed inside the callback in both
                // outcomes; the outer catch closes it only if opening or starting the parse
                // throws.
                LottieComposition.Factory.fromInputStream(
                    inputStream,
                    object : OnCompositionLoadedListener {
                        override fun onCompositionLoaded(composition: LottieComposition?) {
                            if (composition == null) {
                                try {
                                    inputStream.close()
                                } catch (e: IOException) {
                                }
                                return
                            }
                            lottieView.setComposition(composition)
                            lottieView.playAnimation()
                            // Audio follows a successful composition, so a failed load plays no
                            // sound.
                            playAudio()
                            try {
                                inputStream.close()
                            } catch (e: IOException) {
                            }
                        }
                    })
            } catch (e: Exception) {
                try {
                    openedStream?.close()
                } catch (ignored: IOException) {
                }
            }
        }
    }

    private fun setupTimerAndClicks() {
        // Seconds to milliseconds: the default 300 gives 300,000 ms. The 60-second interval only
        // drives onTick, which is empty; onFinish closes the card.
        val cDutationTime = (treeData.autoCloseCd ?: (5 * 60) /*s*/) * 1000L
        timer = object : CountDownTimer(
            cDutationTime,
            60 * 1000L/*精度1分钟*/
        ) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                finish()
            }
        }
        timer.start()
        // The close button and the outside area both finish the card and differ only in the
        // reported action.
        findViewById<ImageView>(ResourceIds.closeButton).setOnClickListener {
            closeScreen()
            logEvent("close")
        }
        findViewById<ConstraintLayout>(ResourceIds.outsideLayout).setOnClickListener {
            closeScreen()
            logEvent("other_close")
        }

        // Tapping the card finishes it and opens MainActivity at treeData.url tagged with
        // pageFrom.
        findViewById<CardView>(ResourceIds.openCard)
            .setOnClickListener {
                openMainWithParams(
                    mapOf(
                        "jump_to" to "web",
                        "url" to addPageFrom(treeData.url)
                    )
                )
                logEvent("rinniing")
            }
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver, IntentFilter().apply {
                addAction("action_alarm_act")
            })
    }

    /**
     * Lazy, so it is first evaluated in loadIntentData after setLocale has applied the intent's
     * locale.
     */
    private val isRtl by lazy {
        TextUtilsCompat.getLayoutDirectionFromLocale(resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Splitting on "##" must yield exactly three parts; the middle is coloured, sized to 24dp and
     * set bold italic, and the markers are dropped. Example: "Rain ##in 5 min## today" gives "Rain
     * ", "in 5 min", " today". Any other part count, such as "a##b", returns the text unchanged.
     */
    private fun formatContent(str: String): CharSequence {
        return if (str.contains("##")) {
            str.split("##").let {
                if (it.size != 3) return@let str
                SpannableStringBuilder(it[0]).let { ssb0 ->
                    SpannableStringBuilder(it[1]).apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FFFFE74A")),
                            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(24, true),
                            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            StyleSpan(Typeface.BOLD_ITALIC),
                            0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }.let { ssb1 ->
                        SpannableStringBuilder().apply {
                            append(ssb0)
                            append(ssb1)
                            append(SpannableStringBuilder(it[2]))
                        }
                    }
                }
            }
        } else {
            str
        }
    }

    /**
     * Null gives an empty string. "page?a=1" becomes "page?a=1&pageFrom=tree_ontop", while "page"
     * becomes "page?pageFrom=tree_ontop".
     */
    private fun addPageFrom(openUrl: String?) = if (openUrl == null) "" else {
        if (openUrl.contains("?"))
            openUrl + "&pageFrom=tree_ontop"
        else openUrl + "?pageFrom=tree_ontop"
    }

    /**
     * stop plus reset returns the player to idle so playAudio can reuse it; exceptions are
     * swallowed.
     */
    private fun stopAudio() {
        try {
            if (!isStopped) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                isStopped = true
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A missing audio file returns silently. A playing player is stopped and reset first, and the
     * first call creates one. Then the data source is set, prepared synchronously and started; any
     * exception is only logged.
     */
    private fun playAudio() {
        try {
            val audioPathF =
                TreeFilePaths.INSTANCE.getAudioFilePath("a7e3e8b0da549361c27de66cb0dd168a", "tree_rain.mp3")
            val audioFileF = File(audioPathF)
            if (!audioFileF.exists()) {
                return
            }
            if (!isStopped) {
                mediaPlayer?.apply {
                    stop()
                    reset()
                }
                isStopped = true
            } else if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.isLooping = true
            mediaPlayer?.setDataSource(audioPathF)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaPlayer?.setAudioAttributes(
                    AudioAttributes.Builder().apply {
                        setUsage(AudioAttributes.USAGE_MEDIA)
                        setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    }.build()
                )
            }
            // Resets on error and returns true to mark the error handled, so MediaPlayer does not
            // go on to call a completion listener.
            mediaPlayer?.setOnErrorListener { _, _, _ ->
                if (!isStopped) {
                    mediaPlayer?.reset()
                    isStopped = true
                }
                return@setOnErrorListener true
            }
            mediaPlayer?.prepare()
            mediaPlayer?.start()
            isStopped = false

            // 闹钟定时的播放时长
            GlobalScope.launch(Dispatchers.Main) {
                delay(1 * 120 * 1000L)
                if (!isStopped) {
                    mediaPlayer?.apply {
                        stop()
                        reset()
                    }
                    isStopped = true
                }
            }

        } catch (e: Exception) {
            Log.e("TAG", "mediaPlayer -> ${e.message}")
        }
    }

    private fun openMainWithParams(params: Map<String, String>?) {
        // The card finishes first; the new intent carries action "alarm_card_launch" and each
        // param as a string extra.
        finish()
        val intent =
            Intent(this, MainActivity::class.java).apply {
                action = "alarm_card_launch"
                if (!params.isNullOrEmpty()) {
                    for (item in params) {
                        putExtra(item.key, item.value)
                    }
                }
            }
        // Starting MainActivity is passed as a callback to AzanAlarmHelper.dismissKeyguardAndOpen
        // rather than done directly.
        AzanAlarmHelper.dismissKeyguardAndOpen(this@TreeRainActivity) {
            ActivityStarter.startActivitySafely(this@TreeRainActivity, intent)
        }
    }

    private fun closeScreen() {
        finish()
    }

    // 统一事件上报方法
    private fun logEvent(action: String) {
        // Every event is reported under "tree_ontop" with the given action in "act".
        EventFactory
            .create("tree_ontop").put("act", action).report()
    }

}
