// Stand-in for PRDownloader's request: one HTTP(S) download into dirPath/fileName, run on
// PRDownloader's executor; progress, completion and errors are delivered on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Future

class DownloadRequest internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    private var onProgressListener: OnProgressListener? = null
    private var downloadId = 0
    private var future: Future<*>? = null
    @Volatile
    private var cancelled = false

    fun setOnProgressListener(onProgressListener: OnProgressListener): DownloadRequest {
        this.onProgressListener = onProgressListener
        return this
    }

    /**
     * Starts the download and returns its id, for PRDownloader.cancel.
     */
    fun start(onDownloadListener: OnDownloadListener): Int {
        // Ids here count up from 1 in start order, unlike PRDownloader, which derives the id from
        // the URL, folder and file name.
        downloadId = PRDownloader.add(this)
        val handler = Handler(Looper.getMainLooper())
        val config = PRDownloader.config
        future = PRDownloader.executor.submit {
            run(handler, config, onDownloadListener)
        }
        return downloadId
    }

    internal fun cancel() {
        cancelled = true
        future?.cancel(true)
    }

    private fun run(handler: Handler, config: PRDownloaderConfig, onDownloadListener: OnDownloadListener) {
        val file = File(dirPath, fileName)
        var connection: HttpURLConnection? = null
        try {
            // Bytes go straight into the target file from the first byte, with no Range request,
            // so nothing resumes; PRDownloader writes to a temporary file and can resume.
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = config.connectTimeout
            connection.readTimeout = config.readTimeout
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                throw IOException("HTTP $responseCode for $url")
            }
            val totalBytes = connection.contentLengthLong
            var currentBytes = 0L
            File(dirPath).mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    while (!cancelled) {
                        val count = input.read(buffer)
                        if (count < 0) {
                            break
                        }
                        output.write(buffer, 0, count)
                        currentBytes += count
                        val progress = Progress(currentBytes, totalBytes)
                        handler.post {
                            if (!cancelled) {
                                onProgressListener?.onProgress(progress)
                            }
                        }
                    }
                }
            }
            if (cancelled) {
                file.delete()
                return
            }
            handler.post {
                if (!cancelled) {
                    onDownloadListener.onDownloadComplete()
                }
            }
        } catch (e: IOException) {
            file.delete()
            handler.post {
                if (!cancelled) {
                    onDownloadListener.onError(Error(e.toString()))
                }
            }
        } finally {
            connection?.disconnect()
            PRDownloader.remove(downloadId)
        }
    }
}
