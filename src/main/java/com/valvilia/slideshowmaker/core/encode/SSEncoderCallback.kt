package com.valvilia.slideshowmaker.core.encode

import android.media.MediaFormat

/**
 * What an encoder reports to the exporter that muxes its output.
 */
interface SSEncoderCallback {
    fun onError(encoder: SSEncoder)
    fun onOutputFormatChanged(encoder: SSEncoder, outputFormat: MediaFormat)
    /**
     * The audio encoder has already put the buffer on its pending queues when it calls this.
     */
    fun onOutputBufferAvailable(sender: SSEncoder)
}
