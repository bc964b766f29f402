package app.offline.manager.log

import app.common.AppContext
import java.io.File

/** Where the offline resources live: files/offline/resource/<type>/ and files/offline/ssr/. */
object PathResolver {
    @JvmField
    val instance = this

    @JvmStatic
    fun typeName(type: Int) = "type$type"

    private fun root() = File(AppContext.getContext().filesDir, "offline")

    fun getResourceDir(type: Int) = File(root(), "resource/" + typeName(type)).apply { mkdirs() }

    fun getResourcePath(type: Int, name: String): String = File(getResourceDir(type), name).absolutePath

    fun resolvePath(type: Int, name: String) = getResourcePath(type, name)

    fun resolveResourcePath(type: Int, name: String) = getResourcePath(type, name)

    fun getSsrDir() = File(root(), "ssr").apply { mkdirs() }

    fun getSsrPath(name: String): String = File(getSsrDir(), name).absolutePath

    fun resolve(name: String) = getSsrPath(name)
}
