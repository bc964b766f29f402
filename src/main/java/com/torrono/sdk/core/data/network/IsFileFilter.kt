/*
 * A predicate that keeps only regular files, so folders add no length to fileSize.
 */
package com.torrono.sdk.core.data.network

import java.io.File

object IsFileFilter : (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}
