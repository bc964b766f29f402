// Stand-in of the globe engine's geometry types (app.map.anim.geom, not in the tree).
package app.map.anim.geom

data class Coordinate(val latitude: Double, val longitude: Double)

data class Position(val latitude: Double, val longitude: Double, val altitude: Double)

data class Offset(val xUnits: Int, val x: Double, val yUnits: Int, val y: Double)

/** A camera given by where it looks (degrees), its altitude (m), heading, tilt and roll. */
class Camera(latitude: Double, longitude: Double, altitude: Double, altitudeMode: Int,
             heading: Double, tilt: Double, roll: Double) : app.map.anim.camera.Camera() {
    init {
        setTarget(latitude, longitude)
        distance = altitude
        this.heading = heading
        this.tilt = tilt
    }
}
