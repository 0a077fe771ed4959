package com.valvilia.slideshowmaker.core.encode

import android.media.MediaCodec

/**
 * Base of the video and audio encoders: each one runs its MediaCodec in asynchronous mode with
 * itself as the codec's callback.
 */
abstract class SSEncoder : MediaCodec.Callback() {
    /**
     * Each subclass sets this in its init; reading it earlier throws.
     */
    lateinit var encoder: MediaCodec
}
