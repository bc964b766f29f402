// Stand-in of the globe engine's image source (app.map.anim.render, not in the tree).
package app.map.anim.render

class ImageSource private constructor(val resourceId: Int) {
    companion object {
        fun fromResource(id: Int) = ImageSource(id)
    }
}
