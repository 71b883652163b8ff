// Stand-in for JeffMony's VideoDownloader: one download.
package com.jeffmony.downloader.model

class VideoTaskItem(val url: String, var percent: Float = 0f, var downloadSize: Long = 0, var downloadSizeString: String = "",
    var filePath: String? = null)
