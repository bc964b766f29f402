// Stand-in of the globe engine's day-and-night light layer (app.map.anim.light, not in the tree): keeps the time, draws nothing.
package app.map.anim.light

import android.graphics.Canvas
import app.map.anim.BaseMapView
import app.map.anim.layer.Layer

class LightLayer : Layer {
    var time = 0L
        private set

    fun setTime(time: Long) { this.time = time }

    override fun draw(canvas: Canvas, view: BaseMapView) {}
}
