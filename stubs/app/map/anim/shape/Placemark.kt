// Stand-in of the globe engine's placemark (app.map.anim.shape, not in the tree): a marker with an image.
package app.map.anim.shape

import app.map.anim.geom.Offset
import app.map.anim.geom.Position
import app.map.anim.marker.Marker
import app.map.anim.render.ImageSource

class Placemark(position: Position, val image: ImageSource) : Marker(position) {
    val attributes = Attributes()

    class Attributes {
        var imageOffset: Offset? = null
            private set

        fun setImageOffset(offset: Offset): Attributes {
            imageOffset = offset
            return this
        }
    }

    companion object {
        fun createWithImage(position: Position, image: ImageSource) = Placemark(position, image)
    }
}
