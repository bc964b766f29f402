package app.common.util

/** The text after the last dot of a file name, or null when it has none. */
fun String.extensionOf(): String? {
    val name = substringAfterLast('/')
    val dot = name.lastIndexOf('.')
    return if (dot >= 0 && dot < name.length - 1) name.substring(dot + 1) else null
}
