/*
 * Shows a loaded drawable in imageView and makes bannerContainer visible. It then builds a
 * "prayer_banner" chain with act "imp" and item_name, ended by c(). The errorDrawable override
 * does nothing, so the container keeps its current visibility.
 */
package com.selbelix.alarm_card

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import t.g.a.s.l.c
import t.g.a.s.m.b

class BannerImageTarget(
    private val imageView: ImageView,
    private val bannerContainer: View,
    private val itemName: String,
    width: Int,
    height: Int,
) : c<Drawable>(width, height) {
    override fun e(resource: Drawable, transition: b<in Drawable>?) {
        imageView.setImageDrawable(resource)
        bannerContainer.visibility = View.VISIBLE
        t.a0.i.c.b.b.a("prayer_banner").a("act", "imp").a("item_name", itemName).c()
    }

    override fun d(errorDrawable: Drawable?) {}

}
