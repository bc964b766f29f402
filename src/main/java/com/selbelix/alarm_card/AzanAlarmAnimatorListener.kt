/*
 * Subclasses AnimatorListenerAdapter without overrides, so every animator callback does nothing.
 */
package com.selbelix.alarm_card

import android.animation.AnimatorListenerAdapter

class AzanAlarmAnimatorListener : AnimatorListenerAdapter()
