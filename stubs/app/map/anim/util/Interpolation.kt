// Stand-in of the globe engine's interpolation helpers (app.map.anim.util, not in the tree).
package app.map.anim.util

object Interpolation {
    fun interpolate(t: Double, from: Double, to: Double) = from + (to - from) * t

    /** Distances are eased on a log scale, so a long zoom does not rush its near end. */
    fun interpolateDistance(t: Double, from: Double, to: Double) =
        if (from > 0 && to > 0) Math.exp(interpolate(t, Math.log(from), Math.log(to))) else interpolate(t, from, to)
}
