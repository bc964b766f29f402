package com.selbelix.alarm_card

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.device.OverlayPermission
import com.selbelix.R

/**
 * Guide to the "display over other apps" permission, started by AlarmCardPlugin.showGuide for
 * request 2048: it opens the permission page and finishes with RESULT_OK once overlays are
 * allowed, RESULT_CANCELED when skipped.
 */
class OverlayGuideActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alarm_overlay_guide)
        findViewById<View>(R.id.overlay_guide_open).setOnClickListener {
            OverlayPermission.INSTANCE.requestOverlayPermission(this)
        }
        findViewById<View>(R.id.overlay_guide_skip).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (OverlayPermission.INSTANCE.canDrawOverlays(this)) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
