// Stand-in for PRDownloader: downloads a URL into a file over HTTP(S) on a background thread,
// with progress, completion, error and cancel by id.
package com.downloader

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PRDownloader {
    internal var config = PRDownloaderConfig.newBuilder().build()
        private set
    internal val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "PRDownloader").apply { isDaemon = true }
    }
    private val requests = ConcurrentHashMap<Int, DownloadRequest>()
    private var lastDownloadId = 0

    fun initialize(context: Context, config: PRDownloaderConfig) {
        this.config = config
    }

    fun download(url: String, dirPath: String, fileName: String): DownloadRequestBuilder {
        return DownloadRequestBuilder(url, dirPath, fileName)
    }

    /**
     * Stops the download with this id; its listeners are not called any more and the partial file
     * is deleted.
     */
    fun cancel(downloadId: Int) {
        requests.remove(downloadId)?.cancel()
    }

    internal fun add(request: DownloadRequest): Int {
        lastDownloadId += 1
        requests[lastDownloadId] = request
        return lastDownloadId
    }

    internal fun remove(downloadId: Int) {
        requests.remove(downloadId)
    }
}
