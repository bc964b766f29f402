// Stand-in of the globe engine's marker (app.map.anim.marker, not in the tree).
package app.map.anim.marker

import app.map.anim.geom.Position

open class Marker(val position: Position)
