// Stand-in for JeffMony's VideoDownloader: fetches a file, or an m3u8's segments into one file.
package com.jeffmony.downloader

import com.jeffmony.downloader.listener.DownloadListener
import com.jeffmony.downloader.model.VideoTaskItem
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * Downloads on a new thread into saveDir, joining an m3u8's segments into one .ts file and
 * reporting each part to listener; both fields must be set first.
 */
object VideoDownloadManager {
    lateinit var saveDir: File
    lateinit var listener: DownloadListener

    fun getInstance() = this
    fun deleteVideoTask(item: VideoTaskItem?, deleteSourceFile: Boolean) { if (deleteSourceFile) File(item!!.filePath!!).delete() }

    fun startDownload(item: VideoTaskItem) = thread {
        try {
            listener.onDownloadStart(item)
            val url = URL(item.url)
            val name = url.path.substringAfterLast('/')
            val parts = if (!name.endsWith(".m3u8")) listOf(url)
                else url.readText().lines().filter { it.isNotBlank() && it[0] != '#' }.map { URL(url, it.trim()) }
            val file = File(saveDir, "${item.url.hashCode().toUInt()}_" + name.replace(".m3u8", ".ts"))
            file.outputStream().use { out ->
                for ((i, part) in parts.withIndex()) {
                    item.downloadSize += part.openStream().use { it.copyTo(out) }
                    item.downloadSizeString = "%.1f KB".format(item.downloadSize / 1024.0)
                    item.percent = (i + 1) * 100f / parts.size
                    listener.onDownloadProgress(item)
                }
            }
            item.filePath = file.path
            listener.onDownloadSuccess(item)
        } catch (e: Exception) {
            listener.onDownloadError(item)
        }
    }
}
