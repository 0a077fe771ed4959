/*
 * Encodes a project into an H.264 video by drawing each frame with OpenGL onto a MediaCodec input
 * surface. All GL work runs on a dedicated handler thread. The codec's output callbacks queue each
 * encoded buffer for the callback and then post the next frame to that thread, so one encoded
 * output paces each further render. When the app is not Pro, a watermark is applied and a bundled
 * final slide, reached through a directional transition, is appended after the project's frames
 * before end of stream is signalled. Frame counters shared between the codec callback thread and
 * the GL thread are read and written under the object's monitor.
 */
package com.valvilia.slideshowmaker.core.encode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSEffectProcessor
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectItem
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem
import com.valvilia.slideshowmaker.core.SSTransitionType
import com.valvilia.slideshowmaker.imagepicker.Photo

import java.util.concurrent.ConcurrentLinkedQueue

import me.frontback.gpueffect.common.BitmapTexture

class SSVideoEncoder(
    val project: SSProject,
    private val callback: SSEncoderCallback,
) : SSEncoder() {
    /**
     * Input surface created by the codec; EGL renders into it, so frames never pass through the
     * codec's input buffers.
     */
    private val surface: Surface
    private val eglThread: HandlerThread
    private val eglThreadHandler: Handler
    private lateinit var egl: SSEncoderEGL

    private lateinit var effectProcessor: SSEffectProcessor
    private var lastRenderedImageHash: Int = 0

    /**
     * Index and info queues are filled together in the same order, one pair per non-config output
     * buffer, for the callback to consume.
     */
    val pendingOutputBufferIndices = ConcurrentLinkedQueue<Int>()
    val pendingOutputBufferInfos = ConcurrentLinkedQueue<MediaCodec.BufferInfo>()
    /**
     * Index of the last project frame handed to the encoder; -1 means none yet, so the first
     * follow-up render asks for frame 0 + 1.
     */
    private var lastRenderedFrameIndex: Int = -1

    /**
     * The final slide, the watermark and the shared render options exist only for non-Pro users;
     * otherwise the options stay null.
     */
    private val shouldRenderFinalSlide: Boolean = !App.instance.isPro
    private var lastRenderedFinalSlideFrameIndex: Int = -1
    private var finalSlideImage: SSProjectImageItem? = null
    private var finalSlideTransition: SSProjectTransitionItem? = null

    private var watermarkBitmap: Bitmap? = null
    private var watermarkTexture: BitmapTexture? = null

    private var commonRenderOptions: SSEffectProcessor.RenderOptions? = null

    companion object {
        const val mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
        const val colorFormat =
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        const val bitRate = 25_000_000
        const val iFrameInterval = 1
    }

    init {
        if (shouldRenderFinalSlide) {
            val photo = Photo(0, "", false, 0.0, 0, 0, 0)
            val bmp = BitmapFactory.decodeResource(
                App.instance.applicationContext.resources,
                R.drawable.finalslide
            )

            // The final slide image is decoded from a drawable and its texture is rebuilt at the
            // project's output size so it matches the encoded frames.
            finalSlideImage = SSProjectImageItem(photo).apply {
                initWithBitmap(bmp)
                recreateRawTextureForSize(project.settings.outputSize)
            }

            finalSlideTransition = SSProjectTransitionItem(
                SSTransitionType.DIRECTIONAL
            ).apply {
                // Randomizing is turned off so the final transition always stays directional.
                shouldRandomizeTransition = false
                updateRandomizedTransitionType()
            }

            watermarkBitmap = SSEffectProcessor.createWatermark(project.settings.outputSize)
            watermarkTexture = BitmapTexture(watermarkBitmap!!)
            commonRenderOptions = SSEffectProcessor.RenderOptions().apply {
                watermarkTexture = this@SSVideoEncoder.watermarkTexture!!
            }
        }

        // Every GL call below is posted to this thread's looper, because the EGL context is made
        // current only on it.
        eglThread = HandlerThread("EGLThread")
        eglThread.start()
        eglThreadHandler = Handler(eglThread.looper)

        val width = project.settings.outputSize.width.toInt()
        val height = project.settings.outputSize.height.toInt()

        val mediaFormat = MediaFormat.createVideoFormat(
            mimeType,
            width,
            height
        ).apply {
            setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                colorFormat
            )
            setInteger(
                MediaFormat.KEY_BIT_RATE,
                bitRate
            )
            setInteger(
                MediaFormat.KEY_FRAME_RATE,
                project.framesPerSecond.toInt()
            )
            setInteger(
                MediaFormat.KEY_I_FRAME_INTERVAL,
                iFrameInterval
            )
        }

        // The codec must be configured before createInputSurface is called, and this object
        // receives its asynchronous callbacks.
        encoder = MediaCodec.createEncoderByType(mimeType)
        encoder.setCallback(this)
        encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        surface = encoder.createInputSurface()

        // EGL, the effect processor and the watermark texture are created on the GL thread before
        // encoder.start(); rendering frame 0 then starts the output-driven render loop.
        eglThreadHandler.post {
            egl = SSEncoderEGL(surface)
            egl.makeCurrent()

            effectProcessor = SSEffectProcessor()
            effectProcessor.prepareGL()
            effectProcessor.updateFramebuffers(project.settings.outputSize)

            if (shouldRenderFinalSlide) {
                watermarkTexture!!.init(width, height)
            }

            encoder.start()

            renderFrame(0)
        }
    }

    /**
     * Left empty because input arrives through the surface, not through input buffers.
     */
    override fun onInputBufferAvailable(
        codec: MediaCodec,
        index: Int
    ) {
    }

    /**
     * Stops and releases the codec first, then tears down EGL, the surface and the GL thread, then
     * frees the final slide resources.
     */
    fun release() {
        encoder.stop()
        encoder.release()

        egl.release()
        surface.release()

        eglThread.quit()

        finalSlideImage?.dispose()
        watermarkTexture?.destroy()
        watermarkBitmap?.recycle()
    }

    /**
     * The last element of the returned list is the frame index actually chosen, and renderFrame
     * relies on it.
     */
    private fun getFrameData(frameIndex: Int): ArrayList<Any> {
        val frameObjectData = project.objectDataOfFrame(frameIndex)
        val frameItem = frameObjectData[0] as SSProjectItem

        // A frame is skipped while it shows the same image as the last rendered frame, except in
        // the final two frames, so a still image yields one encoded frame and a later frame still
        // ends the stream; each skipped frame adds one level of recursion.
        if (frameItem is SSProjectImageItem && frameItem.itemId.hashCode() == lastRenderedImageHash && frameIndex < project.totalFrameCount - 2) {
            SSLog.d("ProjExp", "[VIDEO] Skip Image --- Frame: " + frameIndex)
            return getFrameData(frameIndex + 1)
        } else {
            return frameObjectData
        }
    }

    private fun renderFrame(frameIndex: Int) {
        SSLog.d("ProjExp", "[VIDEO] GL -> Enc --- Getting Frame Data: $frameIndex")
        val frameObjectData = getFrameData(frameIndex)
        // Because of skipping this can be larger than frameIndex, and later renders continue from
        // it.
        val renderedFrameIndex = frameObjectData.last() as Int
        synchronized(this) {
            lastRenderedFrameIndex = renderedFrameIndex
        }

        val currentObject = frameObjectData[0]
        if (currentObject is SSProjectImageItem) {
            effectProcessor.generateFrameForImage(
                currentObject,
                project,
                commonRenderOptions,
            )
            synchronized(this) {
                lastRenderedImageHash = currentObject.itemId.hashCode()
            }
        } else if (currentObject is SSProjectTransitionItem) {
            // Transition data carries the progress at index 1 and the two images involved, from
            // then to, at index 2.
            val transitionProgress = (frameObjectData[1] as Double).toFloat()

            val usedImages = frameObjectData[2] as ArrayList<*>
            val firstImage = usedImages[0] as SSProjectImageItem
            val secondImage = usedImages[1] as SSProjectImageItem
            effectProcessor.generateFrameForTransition(
                transition = currentObject,
                fromImage = firstImage,
                toImage = secondImage,
                progress = transitionProgress,
                project = project,
                fromOptions = commonRenderOptions,
            )
        }

        // Presentation time in nanoseconds at the project's frame rate
        val currentTimestamp = renderedFrameIndex / project.framesPerSecond * 1000000000
        val currentTimestampLong = currentTimestamp.toLong()
        egl.setTimestamp(currentTimestampLong)
        egl.swapBuffers()

        // With a final slide, end of stream is signalled in renderFinalSlideFrame instead.
        if (renderedFrameIndex == project.totalFrameCount - 1 && !shouldRenderFinalSlide) {
            encoder.signalEndOfInputStream()
            SSLog.d(
                "ProjExp",
                "[VIDEO] GL -> Enc --- Frame: EOS at $renderedFrameIndex $currentTimestampLong "
            )
        }
    }

    /**
     * requestedFrameIndex counts from 0 within the final slide: transition frames come first, then
     * image frames.
     */
    private fun renderFinalSlideFrame(requestedFrameIndex: Int) {
        var effectiveFrameIndex = requestedFrameIndex
        var isTransitionFrame = false

        // === Final Slide Transition Frames ===
        if (effectiveFrameIndex < project.finalSlideTransitionFrameCount) {
            isTransitionFrame = true
        } else {
            // === Final Slide Static Frame ===
            // after the first static frame, skip ahead to the second-to-last frame of the slide
            if (effectiveFrameIndex > project.finalSlideTransitionFrameCount) {
                // Example with 10 transition and 60 image frames: index 10 is the first static
                // frame, a request for 11 jumps to 68, and 69 ends the stream, so only three
                // static frames are encoded.
                val maxFrameIndex =
                    project.finalSlideTransitionFrameCount + project.finalSlideImageFrameCount - 2
                if (effectiveFrameIndex < maxFrameIndex) {
                    effectiveFrameIndex = maxFrameIndex
                }
            }
        }

        synchronized(this) {
            lastRenderedFinalSlideFrameIndex = effectiveFrameIndex
        }

        if (isTransitionFrame) {
            // Progress runs from 0 at index 0 to 1.0 at the last transition index, e.g. 9 / 9 with
            // 10 frames.
            val transitionProgress =
                effectiveFrameIndex.toFloat() / (project.finalSlideTransitionFrameCount - 1)

            effectProcessor.generateFrameForTransition(
                transition = finalSlideTransition!!,
                fromImage = project.imageItems.last(),
                toImage = finalSlideImage!!,
                progress = transitionProgress,
                project = project,
                fromOptions = commonRenderOptions!!,
            )
        } else {
            effectProcessor.generateFrameForImage(
                image = finalSlideImage!!,
                project = project,
                options = commonRenderOptions!!,
            )
        }

        // Final slide timestamps continue after the project's frames, at the same frame rate.
        val currentTimestamp =
            (project.totalFrameCount + effectiveFrameIndex) / project.framesPerSecond * 1000000000
        val currentTimestampLong = currentTimestamp.toLong()
        egl.setTimestamp(currentTimestampLong)
        egl.swapBuffers()

        // The last index of the final slide closes the stream, and onOutputBufferAvailable then
        // stops posting renders.
        if (effectiveFrameIndex == project.finalSlideTransitionFrameCount + project.finalSlideImageFrameCount - 1) {
            encoder.signalEndOfInputStream()
            SSLog.d(
                "ProjExp",
                "[VIDEO] GL -> Enc --- Frame: EOS at $effectiveFrameIndex $currentTimestampLong "
            )
        }
    }

    override fun onOutputBufferAvailable(
        codec: MediaCodec,
        index: Int,
        info: MediaCodec.BufferInfo
    ) {
        // Codec config data
        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
            encoder.releaseOutputBuffer(index, false)
            return
        }

        pendingOutputBufferIndices.add(index)
        pendingOutputBufferInfos.add(info)

        // The callback is told of the output before the next frame is scheduled.
        callback.onOutputBufferAvailable(this)

        val isFinalSlideRender: Boolean
        val frameIndexToRender: Int
        synchronized(this) {
            // Project frames are rendered first, then final slide frames if enabled; once the last
            // index is reached no further render is posted.
            if (lastRenderedFrameIndex < project.totalFrameCount - 1) {
                isFinalSlideRender = false
                frameIndexToRender = lastRenderedFrameIndex + 1
            } else if (!shouldRenderFinalSlide) {
                return
            } else if (lastRenderedFinalSlideFrameIndex < project.finalSlideTransitionFrameCount + project.finalSlideImageFrameCount - 1) {
                isFinalSlideRender = true
                frameIndexToRender = lastRenderedFinalSlideFrameIndex + 1
            } else {
                return
            }
        }

        // Values chosen under the lock are posted so rendering runs on the GL thread and not on
        // the codec's callback thread.
        eglThreadHandler.post {
            if (isFinalSlideRender) {
                renderFinalSlideFrame(frameIndexToRender)
            } else {
                renderFrame(frameIndexToRender)
            }
        }
    }

    override fun onOutputFormatChanged(
        codec: MediaCodec,
        format: MediaFormat
    ) {
        callback.onOutputFormatChanged(this, format)
    }

    override fun onError(
        codec: MediaCodec,
        e: MediaCodec.CodecException
    ) {
        // Codec failures are only logged and reported; the encoder is not released here.
        SSLog.d("ProjExp", "[VIDEO] Decoder error: $e ${e.message}")
        callback.onError(this)
    }
}
