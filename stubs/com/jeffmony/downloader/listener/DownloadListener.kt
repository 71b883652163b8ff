// Stand-in for JeffMony's VideoDownloader: a download's events.
package com.jeffmony.downloader.listener

import com.jeffmony.downloader.model.VideoTaskItem

/**
 * Every callback is empty by default; subclasses override only those they need.
 */
abstract class DownloadListener {
    open fun onDownloadDefault(item: VideoTaskItem?) {}
    open fun onDownloadPending(item: VideoTaskItem?) {}
    open fun onDownloadPrepare(item: VideoTaskItem?) {}
    open fun onDownloadStart(item: VideoTaskItem?) {}
    open fun onDownloadProgress(item: VideoTaskItem?) {}
    open fun onDownloadSpeed(item: VideoTaskItem?) {}
    open fun onDownloadPause(item: VideoTaskItem?) {}
    open fun onDownloadError(item: VideoTaskItem?) {}
    open fun onDownloadSuccess(item: VideoTaskItem?) {}
}
