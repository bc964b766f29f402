// Stand-in of the globe engine's layers (app.map.anim.layer, not in the tree): the earth as a disc, markers as dots.
package app.map.anim.layer

import android.graphics.Canvas
import android.graphics.Paint
import app.map.anim.BaseMapView
import app.map.anim.marker.Marker

interface Layer {
    fun draw(canvas: Canvas, view: BaseMapView)
}

class EarthLayer : Layer {
    private val paint = Paint().apply { color = 0xFF1E5AA8.toInt() }

    override fun draw(canvas: Canvas, view: BaseMapView) {
        canvas.drawCircle(view.width / 2f, view.height / 2f, Math.min(view.width, view.height) / 2f, paint)
    }
}

class MarkerLayer : Layer {
    val markers = mutableListOf<Marker>()
    private val paint = Paint().apply { color = 0xFFFFC107.toInt() }

    fun addMarker(marker: Marker) { markers.add(marker) }

    fun removeMarker(marker: Marker) { markers.remove(marker) }

    /** Markers on the visible side, in an orthographic view centred on the viewport. */
    override fun draw(canvas: Canvas, view: BaseMapView) {
        val r = Math.min(view.width, view.height) / 2.0
        val lat0 = Math.toRadians(view.viewport.latitude)
        for (m in markers) {
            val lat = Math.toRadians(m.position.latitude)
            val dLng = Math.toRadians(m.position.longitude - view.viewport.longitude)
            val cosC = Math.sin(lat0) * Math.sin(lat) + Math.cos(lat0) * Math.cos(lat) * Math.cos(dLng)
            if (cosC < 0) continue
            val x = r * Math.cos(lat) * Math.sin(dLng)
            val y = r * (Math.cos(lat0) * Math.sin(lat) - Math.sin(lat0) * Math.cos(lat) * Math.cos(dLng))
            canvas.drawCircle((view.width / 2.0 + x).toFloat(), (view.height / 2.0 - y).toFloat(), 8f, paint)
        }
    }
}
