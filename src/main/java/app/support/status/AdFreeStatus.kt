package app.support.status

import android.app.Activity

/** Whether the card shows without ads: the premium flag ("isVip") Dart puts in the card's intent. */
object AdFreeStatus {
    fun isAdFree(activity: Activity): Boolean = activity.intent?.getBooleanExtra("isVip", false) ?: false
}
