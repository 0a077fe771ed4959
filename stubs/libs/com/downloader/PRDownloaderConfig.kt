// Stand-in for PRDownloader's configuration: connect and read timeouts (milliseconds).
package com.downloader

/**
 * Holds only the two timeouts, unlike PRDownloader's config, which also takes user agent and
 * database settings.
 */
class PRDownloaderConfig private constructor(val readTimeout: Int, val connectTimeout: Int) {
    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {
        private var readTimeout = 20000
        private var connectTimeout = 20000

        fun setReadTimeout(readTimeout: Int): Builder {
            this.readTimeout = readTimeout
            return this
        }

        fun setConnectTimeout(connectTimeout: Int): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun build(): PRDownloaderConfig {
            return PRDownloaderConfig(readTimeout, connectTimeout)
        }
    }
}
