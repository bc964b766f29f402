/*
 * Binds each ContentCategory item by placing a banner view from AzanAlarmActivity into the
 * holder's frame_layout, at full width and 80 dp high. The banner is picked using the feed entry
 * whose "f_type" equals the item's value. When a holder is recycled, its frame is emptied only if
 * items is larger than getMinCache of the activity.
 */
package com.selbelix.alarm_card

import android.view.ViewGroup
import app.alarm2.ContentCategory
import app.support.AppUtils
import com.selbelix.R
import t.h0.a.d
import t.h0.a.e

class AzanAlarmCardAdapter(val items: List<ContentCategory>, val activity: AzanAlarmActivity) :
    d<ContentCategory>() {
    override fun e(viewType: Int): Int = R.layout.empty_frame_layout

    override fun b(
        holder: e<ContentCategory>?,
        item: ContentCategory?,
        viewType: Int,
        position: Int
    ) {
        val frameLayout =
            holder?.a(R.id.frame_layout) as ViewGroup? ?: return

        val feedItems = AzanAlarmActivity.getFeedItemsOf(activity)
        // find takes the first matching entry and gives null when none matches.
        val feedItem = feedItems.find { it["f_type"] == item?.value }

        val view = AzanAlarmActivity.getBannerViewOf(activity, item, feedItem, position)
        view?.let {
            // A reused banner view must be detached from its previous parent before it is added again
            val parentView = it.parent as ViewGroup?
            if (parentView != null && parentView.indexOfChild(it) != -1) {
                // This clears every child of the old parent, not only the banner.
                parentView.removeAllViews()
            }
            frameLayout.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(80))
        }

    }

    override fun onViewRecycled(holder: e<ContentCategory>) {
        super.onViewRecycled(holder)

        val frameLayout =
            holder.a(R.id.frame_layout) as ViewGroup? ?: return

        if (items.size > AzanAlarmActivity.getMinCache(activity)) {
            frameLayout.removeAllViews()
        }

    }
}
