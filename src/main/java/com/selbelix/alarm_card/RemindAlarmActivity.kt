/*
 * Shows a full-screen prayer reminder card over the lock screen, either a countdown before the
 * azan or a "did you pray" tracker after it. Intent extras are copied into fields in onCreate and
 * onNewIntent, and those fields pick the layout state, the texts and what each button does.
 * onCreate sets window flags, reads extras and applies the locale before inflating the layout, and
 * only then runs the setup steps that need views. A local "action_alarm_act" broadcast is both
 * received, to close this card when another card appears, and sent, to cancel the matching
 * notification. Once an after-azan card has been marked completed, closing it reopens MainActivity
 * through AzanAlarmHelper.
 */
package com.selbelix.alarm_card

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.selbelix.R
import com.selbelix.main.MainActivity
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.statusBarHeight
import app.alarm2.AdPreloadConfig
import app.alarm2.AzanAlarmHelper
import app.alarm2.AzanStatistics
import app.alarm2.PrayerNotifyStrings
import app.support.AppUtils
import app.support.LocaleUtils
import com.selbelix.utils.KeyguardHelper as ScreenUnlockMonitor
import app.device.ActivityStarter
import app.core.impl.EventFactory
import app.log.Logger
import ads.placement.AdControlStore
import ads.placement.AdPlacements
import ads.placement.NativeAdPlacement
import io.flutter.FlutterInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.concurrent.TimeUnit

class RemindAlarmActivity : AppCompatActivity() {
    /**
     * Epoch milliseconds from the "target_time" extra, 0 when absent; the countdown measures
     * against System.currentTimeMillis().
     */
    private var targetTime: Long = 0
    /**
     * True only when "card_type" is exactly "before_azan"; any other or missing value selects the
     * after-azan layout.
     */
    private var beforeAzan = false
    /**
     * Set by a "Yes" tap and restored from saved state; it decides whether closing the card
     * reopens the app.
     */
    private var prayerCompleted = false
    private var title = ""
    private var subtitle = ""
    private var adManager: NativeAdPlacement? = null
    /**
     * Posts view updates from the countdown coroutine, which runs off the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Runs on Dispatchers.Default, so its code must not touch views directly; it is cancelled in
     * onDestroy.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Default) }
    /**
     * Window focus can be gained many times; this flag limits the "imp" report and the delayed
     * cancel to the first time.
     */
    private var focusHandled = false
    /**
     * Set by the receiver so that onDestroy skips reopening the app when another card replaced
     * this one.
     */
    private var closedByOtherCard = false

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, for the
     * "action_alarm_act" action only.
     */
    private val alarmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (it.action) {
                    "action_alarm_act" -> handleAlarmAction(it)
                }
            }
        }
    }

    /**
     * Only these three acts close the card; others, including the "act_cancel_notify" this
     * activity sends itself, fall through the when and are ignored.
     */
    private fun handleAlarmAction(intent: Intent) {
        val act = intent.getStringExtra("act") ?: return
        when (act) {
            "act_azan_alarm_show",
            "act_athkar_show",
            "act_prayer_show" -> {
                closedByOtherCard = true
                finish()
            }
        }
    }

    /**
     * With a null intent the previous values stay. Only the fields change here, and
     * prayerCompleted is left alone.
     */
    private fun readIntentExtras(intent: Intent?) {
        if (intent == null) return
        beforeAzan = intent.getStringExtra("card_type") == "before_azan"
        targetTime = intent.getLongExtra("target_time", 0L)
        title = intent.getStringExtra("title") ?: ""
        subtitle = intent.getStringExtra("subtitle") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on the launch intent before its extras are read, just as onNewIntent does for a
        // new intent.
        AzanAlarmHelper.putCustomExtras(intent)
        ImmersionBar.with(this).apply {
            statusBarColor(android.R.color.transparent)
            init()
        }

        // These flags let the card appear over the keyguard, turn the screen on, and keep it on
        // while the card is visible.
        this.window.addFlags(
            android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )

        readIntentExtras(intent)
        // A fresh launch starts not completed; a recreated activity keeps an earlier "Yes" tap.
        prayerCompleted = savedInstanceState?.getBoolean("prayer_completed") ?: false
        // Runs before setContentView and before the getString calls in setupViews.
        applyLocale()

        setContentView(R.layout.activity_remind_alarm)
        setupTopMargin()
        updateButtonVisibility()
        setupViews()
        System.currentTimeMillis()
        setupClickListeners()
        registerAlarmReceiver()
        // The placement is created only when the device is unlocked or the config allows a
        // lock-screen ad; otherwise adManager stays null and the later showInterstitial call is
        // skipped by the safe call.
        val isLocked = checkPermission()
        if (!isLocked || AdPreloadConfig.isBackappLockShow) {
            adManager = NativeAdPlacement(AdPlacements.instance.backAppPlacement, true, AdPlacements.instance.backAppPlacement, true)
        }

    }

    private fun applyLocale() {
        val localeName = intent?.getStringExtra("localeName")
        app.support.LocaleUtils.INSTANCE.setLocale(this, localeName)
        app.support.LocaleUtils.INSTANCE.setLocale(application, localeName)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Completed after-azan state only; the MainActivity launch itself happens in onDestroy,
        // which follows from super.onBackPressed finishing the activity.
        if (beforeAzan || !prayerCompleted) {
        } else {
            AzanAlarmHelper.dismissKeyguardAndOpen(this) {
            }
        }
    }

    /**
     * Picks one of three view states: before-azan (time and azan text), after-azan pending
     * (Yes/No) and after-azan completed (Quran buttons plus animation). It needs the inflated
     * layout and runs again after a "Yes" tap.
     */
    private fun updateButtonVisibility() {
        if (beforeAzan) {
            findViewById<Button>(R.id.btnQuran).visibility = View.GONE
            findViewById<TextView>(R.id.btnQuranBefore).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieComplete).visibility = View.GONE
            findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAzan).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvAzan).visibility = View.GONE
            findViewById<TextView>(R.id.tvTip).visibility = View.GONE
            if (prayerCompleted) {
                findViewById<Button>(R.id.btnNo).visibility = View.GONE
                findViewById<Button>(R.id.btnYes).visibility = View.GONE
                findViewById<Button>(R.id.btnQuran).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnQuranBefore).visibility = View.VISIBLE
                startLottieAnimation()
                findViewById<LottieAnimationView>(R.id.lottieComplete).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.btnQuran).visibility = View.GONE
                findViewById<TextView>(R.id.btnQuranBefore).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lottieComplete).visibility = View.GONE
            }
        }
    }

    /**
     * A Glide target that sets the loaded drawable, or the error or placeholder drawable when one
     * is given, as the background of clMain. The constructor casts the view, so a view that is not
     * a ConstraintLayout throws.
     */
    class BackgroundImageTarget(
        private val activity: RemindAlarmActivity,
        view: View
    ) : CustomViewTarget<ConstraintLayout, Drawable>(view as ConstraintLayout) {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            errorDrawable?.let {
                activity.findViewById<ConstraintLayout>(R.id.clMain).background = it
            }
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            placeholder?.let {
                activity.findViewById<ConstraintLayout>(R.id.clMain).background = it
            }
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            activity.findViewById<ConstraintLayout>(R.id.clMain).background = resource
        }
    }

    private fun setupTopMargin() {
        // Starts the background load as well as adjusting the margin.
        loadBackground()
        val lpDecor =
            findViewById<ImageView>(R.id.ivIconClose).layoutParams as ViewGroup.MarginLayoutParams
        // The status bar was made transparent in onCreate, so the close icon is pushed down by the
        // status bar height to stay below it.
        lpDecor.topMargin += statusBarHeight
    }

    /**
     * Returns the KeyguardHelper isLocked result; callers treat true as a locked screen.
     */
    private fun checkPermission(): Boolean {
        return ScreenUnlockMonitor.isLocked(this)
    }

    private fun loadBackground() {
        // The "background" extra is a Flutter asset path. Without it the layout's own background
        // stays.
        val assetPath = intent?.getStringExtra("background") ?: return
        val loader = FlutterInjector.instance().flutterLoader()
        val path = loader.getLookupKeyForAsset(assetPath)
        val uri = Uri.parse("file:///android_asset/$path")
        Glide.with(this)
            .load(uri)
            .into(BackgroundImageTarget(this@RemindAlarmActivity, findViewById(R.id.clMain)))
    }

    private fun setupViews() {
        if (beforeAzan) {
            findViewById<TextView>(R.id.tvRemindTitle).text =
                getString(R.string.reminderNextPrayer)
            // The before-azan card shows a large countdown; the after-azan card uses 26sp for a
            // sentence.
            findViewById<TextView>(R.id.tvTime).setTextSize(TypedValue.COMPLEX_UNIT_SP, 56f)
            // Countdown to the target time; closes the card once it reaches zero
            coroutineScope.launch {
                // The loop condition is checked on this first value, so the body runs only while
                // whole seconds remain.
                var remainingSeconds =
                    elapsedSeconds(System.currentTimeMillis(), targetTime)
                while (remainingSeconds > 0) {
                    // Recomputed from the clock on each pass, so the timing error of delay does
                    // not add up over the countdown.
                    remainingSeconds =
                        elapsedSeconds(System.currentTimeMillis(), targetTime)
                    mainHandler.post {
                        findViewById<TextView>(R.id.tvTime).text =
                            formatTime(remainingSeconds * 1000)
                    }
                    delay(1000)
                }
                // Example: with 1500 ms left the value is 1, shown as 00:01; a second later -500
                // ms truncates to 0, the loop ends, and finish is posted to the main thread.
                if (remainingSeconds == 0L) {
                    mainHandler.post {
                        finish()
                    }
                }
            }
            // With both title and subtitle empty this shows a single space.
            findViewById<TextView>(R.id.tvTip).text = title + " " + subtitle
            findViewById<TextView>(R.id.tvAzan).text = getString(R.string.readyPrayer)
            // On the before-azan card the left button opens the Quran, and onLeftButtonClick acts
            // on that.
            findViewById<Button>(R.id.btnNo).text = PrayerNotifyStrings.quran
            findViewById<Button>(R.id.btnYes).text = getString(R.string.ok)
        } else {
            findViewById<TextView>(R.id.tvRemindTitle).text =
                getString(R.string.reminderPrayerTracker)
            findViewById<TextView>(R.id.tvTime).text =
                getString(R.string.didFinishAdhan, title)
            findViewById<TextView>(R.id.tvTime).setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            findViewById<Button>(R.id.btnNo).text = getString(R.string.noTitle)
            findViewById<Button>(R.id.btnYes).text = getString(R.string.yesTitle)
        }
    }

    /**
     * Adding 500 rounds to the nearest second, e.g. 125000 ms gives 125 s, shown as "02:05".
     * Minutes are not wrapped at 60, so 3700 s shows "61:40". Locale.ENGLISH keeps the digits
     * ASCII.
     */
    private fun formatTime(milliseconds: Long): String {
        val minutes = (milliseconds + 500) / 1000 / 60
        val seconds = (milliseconds + 500) / 1000 % 60
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds)
    }

    /**
     * Returns end minus start in seconds. toSeconds truncates toward zero, so 1999 ms gives 1 and
     * -1999 ms gives -1.
     */
    private fun elapsedSeconds(startTimeMs: Long, endTimeMs: Long): Long {
        return TimeUnit.MILLISECONDS.toSeconds(endTimeMs - startTimeMs)
    }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnNo).setOnClickListener { onLeftButtonClick(it) }
        findViewById<ImageView>(R.id.ivIconClose).setOnClickListener { onIconCloseClick(it) }
        // btnQuran, shown only in the completed state, acts as a close button.
        findViewById<Button>(R.id.btnQuran).setOnClickListener { onClickCloseClick(it) }
        findViewById<Button>(R.id.btnYes).setOnClickListener { onYesClick(it) }
    }

    private fun onLeftButtonClick(view: View) {
        // finish runs first; the Quran launch, the optional back-app ad and the tracking all run
        // inside the dismissKeyguardAndOpen callback.
        if (beforeAzan) {
            finish()
            AzanAlarmHelper.dismissKeyguardAndOpen(this) {
                launchMain(mapOf("jump_to" to "quran"))
                // The ad needs the timeout flag, an unlocked screen or the lock-screen ad flag,
                // and a running MainActivity. The time since the app was last in the foreground is
                // passed as an Int of milliseconds.
                if (AdPreloadConfig.isBackappTimeoutShow && (!checkPermission() || AdPreloadConfig.isBackappLockShow) && MainActivity.isRunning()) {
                    EventFactory
                        .create("ad_into_app")
                        .put("type", "back_app")
                        .put("from", "remind_alarm_activity")
                        .report()
                    adManager?.showInterstitial(
                        this,
                        false,
                        (System.currentTimeMillis() - AdControlStore.INSTANCE.getLastForegroundTime()).toInt(),
                        "azan_alarm_show_back_ad"
                    )
                }
                trackActionValue("quran")
            }
        } else {
            // The after-azan "No" only records the answer and closes; prayerCompleted stays false,
            // so onDestroy does not reopen the app.
            trackActionValue("no")
            finish()
        }
    }

    private fun onIconCloseClick(view: View) {
        // Tracked before finish; the branch below reopens the app only in the completed after-azan
        // state.
        trackActionValue("icon_close")
        finish()
        if (beforeAzan || !prayerCompleted) {
        } else {
            AzanAlarmHelper.dismissKeyguardAndOpen(this) {
            }
        }
    }

    private fun onClickCloseClick(view: View) {
        // Same flow as the close icon, with a different tracking label.
        trackActionValue("click_close")
        finish()
        if (beforeAzan || !prayerCompleted) {
        } else {
            AzanAlarmHelper.dismissKeyguardAndOpen(this) {
            }
        }
    }

    private fun onYesClick(view: View) {
        if (beforeAzan) {
            // The before-azan "OK" just closes the card.
            trackActionValue("ok")
            finish()
        } else {
            trackActionValue("yes")
            // "Yes" on an after-azan card does not close it. It switches to the completed state,
            // and from then on closing the card reopens the app.
            prayerCompleted = true
            updateButtonVisibility()
        }
    }

    private fun trackActionValue(actionValue: String) {
        // These come from getIntent(), which onNewIntent here does not replace, so they keep the
        // launching intent's values; the lock state is read fresh on every call.
        val isForeground: Boolean = intent.getBooleanExtra("is_foreground", false)
        val id = intent.getStringExtra("id")
        val isLocked = checkPermission()
        AzanStatistics.INSTANCE.reportReminder(isForeground, isLocked, id, actionValue, beforeAzan)
    }

    private fun launchMain(extras: Map<String, String>?) {
        // Always tags the launch with action "alarm_card_launch" and the card type taken from
        // beforeAzan; a null or empty extras map adds nothing, and an extras key "card_type" would
        // overwrite the tag.
        val intent = Intent(this@RemindAlarmActivity, MainActivity::class.java).apply {
            action = "alarm_card_launch"
            putExtra(
                "card_type",
                if (beforeAzan) "before_azan" else "after_azan"
            )
            if (!extras.isNullOrEmpty()) {
                extras.forEach { putExtra(it.key, it.value) }
            }
        }
        ActivityStarter.startActivitySafely(this@RemindAlarmActivity, intent)
    }

    private fun startLottieAnimation() {
        // Lets the animation play even when system animations are turned off in device settings.
        findViewById<LottieAnimationView>(R.id.lottieComplete).setIgnoreDisabledSystemAnimations(true)
        // The animation is set and started in a posted message, after the view has been queued for
        // layout; repeatCount 0 plays it once.
        findViewById<LottieAnimationView>(R.id.lottieComplete).post {
            findViewById<LottieAnimationView>(R.id.lottieComplete).apply {
                setAnimation("float_prayer_complete.json")
                repeatCount = 0
                playAnimation()
            }
        }
    }

    /**
     * Only an after-azan card with the prayer marked completed reopens MainActivity, and not when
     * it is recreated or replaced by another alarm card. Cancelling
     * the scope stops the countdown from posting to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, so the notification for this card type is cancelled however the
        // card closes.
        cancelNotification()
        if (beforeAzan || !prayerCompleted || isChangingConfigurations || closedByOtherCard) {
        } else {
            AzanAlarmHelper.dismissKeyguardAndOpen(this) {
                launchMainWithIntentData()
            }
        }
        coroutineScope.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmReceiver)
    }

    private fun launchMainWithIntentData() {
        val id = intent.getStringExtra("id")
        // Values are read from the launch intent rather than the fields. Missing strings become ""
        // and a missing time becomes "0".
        val targetTimeStr = intent.getLongExtra("target_time", 0L).toString()
        val title = intent.getStringExtra("title")
        val subtitle = intent.getStringExtra("subtitle")
        launchMain(
            mapOf(
                "id" to (id ?: ""),
                "target_time" to targetTimeStr,
                "title" to (title ?: ""),
                "subtitle" to (subtitle ?: ""),
                "prayerCompleted" to if (prayerCompleted) "1" else "0"
            )
        )
    }

    private fun cancelNotification() {
        if (intent == null) return
        // The card type lets the listener cancel only the notification that belongs to this card.
        val cardType = intent.getStringExtra("card_type")
        // This receiver hears its own broadcast too, but handleAlarmAction ignores
        // "act_cancel_notify".
        val intent = Intent("action_alarm_act").apply {
            putExtra("act", "act_cancel_notify")
            putExtra("card_type", cardType)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AzanAlarmHelper.putCustomExtras(intent)
        // Refreshes the fields only; the views set up in onCreate keep their content.
        readIntentExtras(intent)
    }

    override fun onResume() {
        // An exception from super.onResume is logged and the activity is marked through AppUtils
        // instead of crashing the card.
        try {
            super.onResume()
        } catch (e: Exception) {
            Logger.error("AzanAlarmActivity", "onResume error, $e")
            AppUtils.markActivityCalled(this)
        }
    }

    private fun registerAlarmReceiver() {
        val filter = IntentFilter().apply {
            addAction("action_alarm_act")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only this flag is saved; the other fields are read again from the intent extras on
        // recreation.
        outState.putBoolean("prayer_completed", prayerCompleted)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !focusHandled) {
            focusHandled = true
            // Reports the impression when the card first becomes visible with focus, rather than
            // in onCreate.
            trackActionValue("imp")
            // The notification is cancelled one second after the card first gains focus, on a
            // main-thread scope of its own.
            MainScope().launch {
                delay(1000)
                cancelNotification()
            }
        }
    }
}
