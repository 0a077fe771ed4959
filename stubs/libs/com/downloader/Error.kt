// Stand-in for PRDownloader's error: why a download failed.
package com.downloader

class Error(val message: String)
