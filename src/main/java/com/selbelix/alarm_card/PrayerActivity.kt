/*
 * Runs a full-screen prayer session that shows over the lock screen, counts time since the session
 * began and lets the user toggle ringer mute. Session state lives in the companion object, so it
 * outlives any one activity. startPrayer records targetTime, can save and apply mute, posts an
 * ongoing notification, schedules a 30-minute timeout and holds a wake lock. stopPrayer undoes all
 * of this, finishes the visible activity and reopens MainActivity. Inside this class, startPrayer
 * is called only after checkMutePermissions clears its one-time DND dialog or mute guide, so a new
 * session starts from onResume, from the guide's button or after the dialog is cancelled.
 */
package com.selbelix.alarm_card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.app.NotificationCompat.MediaStyle
import app.ids.ResourceIds
import com.gyf.immersionbar.ImmersionBar
import ads.placement.AdControlStore
import ads.placement.AdPlacements
import ads.placement.NativeAdPlacement
import app.alarm2.AzanAlarmHelper
import app.alarm2.AzanStatistics
import app.alarm2.PrayerMediaSession
import app.alarm2.PrayerNotifyStrings
import app.support.IntentExtrasCopier
import app.support.MediaSessionPool
import app.support.MmkvPreferences
import app.support.MuteUtils
import app.support.status.AdFreeStatus
import app.core.impl.EventFactory
import app.log.Logger
import app.device.ActivityStarter
import com.selbelix.R
import com.selbelix.main.HeiwalaApplication
import com.selbelix.main.MainActivity

/**
 * Implements View.OnClickListener itself, so registerListeners and the guide button can pass
 * `this`, and every click goes through onClick.
 */
class PrayerActivity : AppCompatActivity(), View.OnClickListener {

    var videoView: AlarmVideoView? = null
    /**
     * Filled by readIntent from the launching intent's extras; a missing "title" or "id" stays
     * null.
     */
    var prayerTitle: String? = null
    var alarmId: String? = null
    /**
     * Defaults to true when the "auto_silence" extra is missing.
     */
    var autoSilence: Boolean = true
    /**
     * Defaults to 0 when "target_time" is missing, which makes isWithinWindow treat the launch as
     * expired, since now minus 0 far exceeds 1800000 ms.
     */
    var targetTimeMillis: Long = 0L

    /**
     * Counts up from the companion targetTime set by startPrayer, not from targetTimeMillis, so it
     * shows 00:00 until a session starts. For example, at 65400 ms elapsed it shows "01" and "05"
     * and reposts after 1000 - 400 = 600 ms, which keeps ticks on whole-second boundaries.
     */
    val elapsedTicker = object : Runnable {
        override fun run() {
            var elapsed = System.currentTimeMillis() - targetTime
            // A negative value means targetTime lies in the future, and 0 means no session is
            // running; both display as zero.
            if (elapsed < 0L || targetTime == 0L) elapsed = 0L
            // Caps the display at 30:00, matching the session length; from then on elapsed % 1000
            // is 0, so it reposts every 1000 ms.
            if (elapsed > 1800000L) elapsed = 1800000L
            val minutesView = findViewById<TextView>(ResourceIds.minutesText)
            minutesView.text = String.format("%02d", (elapsed / 1000 / 60).toInt())
            val secondsView = findViewById<TextView>(ResourceIds.secondsText)
            secondsView.text = String.format("%02d", (elapsed / 1000 % 60).toInt())
            val minutesView2 = findViewById<TextView>(ResourceIds.minutesText)
            minutesView2.postDelayed(this, 1000L - (elapsed % 1000L))
        }
    }

    /**
     * Limits the DND dialog to once per activity instance, on top of the persisted
     * "mute_permission" flag.
     */
    var mutePermissionShown = false
    /**
     * Stays null for ad-free users; stopPrayer uses it to show an interstitial after returning to
     * MainActivity.
     */
    var adController: NativeAdPlacement? = null

    /**
     * Watches the system ringer-mode broadcast; onKeyDown also calls checkRinger after volume
     * keys.
     */
    private val ringerReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context, intent: Intent?) {
            if (intent?.action == "android.media.RINGER_MODE_CHANGED") {
                checkRinger()
            }
        }

        // Refreshes the UI and reposts the notification only when the mute icon's selected state
        // differs from the real ringer state, so matching events cause no extra notification
        // updates.
        fun checkRinger() {
            val slotR = findViewById<android.widget.ImageView>(ResourceIds.muteIcon)
            if (slotR != null && slotR.isSelected != MuteUtils.getMuteData(this@PrayerActivity).isRingerMuted) {
                updateMuteUi(MuteUtils.getMuteData(this@PrayerActivity).isRingerMuted, false)
                showNotification()
            }
        }
    }

    /**
     * Set when the mute toggle needs notification-policy access; onResume replays the click once
     * access is granted.
     */
    var pendingMuteClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the window check, so that stopPrayer, called from isWithinWindow on expiry,
        // can finish this activity through instance.
        instance = this
        val barConfig = ImmersionBar.with(this)
        barConfig.statusBarColor(android.R.color.transparent)
        barConfig.init()
        // These flags let the screen appear over the keyguard, turn the display on and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        setContentView(R.layout.activity_prayer)
        val intent = getIntent()
        readIntent(intent)
        // An expired launch has already been finished by stopPrayer, so views, listeners and the
        // receiver are never set up.
        if (!isWithinWindow()) return
        setupViews()
        registerListeners()
        reportAlarmShown()
        trackAction("imp")
        trackNotifyOpen(getIntent())
        if (!AdFreeStatus.isAdFree(this)) {
            adController = NativeAdPlacement(AdPlacements.instance.backAppPlacement, true, AdPlacements.instance.backAppPlacement, true)
        }
    }

    /**
     * Uses the intent's target_time, not the session's start time. More than 1800000 ms (30
     * minutes) past it counts as expired. A future target time gives a negative value and counts
     * as within. On expiry, stopPrayer also clears any session already running.
     */
    fun isWithinWindow(): Boolean {
        val elapsed = System.currentTimeMillis() - targetTimeMillis
        if (elapsed > 1800000L) {
            trackAction("pray_expired")
            stopPrayer(skipAd = true)
            return false
        }
        return true
    }

    /**
     * Missing extras give null strings, true for auto_silence and 0 for target_time.
     */
    fun readIntent(intent: Intent) {
        prayerTitle = intent.getStringExtra("title")
        alarmId = intent.getStringExtra("id")
        autoSilence = intent.getBooleanExtra("auto_silence", true)
        targetTimeMillis = intent.getLongExtra("target_time", 0L)
    }

    fun registerListeners() {
        findViewById<ImageView>(ResourceIds.closeIcon).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.muteIcon).setOnClickListener(this)
        findViewById<Button>(ResourceIds.okButton).setOnClickListener(this)
        // The receiver is registered only on the non-expired path, which is why onDestroy wraps
        // unregisterReceiver in try/catch; the framework throws for a receiver that was never
        // registered.
        registerReceiver(ringerReceiver, IntentFilter("android.media.RINGER_MODE_CHANGED"))
    }

    fun setupViews() {
        val rl = findViewById<ImageView>(ResourceIds.closeIcon)
        val lp = rl.layoutParams as ViewGroup.MarginLayoutParams
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        // Pushes the close icon down by the status-bar height, which is added to the existing
        // margin.
        lp.topMargin += statusBarHeight
        val okButton = findViewById<Button>(ResourceIds.okButton)
        okButton.text = PrayerNotifyStrings.INSTANCE.getPrayerCompleted()
        val messageView = findViewById<TextView>(ResourceIds.messageText)
        messageView.text = PrayerNotifyStrings.INSTANCE.getConnectionAllah()
        // Posting, instead of calling directly, delays the first tick until the view's message
        // queue runs it; each tick schedules the next.
        findViewById<TextView>(ResourceIds.minutesText).post(elapsedTicker)
    }

    fun trackAction(action: String) {
        // Reads getIntent() on every call, so after onNewIntent the event carries the new extras,
        // along with the mute icon's current selected state.
        sendPrayerEvent(getIntent(), action, findViewById<ImageView>(ResourceIds.muteIcon).isSelected)
    }

    fun trackNotifyOpen(intent: Intent?) {
        if (intent == null) return
        // Only launches from the notification count; showNotification puts "from" = "notify" on
        // its content intent.
        if (intent.getStringExtra("from") != "notify") return
        AzanStatistics.INSTANCE.reportPrayNotify("open", intent.getStringExtra("id"))
    }

    /**
     * Fades the status icon out and the mute text in over 750 ms, and hideOverlayRunnable reverses
     * this 2000 ms later. Removing the pending runnable first restarts the 2-second wait when the
     * user toggles again.
     */
    fun flashHint() {
        findViewById<ImageView>(ResourceIds.statusIcon).animate().setDuration(750L).alpha(0.0f).start()
        findViewById<TextView>(ResourceIds.muteStateText).animate().setDuration(750L).alpha(1.0f).start()
        findViewById<ImageView>(ResourceIds.statusIcon).removeCallbacks(hideOverlayRunnable)
        findViewById<ImageView>(ResourceIds.statusIcon).postDelayed(hideOverlayRunnable, 2000L)
    }

    val hideOverlayRunnable = Runnable {
        findViewById<ImageView>(ResourceIds.statusIcon).animate().setDuration(750L).alpha(1.0f).start()
        findViewById<TextView>(ResourceIds.muteStateText).animate().setDuration(750L).alpha(0.0f).start()
    }

    fun showLeaveDialog() {
        val dialogView = layoutInflater.inflate(R.layout.view_prayer_leave, null, false)
        val tvSubTitle = dialogView.findViewById<TextView>(R.id.tvSubTitle)
        tvSubTitle.text = PrayerNotifyStrings.INSTANCE.getWeCan()
        val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = PrayerNotifyStrings.INSTANCE.getRecordTimeTips()
        val tvMessage2 = dialogView.findViewById<TextView>(R.id.tvMessage2)
        tvMessage2.text = PrayerNotifyStrings.INSTANCE.getKeepSilentTips()

        AlertDialog.Builder(this)
            .setTitle(PrayerNotifyStrings.INSTANCE.getLeaveTips())
            .setView(dialogView)
            .setPositiveButton(PrayerNotifyStrings.INSTANCE.getStay()) { dialog, which ->
                trackAction("pop_stay")
            }
            .setNegativeButton(PrayerNotifyStrings.INSTANCE.getLeave()) { dialog, which ->
                trackAction("pop_leave")
                // Uses the defaults completed = false and skipAd = false, so no completion
                // broadcast is sent, but an ad may still show.
                stopPrayer()
            }
            .show()
    }

    /**
     * The settings button opens the notification-policy settings, and onResume re-runs the
     * permission flow when the user comes back.
     */
    fun showDndDialog() {
        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.not_disturb_tips)
            .setPositiveButton(R.string.setting) { dialog, which ->
                MuteUtils.openPolicySettings(this)
            }
            .show()
        dialog.setCanceledOnTouchOutside(false)
        // Cancelling with back re-runs checkMutePermissions. When this dialog came from there,
        // mutePermissionShown is already true, and needsDndPermission implies a restricted brand,
        // which rules out the guide, so the call falls through to startPrayer.
        dialog.setOnCancelListener { dialog2 ->
            checkMutePermissions()
        }
    }

    /**
     * Only restricted brands need policy access; on other devices this is always false.
     */
    fun needsDndPermission(): Boolean {
        return MuteUtils.isRestrictedBrand() && !MuteUtils.isNotificationPolicyGranted(this)
    }

    /**
     * Has three outcomes: show the DND dialog, show the mute guide, or start the session. The
     * dialog and the guide each show at most once across launches, because their flags are stored
     * as false before showing. Since onResume calls this every time, startPrayer runs on each
     * resume; an active session only refreshes its notification and timeout there.
     */
    fun checkMutePermissions() {
        if (!mutePermissionShown && needsDndPermission() && MmkvPreferences.getBoolean("prayer", "mute_permission", true) == true) {
            MmkvPreferences.putBoolean("prayer", "mute_permission", false)
            showDndDialog()
            mutePermissionShown = true
            return
        }
        if (!MuteUtils.isRestrictedBrand() && MmkvPreferences.getBoolean("prayer", "mute_guide", true) == true) {
            MmkvPreferences.putBoolean("prayer", "mute_guide", false)
            val viewStub = findViewById<ViewStub>(ResourceIds.guideStub)
            // The stub may be absent from the layout, and the flag is already cleared, so in that
            // case the guide is skipped and no session starts from this call.
            if (viewStub != null) {
                viewStub.inflate()
                val guideIcon = findViewById<AppCompatImageView>(ResourceIds.guideMuteIcon)
                val lp = guideIcon.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin += ImmersionBar.getStatusBarHeight(this)
                guideIcon.isSelected = true
                val guideTipView = findViewById<TextView>(ResourceIds.guideTipText)
                guideTipView.text = PrayerNotifyStrings.INSTANCE.getSilentGuideTip()
                val silentOkButton = findViewById<Button>(ResourceIds.silentOkButton)
                silentOkButton.text = PrayerNotifyStrings.INSTANCE.getPrayNow()
                silentOkButton.setOnClickListener(this)
                val layoutGuide = findViewById<ConstraintLayout>(ResourceIds.layoutGuide)
                layoutGuide.alpha = 0.0f
                layoutGuide.animate().alpha(1.0f).setDuration(800).start()
                // The empty listener consumes taps so they do not reach the views under the guide
                // overlay.
                layoutGuide.setOnClickListener { }
            }
            return
        }
        // A null id or title is passed as an empty string.
        startPrayer(alarmId ?: "", prayerTitle ?: "", isAutoMuteActive())
    }

    /**
     * The mute icon's selected state is the screen's record of mute; trackAction, checkRinger and
     * the mute toggle all read it.
     */
    fun updateMuteUi(isMuted: Boolean, showHint: Boolean) {
        findViewById<ImageView>(ResourceIds.muteIcon).isSelected = isMuted
        findViewById<TextView>(ResourceIds.muteStateText).text = if (isMuted) PrayerNotifyStrings.INSTANCE.getSilentOn() else PrayerNotifyStrings.INSTANCE.getSilentOff()
        if (showHint) {
            flashHint()
        }
    }

    /**
     * Does not call super, so back never closes the screen directly; the leave dialog decides.
     */
    override fun onBackPressed() {
        showLeaveDialog()
        trackAction("close_back")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                showLeaveDialog()
                trackAction("close_x")
            }
            R.id.iv_disturb -> {
                if (needsDndPermission()) {
                    showDndDialog()
                    pendingMuteClick = true
                } else {
                    // The new state is the opposite of the icon's state and is applied to all four
                    // MuteData fields.
                    val newMuteState = !findViewById<ImageView>(ResourceIds.muteIcon).isSelected
                    // If setMute returns false, the DND dialog is shown and the click is queued
                    // for onResume to replay.
                    if (MuteUtils.setMute(this, MuteUtils.MuteData(newMuteState, newMuteState, newMuteState, newMuteState))) {
                        updateMuteUi(newMuteState, true)
                        showNotification()
                    } else {
                        showDndDialog()
                        pendingMuteClick = true
                    }
                }
            }
            R.id.btn_ok -> {
                trackAction("prayer_completed")
                // completed = true sends the completion broadcast, and an ad is still allowed.
                stopPrayer(true)
            }
            // The session starts only when the guide's 400 ms fade-out ends, after the guide is
            // set to GONE.
            R.id.btn_silent_ok -> {
                val layoutGuide = findViewById<ConstraintLayout>(ResourceIds.layoutGuide)
                val animator = layoutGuide.animate()
                animator.setDuration(400)
                animator.alpha(0.0f)
                animator.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        findViewById<ConstraintLayout>(ResourceIds.layoutGuide).visibility = View.GONE
                        startPrayer(alarmId ?: "", prayerTitle ?: "", isAutoMuteActive())
                    }
                })
            }
        }
    }

    /**
     * Runs on every destroy, including expired launches. It does not call stopPrayer, so the
     * timeout, wake lock and mute state survive, and a later timeout finds instance null and opens
     * nothing.
     */
    override fun onDestroy() {
        videoView?.stopPlayback()
        instance = null
        val intent = Intent("action_alarm_act")
        intent.putExtra("act", "act_prayer_finish")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        if (mediaSession != null) {
            mediaSession = null
            // Uses the same key that showNotification registers the media session under.
            MediaSessionPool.INSTANCE.removeSessions("10022122")
        }
        try {
            unregisterReceiver(ringerReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP || keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Re-checks the ringer 200 ms after a volume key, which gives the system time to apply
            // a mode change; super still handles the key.
            findViewById<ImageView>(ResourceIds.muteIcon).postDelayed({ ringerReceiver.checkRinger() }, 200)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes trackAction, reportAlarmShown and stopPrayer's completion
        // broadcast use the new extras.
        setIntent(intent)
        val prevTargetTime = targetTimeMillis
        if (intent != null) readIntent(intent)
        if (!isWithinWindow()) return
        // An impression is counted only when the target time changed; re-opening the same alarm,
        // for example from the notification, does not count one.
        if (targetTimeMillis != prevTargetTime) {
            trackAction("imp")
        }
        trackNotifyOpen(intent)
        reportAlarmShown()
    }

    override fun onResume() {
        super.onResume()
        // Syncs the icon with the real ringer state without the hint animation, since the user may
        // have changed it elsewhere.
        updateMuteUi(MuteUtils.getMuteData(this).isRingerMuted, false)
        checkMutePermissions()
        if (pendingMuteClick && MuteUtils.isNotificationPolicyGranted(this)) {
            // Cleared before the replay; if the replayed click still needs permission, it sets the
            // flag again.
            pendingMuteClick = false
            onClick(findViewById<ImageView>(ResourceIds.muteIcon))
        }
    }

    /**
     * On restricted brands, auto-mute also requires policy access; elsewhere it follows the
     * intent's auto_silence value alone.
     */
    fun isAutoMuteActive(): Boolean {
        return if (MuteUtils.isRestrictedBrand()) {
            autoSilence && MuteUtils.isNotificationPolicyGranted(this)
        } else {
            autoSilence
        }
    }

    fun reportAlarmShown() {
        if (getIntent() == null) return
        val intent = Intent("action_alarm_act")
        intent.putExtra("act", "act_prayer_show")
        IntentExtrasCopier.INSTANCE.copyString(getIntent(), intent, "id")
        IntentExtrasCopier.INSTANCE.copyLong(getIntent(), intent, "target_time", 0L)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Process-wide session state, shared by the activity, the notification and the timeout.
     */
    companion object {
        /**
         * Start time of the running session, or 0 when none is running; startPrayer sets it,
         * stopPrayer clears it.
         */
        var targetTime: Long = 0L
        var prayerName: String? = null
        var instance: PrayerActivity? = null
        var autoMute = false
        /**
         * Ringer state saved before auto-muting, restored by stopPrayer; it is null when auto-mute
         * failed or was not requested.
         */
        var muteState: MuteUtils.MuteData? = null
        /**
         * Holds the `from` value given to startPrayerActivity and is reported separately in
         * sendPrayerEvent; the prayerId parameter of startPrayer is never stored here.
         */
        var prayerId: String? = null
        var wakeLock: PowerManager.WakeLock? = null
        var mediaSession: PrayerMediaSession? = null

        val handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * A single instance, so that removeCallbacks can cancel the timeout it posted earlier.
         */
        val timeoutRunnable = Runnable { onPrayerTimeout() }

        fun launchPrayer(activity: Activity, from: String) {
            // Rebuilds the launch intent from the calling activity's own extras.
            startPrayerActivity(activity, buildPrayerIntent(activity), from)
        }

        fun startPrayerActivity(context: Context, intent: Intent, from: String) {
            this.prayerId = from
            try {
                // Reports "start" with no mute state before launching; launch failures are logged
                // and swallowed.
                sendPrayerEvent(intent, "start", null)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun startPrayer(prayerId: String, prayerName: String, autoMute: Boolean) {
            val now = System.currentTimeMillis()
            onPrayerIdChanged(prayerId)
            this@Companion.prayerName = prayerName
            // For example, a session started 10 minutes ago gives 600000, which is in range. The
            // method only reposts the notification and re-arms the timeout for the remaining
            // 1200000 ms; mute, the wake lock and the autoMute argument are left alone. When
            // targetTime is 0 or in the future, a new session starts.
            if (now - targetTime in 0L..1800000L) {
                showNotification()
                handler.removeCallbacks(timeoutRunnable)
                handler.postDelayed(timeoutRunnable, targetTime + 1800000L - now)
                return
            }
            Logger.error("PrayerActivity", "startPrayer prayerId=$prayerId, prayerName=$prayerName, autoMute=$autoMute")
            // The !! throws if the application context is unavailable.
            val context = HeiwalaApplication.getAppContext()!!
            targetTime = now
            this@Companion.autoMute = autoMute
            if (autoMute) {
                // Saves the prior state before muting. If muting fails, the saved state is dropped
                // so that stopPrayer does not restore it.
                muteState = MuteUtils.getMuteData(context)
                if (MuteUtils.setMute(context, MuteUtils.MuteData(true, true, true, true))) {
                    instance?.let { it.updateMuteUi(true, true) }
                } else {
                    muteState = null
                }
            }
            showNotification()
            AzanStatistics.INSTANCE.reportPrayNotify("imp", prayerId)
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, 1800000L)
            // The previous lock is released before a new one is made. The timed acquire releases
            // it after 30 minutes even if stopPrayer never runs.
            wakeLock?.release()
            val pm = context.getSystemService("power") as PowerManager
            val wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MuslimApp::PrayerWakelockTag")
            wl.acquire(1800000L)
            wakeLock = wl
        }

        fun stopPrayer(completed: Boolean = false, skipAd: Boolean = false) {
            Logger.error("PrayerActivity", "stopPrayer")
            val context = HeiwalaApplication.getAppContext()!!
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The same id that showNotification posts with.
            nm.cancel(10022122)
            val state = muteState
            if (autoMute && state != null) {
                MuteUtils.setMute(context, state)
            }
            instance?.let { activity ->
                activity.finish()
                var showAd = false
                if (!skipAd && !AdFreeStatus.isAdFree(activity)) {
                    // The ad decision is made before MainActivity is reopened, and it needs
                    // MainActivity to be running already.
                    showAd = MainActivity.isRunning()
                }
                if (completed) {
                    // Runs before targetTime is reset below, because the broadcast computes the
                    // prayer duration from it.
                    sendCompletedBroadcast(activity)
                }
                val openMain = Intent(activity, MainActivity::class.java)
                openMain.action = "alarm_card_launch"
                openMain.putExtra("card_type", "prayer")
                // MainActivity opens, and the ad shows, only in the helper's callback after the
                // keyguard is handled.
                AzanAlarmHelper.dismissKeyguardAndOpen(activity) {
                    ActivityStarter.startActivitySafely(activity, openMain)
                    if (showAd) {
                        EventFactory.create("ad_into_app")
                            .put("type", "back_app")
                            .put("from", "prayer_full_screen")
                            .report()
                        activity.adController?.showInterstitial(
                            activity,
                            false,
                            (System.currentTimeMillis() - AdControlStore.INSTANCE.getLastForegroundTime()).toInt(),
                            "prayer_alarm_show_back_ad"
                        )
                    }
                }
            }
            try {
                // The isHeld check matters because the timed acquire may already have lapsed, and
                // releasing a lock that is not held throws.
                if (wakeLock?.isHeld == true) wakeLock?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Resets all session fields, so the next startPrayer begins a new session.
            wakeLock = null
            onPrayerIdChanged(null)
            this@Companion.prayerName = null
            instance = null
            targetTime = 0L
            muteState = null
            autoMute = false
        }

        fun sendCompletedBroadcast(activity: Activity) {
            if (activity.intent == null) return
            val intent = Intent("action_alarm_act")
            intent.putExtra("act", "act_prayer_completed")
            IntentExtrasCopier.INSTANCE.copyString(activity.intent, intent, "id")
            IntentExtrasCopier.INSTANCE.copyLong(activity.intent, intent, "target_time", 0L)
            // Duration in whole seconds; a session that started 750500 ms ago reports 750.
            intent.putExtra("prayer_time", (System.currentTimeMillis() - targetTime) / 1000L)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }

        /**
         * Posts the ongoing notification only while an activity instance exists; otherwise it only
         * makes sure the channel exists.
         */
        fun showNotification() {
            val context = HeiwalaApplication.getAppContext()!!
            val notificationManager = context.getSystemService("notification") as NotificationManager
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val channel = NotificationChannel("praying_channel_id", "Praying notification", 2)
                notificationManager.createNotificationChannel(channel)
            }
            // Reads the real ringer state, not the icon's state.
            val title = if (MuteUtils.getMuteData(context).isRingerMuted) {
                "🔇${PrayerNotifyStrings.INSTANCE.getSilentOn()}"
            } else {
                "🔔${PrayerNotifyStrings.INSTANCE.getSilentOff()}"
            }
            instance?.let { activity ->
                val intent = buildPrayerIntent(activity)
                intent.putExtra("from", "notify")
                val msg = "${prayerName} | ${context.getString(R.string.prayer_in_progress)}"
                // Request code 0 with FLAG_UPDATE_CURRENT means each repost replaces the extras of
                // the same pending intent.
                val pendingIntent = PendingIntent.getActivity(activity, 0, intent, if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
                val builder = NotificationCompat.Builder(HeiwalaApplication.getAppContext()!!, "praying_channel_id")
                builder.setContentTitle(msg)
                builder.setContentText(title)
                builder.setSmallIcon(R.drawable.notification_icon)
                builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.app_icon))
                builder.setOngoing(true)
                builder.setAutoCancel(false)
                builder.setPriority(NotificationCompat.PRIORITY_LOW)
                // The notification goes away by itself after 30 minutes, matching the session
                // timeout.
                builder.setTimeoutAfter(1800000L)
                builder.setContentIntent(pendingIntent)
                // Any earlier session is removed from the pool under the same key before a new one
                // is added, so at most one is registered.
                if (MediaSessionPool.INSTANCE.needsCompatNotification(context)) {
                    if (mediaSession != null) {
                        MediaSessionPool.INSTANCE.removeSessions("10022122")
                    }
                    mediaSession = PrayerMediaSession(context)
                    MediaSessionPool.INSTANCE.addSession("10022122", mediaSession)
                    val paths2 = MediaStyle()
                    paths2.setMediaSession(mediaSession?.sessionToken)
                    builder.setStyle(paths2)
                }
                notificationManager.notify(10022122, builder.build())
            }
        }

        /**
         * Missing extras get these defaults in the copy, so relaunches and notification taps carry
         * the same alarm data.
         */
        fun buildPrayerIntent(activity: Activity): Intent {
            val intent = Intent(activity, PrayerActivity::class.java)
            IntentExtrasCopier.INSTANCE.copyString(activity.intent, intent, "id")
            IntentExtrasCopier.INSTANCE.copyString(activity.intent, intent, "title")
            IntentExtrasCopier.INSTANCE.copyLong(activity.intent, intent, "target_time", 0L)
            IntentExtrasCopier.INSTANCE.copyBoolean(activity.intent, intent, "auto_silence", true)
            IntentExtrasCopier.INSTANCE.copyBoolean(activity.intent, intent, "is_foreground", false)
            IntentExtrasCopier.INSTANCE.copyBoolean(activity.intent, intent, "is_locked", false)
            return intent
        }

        fun sendPrayerEvent(intent: Intent?, action: String, isMuted: Boolean?) {
            if (intent == null) return
            val prayerId = intent.getStringExtra("id")
            val isForeground = intent.getBooleanExtra("is_foreground", false)
            val isLocked = intent.getBooleanExtra("is_locked", false)
            // Reports both the intent's id and the companion prayerId, along with the current
            // session start time.
            AzanStatistics.INSTANCE.reportPrayerNotify(action, prayerId, isForeground, isLocked, this@Companion.prayerId, isMuted, targetTime, "activity")
        }

        /**
         * Called with the id from startPrayer and with null from stopPrayer.
         */
        fun onPrayerIdChanged(value: String?) {
            // Intentionally empty.
        }

        /**
         * Reports "close_timeout" only while an activity is alive, then stops as completed without
         * an ad, so a completion broadcast goes out only if an activity exists.
         */
        fun onPrayerTimeout() {
            instance?.let { activity ->
                sendPrayerEvent(activity.intent, "close_timeout", MuteUtils.getMuteData(activity).isRingerMuted)
            }
            stopPrayer(true, true)
        }
    }
}
