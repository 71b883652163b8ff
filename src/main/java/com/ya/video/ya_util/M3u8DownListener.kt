/*
 * Exposes a download command to Flutter and streams the downloader's events back. On attach,
 * YaUtilPlugin opens the "ya_util" channel, sets VideoDownloadManager's save directory to the
 * app's files directory and installs an M3u8DownListener holding that channel. A "download" call
 * starts a task and answers at once. The outcome arrives later as "downStart", "downProgress",
 * "downError" and "downSuccess" channel calls.
 */
package com.ya.video.ya_util

import android.util.Log
import com.jeffmony.downloader.VideoDownloadManager
import com.jeffmony.downloader.listener.DownloadListener
import com.jeffmony.downloader.model.VideoTaskItem
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Shared main-looper handler; the listener posts every channel call through it because Flutter
 * channel calls must run on the platform thread, whatever thread the downloader reports from.
 */
object M3u8DownManager { val uiThreadHandler = android.os.Handler(android.os.Looper.getMainLooper()) }

class YaUtilPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel = MethodChannel(binding.binaryMessenger, "ya_util")
        channel.setMethodCallHandler(this)
        VideoDownloadManager.saveDir = binding.applicationContext.filesDir
        VideoDownloadManager.listener = M3u8DownListener(channel)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any method other than "download" is rejected; the argument is taken as the URL string of
        // the new task.
        if (call.method != "download") return result.notImplemented()
        VideoDownloadManager.startDownload(VideoTaskItem(call.arguments as String))
        // Success means only that the task was handed to the downloader, not that it finished.
        result.success(null)
    }
}

/**
 * Forwards four of the downloader's callbacks to Flutter as maps keyed by "url" plus event fields;
 * default, pending, prepare, speed and pause are only logged. Null items or fields fall back to ""
 * or 0, so each forwarded map carries all its keys.
 */
class M3u8DownListener(val channel: MethodChannel) : DownloadListener() {
    override fun onDownloadDefault(item: VideoTaskItem?) {
        super.onDownloadDefault(item)
        Log.d("M3u8DownManager:","onDownloadDefault: $item")
    }

    override fun onDownloadPending(item: VideoTaskItem?) {
        super.onDownloadPending(item)
        Log.d("M3u8DownManager:","onDownloadPending: $item")
    }

    override fun onDownloadPrepare(item: VideoTaskItem?) {
        super.onDownloadPrepare(item)
        Log.d("M3u8DownManager:","onDownloadPrepare: $item")
    }

    override fun onDownloadStart(item: VideoTaskItem?) {
        super.onDownloadStart(item)
        Log.d("M3u8DownManager:","onDownloadStart: $item")
        M3u8DownManager.uiThreadHandler.post {
            val map = HashMap<String,Any>()
            map.put("url",item?.url ?: "")
            channel.invokeMethod("downStart",map)
        }
    }

    override fun onDownloadProgress(item: VideoTaskItem?) {
        super.onDownloadProgress(item)
        Log.d("M3u8DownManager:","onDownloadProgress: $item")
        M3u8DownManager.uiThreadHandler.post {
            val map = HashMap<String,Any>()
            map.put("url",item?.url ?: "")
            map.put("progress",item?.percent ?: 0)
            map.put("downSize",item?.downloadSize ?: 0L)
            map.put("downSizeString",item?.downloadSizeString ?: "")
            channel.invokeMethod("downProgress",map)
        }
    }

    override fun onDownloadError(item: VideoTaskItem?) {
        super.onDownloadError(item)
        Log.d("M3u8DownManager:","onDownloadError: $item")
        M3u8DownManager.uiThreadHandler.post {
            val map = HashMap<String,Any>()
            map.put("url",item?.url ?: "")
            channel.invokeMethod("downError",map)
        }
    }

    override fun onDownloadSuccess(item: VideoTaskItem?) {
        super.onDownloadSuccess(item)
        Log.d("M3u8DownManager:","onDownloadSuccess: $item")
        M3u8DownManager.uiThreadHandler.post {
            val map = HashMap<String,Any>()
            map.put("url",item?.url ?: "")
            map.put("localPath",item?.filePath ?: "")
            map.put("downSize",item?.downloadSize ?: 0L)
            map.put("downSizeString",item?.downloadSizeString ?: "")
            // Sent before the task is removed below, in the same posted block, so Flutter learns
            // of success before the manager drops the task.
            channel.invokeMethod("downSuccess",map)
            // Remove the finished task from the download manager, keeping the file
            VideoDownloadManager.getInstance().deleteVideoTask(item, false)
        }
    }

    override fun onDownloadSpeed(item: VideoTaskItem?) {
        super.onDownloadSpeed(item)
        Log.d("M3u8DownManager:","onDownloadSpeed: $item")
    }

    override fun onDownloadPause(item: VideoTaskItem?) {
        super.onDownloadPause(item)
        Log.d("M3u8DownManager:","onDownloadPause: $item")
    }
}
