/*
 * Maps a File to its length in bytes, for summing directory sizes.
 */
package com.torrono.sdk.core.data.network

import java.io.File

object FileLengthMapper: (File) -> Long {
    override fun invoke(file: File): Long {
        return file.length()
    }

}
