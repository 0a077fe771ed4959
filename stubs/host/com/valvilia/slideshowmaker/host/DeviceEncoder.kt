// Host stand-in for a device's hardware video encoder fed through its input surface, which
// Robolectric does not give (its MediaCodec shadow only passes input buffers through, and its EGL
// draws nothing). createInputSurface gives a surface; each eglSwapBuffers on an EGL window surface
// made on it emits one encoded sample with the frame's presentation time (the one set by
// eglPresentationTimeANDROID), and signalEndOfInputStream emits the end of stream. Every other
// codec keeps Robolectric's pass-through behaviour. Register the three shadows with Robolectric
// (@Config(shadows = ...)): ShadowDeviceMediaCodec and ShadowDeviceEGLExt below and
// ShadowDeviceEGL14 (ShadowDeviceEGL14.java). Used by the start and by the tests; not shipped in
// the app.
package com.valvilia.slideshowmaker.host

import android.media.MediaCodec
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * MediaCodec with an input surface. An encoded sample is the frame's presentation time in
 * microseconds, as 8 bytes.
 */
@Implements(MediaCodec::class)
class ShadowDeviceMediaCodec : ShadowMediaCodec() {
    companion object {
        const val SAMPLE_SIZE = 8

        // Must match MediaCodec's event codes
        private const val EVENT_CALLBACK = 1
        private const val CB_OUTPUT_AVAILABLE = 2

        private val surfaceCodecs = ConcurrentHashMap<Surface, ShadowDeviceMediaCodec>()

        /**
         * A frame was swapped on an EGL window surface made on surface.
         */
        @JvmStatic
        fun onFrameSwapped(surface: Surface, presentationTimeNs: Long) {
            // Every sample is flagged as a key frame here, while a real encoder marks only some
            // frames so.
            surfaceCodecs[surface]?.emit(presentationTimeNs / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME)
        }

        // Not named reset: a public method of a shadow stands for the real class's method of that
        // name, and MediaCodec has reset().
        @JvmStatic
        @Resetter
        fun clearSurfaces() {
            surfaceCodecs.clear()
            ShadowMediaCodec.clearCodecs()
        }
    }

    @RealObject
    private lateinit var realCodec: MediaCodec

    private var inputSurface: Surface? = null
    private var lastPresentationTimeUs = 0L
    private val outputBuffers = ArrayList<ByteBuffer>()
    private val freeOutputIndices = ArrayDeque<Int>()

    @Implementation
    fun createInputSurface(): Surface {
        val surface = Surface()
        inputSurface = surface
        surfaceCodecs[surface] = this
        return surface
    }

    @Implementation
    fun signalEndOfInputStream() {
        emit(null, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }

    @Implementation
    override fun getBuffer(input: Boolean, index: Int): ByteBuffer? {
        if (inputSurface == null || input) return super.getBuffer(input, index)
        synchronized(this) {
            return outputBuffers[index]
        }
    }

    @Implementation
    override fun releaseOutputBuffer(index: Int, render: Boolean) {
        if (inputSurface == null) return super.releaseOutputBuffer(index, render)
        synchronized(this) {
            freeOutputIndices.addLast(index)
        }
    }

    @Implementation
    override fun releaseOutputBuffer(index: Int, renderTimestampNs: Long) {
        if (inputSurface == null) return super.releaseOutputBuffer(index, renderTimestampNs)
        synchronized(this) {
            freeOutputIndices.addLast(index)
        }
    }

    /**
     * Hands one output buffer to the codec's callback: a sample with the given time, or (without
     * a time) the empty end-of-stream buffer.
     */
    private fun emit(presentationTimeUs: Long?, flags: Int) {
        val info = MediaCodec.BufferInfo()
        val index: Int
        synchronized(this) {
            index = freeOutputIndices.removeFirstOrNull() ?: outputBuffers.size.also {
                outputBuffers.add(ByteBuffer.allocateDirect(SAMPLE_SIZE))
            }
            val buffer = outputBuffers[index]
            buffer.clear()
            if (presentationTimeUs != null) {
                // The sample holds only its time as 8 bytes, where a real encoder writes
                // compressed video.
                buffer.putLong(presentationTimeUs)
                lastPresentationTimeUs = presentationTimeUs
            }
            buffer.flip()
            info.set(0, buffer.limit(), lastPresentationTimeUs, flags)
        }
        ReflectionHelpers.callInstanceMethod<Any>(
            MediaCodec::class.java,
            realCodec,
            "postEventFromNative",
            ClassParameter.from(Int::class.javaPrimitiveType, EVENT_CALLBACK),
            ClassParameter.from(Int::class.javaPrimitiveType, CB_OUTPUT_AVAILABLE),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
            ClassParameter.from(Any::class.java, info)
        )
    }
}

/**
 * EGLExt keeping the presentation time set on each EGL surface.
 */
@Implements(EGLExt::class)
class ShadowDeviceEGLExt {
    companion object {
        private val presentationTimes = ConcurrentHashMap<EGLSurface, Long>()

        @JvmStatic
        fun presentationTimeOf(surface: EGLSurface): Long = presentationTimes[surface] ?: 0L

        @JvmStatic
        @Implementation
        fun eglPresentationTimeANDROID(dpy: EGLDisplay, surface: EGLSurface, time: Long): Boolean {
            // Only records the time and always returns true; the real call can fail for a bad
            // display or surface.
            presentationTimes[surface] = time
            return true
        }

        @JvmStatic
        @Resetter
        fun clearPresentationTimes() {
            presentationTimes.clear()
        }
    }
}
