package com.valvilia.slideshowmaker.core.encode

import android.util.Log

/**
 * Debug log of the export pipeline.
 */
object SSLog {
    fun d(tag: String, message: String) {
        // Goes to logcat at debug level with the tag as given.
        Log.d(tag, message)
    }
}
