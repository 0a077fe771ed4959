package com.valvilia.slideshowmaker.core

import android.view.Choreographer

/**
 * Calls callback once per display frame, on the thread that called start(), from start() until
 * stop().
 */
class SyncedRenderer(private val callback: () -> Unit) : Choreographer.FrameCallback {
    private var running = false

    /**
     * Choreographer.getInstance() needs a thread with a Looper, so start() must be called on one.
     */
    fun start() {
        // Starting twice would post a second callback and tick twice per frame.
        if (running) return
        running = true
        Choreographer.getInstance().postFrameCallback(this)
    }

    /**
     * Stopping when not running only clears the flag; removing a callback that is not posted has
     * no effect.
     */
    fun stop() {
        running = false
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun doFrame(frameTimeNanos: Long) {
        callback()
        // The callback may have stopped the renderer, in which case no next frame is asked for.
        if (running) {
            Choreographer.getInstance().postFrameCallback(this)
        }
    }
}
