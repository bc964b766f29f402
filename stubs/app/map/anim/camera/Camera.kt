// Stand-in of the globe engine's camera types (app.map.anim.camera, not in the tree).
package app.map.anim.camera

/** x, y, z: the looked-at point on the unit sphere; distance in metres, tilt and heading in degrees. */
open class Camera {
    var x = 1.0
    var y = 0.0
    var z = 0.0
    var distance = 0.0
    var tilt = 0.0
    var heading = 0.0

    fun setTarget(latitude: Double, longitude: Double) {
        val lat = Math.toRadians(latitude)
        val lng = Math.toRadians(longitude)
        x = Math.cos(lat) * Math.cos(lng)
        y = Math.cos(lat) * Math.sin(lng)
        z = Math.sin(lat)
    }
}

class Vector3 {
    var x = 0.0
    var y = 0.0
    var z = 0.0

    fun set(x: Double, y: Double, z: Double): Vector3 {
        this.x = x; this.y = y; this.z = z
        return this
    }

    /** The point at t between this and to, put back on the sphere (mode is the engine's; one kind here). */
    fun interpolate(to: Vector3, mode: Int, t: Double, out: Vector3): Vector3 {
        out.set(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t)
        val r = Math.sqrt(out.x * out.x + out.y * out.y + out.z * out.z)
        return if (r > 0) out.set(out.x / r, out.y / r, out.z / r) else out
    }
}
