// Stand-in for PRDownloader's progress: bytes received so far and the total (-1 when the server
// does not say).
package com.downloader

class Progress(val currentBytes: Long, val totalBytes: Long)
