// Stand-in for PRDownloader's progress listener (called on the main thread).
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
