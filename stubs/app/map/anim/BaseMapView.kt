// Stand-in of the globe engine's map view (app.map.anim, not in the tree): a plain View that draws its layers.
package app.map.anim

import android.content.Context
import android.graphics.Canvas
import android.view.View
import app.map.anim.camera.Camera
import app.map.anim.layer.Layer

/** Called on each animation frame with the light time and the viewport's centre. */
interface DiskSpaceProbe {
    fun onFrame(currentTime: Long, latitude: Double, longitude: Double)
}

class RenderState

/** The point the camera looks at (degrees) and its distance, tilt and heading. */
class Viewport {
    var latitude = 0.0
    var longitude = 0.0
    var altitude = 0.0
    var tilt = 0.0
    var heading = 0.0

    fun applyCamera(state: RenderState, camera: Camera) {
        val r = Math.sqrt(camera.x * camera.x + camera.y * camera.y + camera.z * camera.z)
        if (r > 0) {
            latitude = Math.toDegrees(Math.asin(camera.z / r))
            longitude = Math.toDegrees(Math.atan2(camera.y, camera.x))
        }
        altitude = camera.distance
        tilt = camera.tilt
        heading = camera.heading
    }

    fun readCamera(state: RenderState, out: Camera) {
        out.setTarget(latitude, longitude)
        out.distance = altitude
        out.tilt = tilt
        out.heading = heading
    }
}

open class BaseMapView(context: Context) : View(context) {
    val layers = mutableListOf<Layer>()
    val viewport = Viewport()
    val navigator: Viewport get() = viewport
    val renderState = RenderState()
    var isPaused = false
        private set
    var gestureEnabled = true
        private set

    open fun onPause() { isPaused = true }

    open fun onResume() { isPaused = false }

    fun redraw() = invalidate()

    /** The distance at which the whole globe fills the view: three earth radii. */
    fun defaultAltitude(): Double = 3 * 6371000.0

    fun setGestureEnable(enable: Boolean) { gestureEnabled = enable }

    override fun onDraw(canvas: Canvas) {
        layers.forEach { it.draw(canvas, this) }
    }
}
