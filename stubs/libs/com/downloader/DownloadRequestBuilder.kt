// Stand-in for PRDownloader's request builder: where to download from and to.
package com.downloader

class DownloadRequestBuilder internal constructor(
    private val url: String,
    private val dirPath: String,
    private val fileName: String
) {
    fun build(): DownloadRequest {
        return DownloadRequest(url, dirPath, fileName)
    }
}
