package com.torrono.sdk.core.data.model

import com.torrono.sdk.core.data.collection.EventTrack

// Reports VAST parse failures to event tracking.
object VastParseErrorTracker: (String, String) -> Unit {
    override fun invoke(msg: String, data: String) {
        // msg and data are forwarded unchanged under the fixed label "vast parse error".
        EventTrack.trackParseError("vast parse error", msg, data)
    }
}
