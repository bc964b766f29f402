package app.download2

import java.io.File

interface Downloader {
    suspend fun download(url: String, path: String, file: File, listener: DownloadListener?)
}
