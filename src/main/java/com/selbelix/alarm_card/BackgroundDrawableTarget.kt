/*
 * Sets a drawable as the background of the activity's ConstraintLayout with id
 * ResourceIds.idSlotSmallX. The drawable may arrive as errorDrawable, as placeholder or as
 * resource. A null errorDrawable or placeholder leaves the background unchanged. The view is
 * looked up by id on each call. The constructor's view must be a ConstraintLayout, or the cast
 * throws ClassCastException.
 */
package com.selbelix.alarm_card

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ids.ResourceIds
import t.g.a.s.l.d
import t.g.a.s.m.b

class BackgroundDrawableTarget(
    private val activity: AzanAlarmActivity,
    view: View,
) : d<ConstraintLayout, Drawable>(view as ConstraintLayout) {
    override fun i(errorDrawable: Drawable?) {
        errorDrawable?.let {
            activity.findViewById<ConstraintLayout>(ResourceIds.idSlotSmallX).background = it
        }
    }

    override fun l(placeholder: Drawable?) {
        placeholder?.let {
            activity.findViewById<ConstraintLayout>(ResourceIds.idSlotSmallX).background = it
        }
    }

    override fun e(resource: Drawable, transition: b<in Drawable>?) {
        activity.findViewById<ConstraintLayout>(ResourceIds.idSlotSmallX).background = resource
    }

}
