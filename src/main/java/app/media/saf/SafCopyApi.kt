package app.media.saf

interface SafCopyApi {
    /**
     * Copies sourcePath into targetDir (a folder path or a SAF tree uri) under fileName and answers
     * the written file's path or uri, or null on failure.
     */
    suspend fun copyFileToDir(
        sourcePath: String,
        targetDir: String,
        fileName: String,
        progressListener: ((Long, Long) -> Unit)? = null
    ): String?
}
