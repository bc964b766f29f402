/*
 * Shows a native ad full screen with a close button that a countdown can hold back, plus an
 * optional timed close. launch parks the ad in a companion field that onCreate binds into an
 * inflated layout, and onDestroy destroys and clears it. onResume starts the countdown once, and
 * updateCountdown then reschedules itself each second until the close button appears.
 */
package com.dorvirio.feature.ad.admob.adapter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.selbelix.R
import app.ad.autoclose.AdCtrControlHelper
import app.ad.mediator.provider.NativeAd2
import app.config.api.ConfigManager
import app.config.api.ConfigReader
import com.dorvirio.feature.ad.mediator.publish.NativeAdView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FullAdActivity : Activity() {

    companion object {

        // Ad handed over to the next started activity
        private var ad: NativeAd2? = null

        private fun setAd(nativeAd: NativeAd2?) {
            ad = nativeAd
        }

        @JvmStatic
        fun launch(context: Context, ad: NativeAd2?) {
            // The ad is stored before the start so that onCreate, which runs later, can read it; a
            // second launch before then replaces it.
            setAd(ad)
            context.startActivity(Intent(context, FullAdActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

    }

    private val control: ConfigReader by lazy {
        ConfigManager.instance.getConfig("buss", "full_native_control")
    }

    /**
     * False while the countdown runs, which hides the close button and makes back presses do
     * nothing.
     */
    private var closeEnabled = true

    /**
     * Keeps onResume from starting a second countdown when the activity resumes again.
     */
    private var countdownStarted = false

    private val scope = MainScope()

    private fun startCountdown(tvCloseTime: TextView) {
        updateCountdown(tvCloseTime, control.getInt("show_close_time", 0))
    }

    private fun tickCountdown(tvCloseTime: TextView, closeTime: Int) {
        updateCountdown(tvCloseTime, closeTime - 1)
    }

    /**
     * Shows the remaining seconds and reposts itself one second later with one less. With
     * show_close_time 3, the label reads 3, then 2, then 1, and the close button appears at 0.
     * Stops once the activity is finishing or destroyed.
     */
    private fun updateCountdown(tvCloseTime: TextView, closeTime: Int) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (closeTime > 0) {
            closeEnabled = false
            tvCloseTime.text = "$closeTime"
            tvCloseTime.postDelayed({ tickCountdown(tvCloseTime, closeTime) }, 1000)
        } else {
            closeEnabled = true
        }
        findViewById<View>(R.id.btn_close).setVisibility(closeEnabled)
        tvCloseTime.setVisibility(!closeEnabled)
    }

    private fun View?.setVisibility(visible: Boolean) {
        this?.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun onBackPressed() {
        if (closeEnabled) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(null)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Without an ad, the activity stays open with no content.
        val ad = ad
        if (ad == null) {
            return
        }

        val root = findViewById<FrameLayout>(android.R.id.content)
        val contentView = layoutInflater.inflate(R.layout.admob_full_native, root, false)
        root.addView(contentView)

        val adView = contentView?.findViewById<com.dorvirio.feature.ad.mediator.publish.NativeAdView>(R.id.native_ad_view)
        if (adView != null) {
            // Any ad action closes the activity.
            adView.setOnAdActionListener { finish() }
            ad.bindView(this, adView)
        }

        // Closes the ad on its own after the configured delay
        if (AdCtrControlHelper.shouldAutoClose()) {
            // Runs on MainScope, which onDestroy cancels, so the pending delay ends with the
            // activity.
            scope.launch {
                delay(AdCtrControlHelper.autoCloseTime * 1000L)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        // Releases the ad held in the companion and clears it, so a later onCreate without a new
        // launch finds none.
        ad?.destroy()
        ad = null
    }

    override fun onResume() {
        super.onResume()
        if (!countdownStarted && control.getInt("show_close_time", 0) > 0) {
            val tvCloseTime = findViewById<TextView>(R.id.tv_close_time)
            if (tvCloseTime != null) {
                countdownStarted = true
                // The countdown starts 400 ms after resume, and startCountdown reads
                // show_close_time again.
                tvCloseTime.postDelayed({ startCountdown(tvCloseTime) }, 400)
            }
        }
    }

}
