/*
 * Renders slideshow frames on the GPU by chaining effects from the gpueffect library and also
 * provides static helpers for decoding, scaling, cropping and watermarking bitmaps. For a single
 * image, one GPUMultiEffect applies crop, colour lookup, scribble, text and an optional watermark
 * in that order. For a transition, two such chains render the outgoing and incoming images into
 * frameBuffer1 and frameBuffer2; the transition effect blends them into frameBuffer3, and a third
 * chain draws that result with a watermark or a pass-through. prepareGL must run first, and
 * updateFramebuffers must have sized the three buffers before a transition frame is generated.
 * Every generate call empties its chains and clears effect inputs afterwards, so the same effect
 * objects can be reused for the next frame.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.SizeF

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.updateBounds

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.imagepicker.ExifUtil
import com.valvilia.slideshowmaker.imagepicker.Photo

import me.frontback.gpueffect.common.BitmapTexture
import me.frontback.gpueffect.common.FBOProvider
import me.frontback.gpueffect.common.FrameBuffer
import me.frontback.gpueffect.common.GPUMultiEffect
import me.frontback.gpueffect.common.Texture2D
import me.frontback.gpueffect.effects.TransformEffect

/**
 * Owns one fixed set of effect objects and reuses it for every frame, so calls on one instance
 * must not overlap and must run on the thread that owns the GL context.
 */
class SSEffectProcessor {
    /**
     * Effects whose names end in 1 belong to the outgoing-image chain (multiEffect1), and those
     * ending in 2 belong to the incoming-image chain (multiEffect2).
     */
    private var colorEffect = SSSolidColorEffect()
    private var cropEffect1 = SSCropEffect()
    private var cropEffect2 = SSCropEffect()
    private var lookupEffect1 = SSLookupEffect()
    private var lookupEffect2 = SSLookupEffect()
    private var textEffect1 = SSOverlayEffect()
    private var textEffect2 = SSOverlayEffect()
    private var scribbleEffect1 = SSOverlayEffect()
    private var scribbleEffect2 = SSOverlayEffect()
    private var transitionEffect = SSTransitionEffect()
    private var watermarkEffect = SSOverlayEffect()
    private var passThruEffect1 = SSPassThruEffect()
    private var multiEffect1 = GPUMultiEffect()
    private var multiEffect2 = GPUMultiEffect()
    private var multiEffect3 = GPUMultiEffect()

    /**
     * frameBuffer1 and frameBuffer2 hold the two rendered images of a transition, and frameBuffer3
     * holds the blended result. They stay null until updateFramebuffers runs.
     */
    private var frameBuffer1: FrameBuffer? = null
    private var frameBuffer2: FrameBuffer? = null
    private var frameBuffer3: FrameBuffer? = null

    private val fboProvider = FBOProvider()
    /**
     * Used only as the placeholder input that generateBlankFrame gives colorEffect, which fills
     * the output with a solid colour.
     */
    private val emptyTexture = Texture2D()

    /**
     * Calling this more than once is harmless for the lookup tables: a table texture is set up at
     * 512x512 only if it is not initialized yet.
     */
    fun prepareGL() {
        colorEffect.init()
        cropEffect1.init()
        cropEffect2.init()
        lookupEffect1.init()
        lookupEffect2.init()
        textEffect1.init()
        textEffect2.init()
        scribbleEffect1.init()
        scribbleEffect2.init()
        transitionEffect.init()
        watermarkEffect.init()
        passThruEffect1.init()
        multiEffect1.init()
        multiEffect2.init()
        multiEffect3.init()

        // initialize lookup tables
        for (lookupTable in SSEffectManager.instance.lookupTables) {
            if (!lookupTable.texture.isInitialized) {
                lookupTable.texture.init(512, 512)
            }
        }
    }

    /**
     * Reacquires a buffer only when its size differs from the requested size, so resizing every
     * frame at a constant size costs nothing. For example, switching from 1280x720 to 720x1280
     * releases and reacquires all three buffers. The float sizes are truncated, so 1280.9 becomes
     * 1280. On the first call the buffer passed to release is still null.
     */
    fun updateFramebuffers(size: SizeF) {
        val width = size.width.toInt()
        val height = size.height.toInt()

        val fb1Invalid = frameBuffer1 == null || (frameBuffer1!!.width != width || frameBuffer1!!.height != height)
        if (fb1Invalid) {
            fboProvider.release(frameBuffer1)
            frameBuffer1 = fboProvider.acquire(width, height)
        }

        val fb2Invalid = frameBuffer2 == null || (frameBuffer2!!.width != width || frameBuffer2!!.height != height)
        if (fb2Invalid) {
            fboProvider.release(frameBuffer2)
            frameBuffer2 = fboProvider.acquire(width, height)
        }

        val fb3Invalid = frameBuffer3 == null || (frameBuffer3!!.width != width || frameBuffer3!!.height != height)
        if (fb3Invalid) {
            fboProvider.release(frameBuffer3)
            frameBuffer3 = fboProvider.acquire(width, height)
        }
    }

    /**
     * Draws one frame of opaque black at the project's output size, then detaches the placeholder
     * input.
     */
    fun generateBlankFrame(project: SSProject) {
        val outputWidth = project.settings.outputSize.width.toInt()
        val outputHeight = project.settings.outputSize.height.toInt()

        colorEffect.setColor(0f, 0f, 0f, 1f)
        colorEffect.setOutputSize(outputWidth, outputHeight)
        colorEffect.receives(emptyTexture)
        colorEffect.draw()
        colorEffect.setInput(null)
    }

    /**
     * The progress value is passed unchanged to the transition effect. Options from fromOptions
     * affect only the outgoing chain and options from toOptions only the incoming chain, except
     * for the watermark, which is shared.
     */
    fun generateFrameForTransition(
        transition: SSProjectTransitionItem,
        fromImage: SSProjectImageItem,
        toImage: SSProjectImageItem,
        progress: Float,
        project: SSProject,
        fromOptions: RenderOptions? = null,
        toOptions: RenderOptions? = null
    ) {
        val outputWidth = project.settings.outputSize.width.toInt()
        val outputHeight = project.settings.outputSize.height.toInt()

        // render image#1
        multiEffect1.setOutputSize(outputWidth, outputHeight)
        // rawTexture must already be loaded; the !! throws otherwise.
        multiEffect1.receives(fromImage.rawTexture!!)
        multiEffect1.setRenderFrameBuffer(frameBuffer1)

        // A crop region equal to SSRectUnit leaves the crop stage out of the chain, so an
        // uncropped image skips one pass.
        val cropRect = fromOptions?.overrideCropRegion ?: fromImage.cropRegion
        if (cropRect != SSRectUnit) {
            cropEffect1.setCropRegion(cropRect)
            cropEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(cropEffect1)
        }

        // An override index takes precedence over the item's own index, and either one must be a
        // valid position in lookupTables. The lookup stage is always added, even when the crop and
        // overlay stages are not.
        val lutIndex = fromOptions?.overrideLookupTable ?: fromImage.lookupTableIndex
        val lookupTable = SSEffectManager.instance.lookupTables[lutIndex]
        lookupEffect1.setSecondInput(lookupTable.texture)
        lookupEffect1.setOutputSize(outputWidth, outputHeight)
        multiEffect1.add(lookupEffect1)

        // Comparing with true lets both a null and a false option value enable scribble rendering,
        // so rendering it is the default. The same test is used for text.
        if ((fromOptions?.disableScribbleRendering != true) && fromImage.scribbleTexture != null) {
            scribbleEffect1.setSecondInput(fromImage.scribbleTexture!!)
            scribbleEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(scribbleEffect1)
        }

        if ((fromOptions?.disableTextRendering != true) && fromImage.textTexture != null) {
            textEffect1.setSecondInput(fromImage.textTexture!!)
            textEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(textEffect1)
        }

        // render image#2
        multiEffect2.setOutputSize(outputWidth, outputHeight)
        multiEffect2.receives(toImage.rawTexture!!)
        multiEffect2.setRenderFrameBuffer(frameBuffer2)

        val cropRect2 = toOptions?.overrideCropRegion ?: toImage.cropRegion
        if (cropRect2 != SSRectUnit) {
            cropEffect2.setCropRegion(cropRect2)
            cropEffect2.setOutputSize(outputWidth, outputHeight)
            multiEffect2.add(cropEffect2)
        }

        val lutIndex2 = toOptions?.overrideLookupTable ?: toImage.lookupTableIndex
        val lookupTable2 = SSEffectManager.instance.lookupTables[lutIndex2]
        lookupEffect2.setSecondInput(lookupTable2.texture)
        lookupEffect2.setOutputSize(outputWidth, outputHeight)
        multiEffect2.add(lookupEffect2)

        if ((toOptions?.disableScribbleRendering != true) && toImage.scribbleTexture != null) {
            scribbleEffect2.setSecondInput(toImage.scribbleTexture!!)
            scribbleEffect2.setOutputSize(outputWidth, outputHeight)
            multiEffect2.add(scribbleEffect2)
        }

        if ((toOptions?.disableTextRendering != true) && toImage.textTexture != null) {
            textEffect2.setSecondInput(toImage.textTexture!!)
            textEffect2.setOutputSize(outputWidth, outputHeight)
            multiEffect2.add(textEffect2)
        }

        // render transition
        transitionEffect.setInput(frameBuffer1)
        transitionEffect.setSecondInput(frameBuffer2!!.texture)
        transitionEffect.setOutputSize(outputWidth, outputHeight)
        transitionEffect.setType(transition.transitionType)
        transitionEffect.setProgress(progress)
        transitionEffect.setRatio(outputWidth.toFloat() / outputHeight)
        transitionEffect.setReverse(false)
        transitionEffect.setRenderFrameBuffer(frameBuffer3)

        // prepare render it onto the screen
        multiEffect3.setOutputSize(outputWidth, outputHeight)
        multiEffect3.setInput(frameBuffer3)

        // A watermark in fromOptions wins, and the one in toOptions is used only when fromOptions
        // has none.
        val watermarkTexture = fromOptions?.watermarkTexture ?: toOptions?.watermarkTexture
        if (watermarkTexture != null) {
            watermarkEffect.setSecondInput(watermarkTexture)
            watermarkEffect.flip = true
            watermarkEffect.setOutputSize(outputWidth, outputHeight)
            multiEffect3.add(watermarkEffect)
        } else {
            // Both branches add exactly one effect, so multiEffect3 is never drawn with an empty
            // chain.
            passThruEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect3.add(passThruEffect1)
        }

        // draw onto the screen
        multiEffect1.rotation = -1
        multiEffect1.draw()
        multiEffect1.rotation = 0

        multiEffect2.rotation = -1
        multiEffect2.draw()
        multiEffect2.rotation = 0

        // The order matters. Both image chains must finish writing their buffers before the
        // transition reads them, and multiEffect3 must run after the transition has filled
        // frameBuffer3.
        transitionEffect.draw()
        multiEffect3.draw()

        // clean up
        cropEffect1.input = null
        cropEffect1.setCropRegion(SSRectUnit.copy())
        lookupEffect1.input = null
        lookupEffect1.setSecondInput(null)
        scribbleEffect1.input = null
        scribbleEffect1.setSecondInput(null)
        textEffect1.input = null
        textEffect1.setSecondInput(null)
        multiEffect1.effects.clear()
        multiEffect1.input = null
        multiEffect1.setRenderFrameBuffer(null)

        cropEffect2.input = null
        cropEffect2.setCropRegion(SSRectUnit.copy())
        lookupEffect2.input = null
        lookupEffect2.setSecondInput(null)
        scribbleEffect2.input = null
        scribbleEffect2.setSecondInput(null)
        textEffect2.input = null
        textEffect2.setSecondInput(null)
        multiEffect2.effects.clear()
        multiEffect2.input = null
        multiEffect2.setRenderFrameBuffer(null)

        multiEffect3.effects.clear()
        multiEffect3.input = null

        transitionEffect.input = null
        transitionEffect.setSecondInput(null)
        transitionEffect.setRenderFrameBuffer(null)

        watermarkEffect.input = null
        watermarkEffect.setSecondInput(null)

        passThruEffect1.input = null
    }

    /**
     * Builds a single chain for a still image. No render framebuffer is set here, so multiEffect1
     * draws to whatever target it uses when none is set. The watermark is appended to the same
     * chain rather than drawn in a separate pass.
     */
    fun generateFrameForImage(image: SSProjectImageItem, project: SSProject, options: RenderOptions? = null) {
        val outputWidth = project.settings.outputSize.width.toInt()
        val outputHeight = project.settings.outputSize.height.toInt()

        // render image
        multiEffect1.setOutputSize(outputWidth, outputHeight)
        multiEffect1.receives(image.rawTexture!!)

        val cropRect = options?.overrideCropRegion ?: image.cropRegion
        if (cropRect != SSRectUnit) {
            cropEffect1.setCropRegion(cropRect)
            cropEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(cropEffect1)
        }

        val lutIndex = options?.overrideLookupTable ?: image.lookupTableIndex
        val lookupTable = SSEffectManager.instance.lookupTables[lutIndex]
        lookupEffect1.setSecondInput(lookupTable.texture)
        lookupEffect1.setOutputSize(outputWidth, outputHeight)
        multiEffect1.add(lookupEffect1)

        if ((options?.disableScribbleRendering != true) && image.scribbleTexture != null) {
            scribbleEffect1.setSecondInput(image.scribbleTexture!!)
            scribbleEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(scribbleEffect1)
        }

        if ((options?.disableTextRendering != true) && image.textTexture != null) {
            textEffect1.setSecondInput(image.textTexture!!)
            textEffect1.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(textEffect1)
        }

        val watermarkTexture = options?.watermarkTexture
        if (watermarkTexture != null) {
            watermarkEffect.setSecondInput(watermarkTexture)
            watermarkEffect.flip = true
            watermarkEffect.setOutputSize(outputWidth, outputHeight)
            multiEffect1.add(watermarkEffect)
        }

        // draw onto the screen
        multiEffect1.rotation = -1
        multiEffect1.draw()
        multiEffect1.rotation = 0

        // clean up
        cropEffect1.input = null
        cropEffect1.setCropRegion(SSRectUnit.copy())

        lookupEffect1.input = null
        lookupEffect1.setSecondInput(null)

        scribbleEffect1.input = null
        scribbleEffect1.setSecondInput(null)

        textEffect1.input = null
        textEffect1.setSecondInput(null)

        watermarkEffect.input = null
        watermarkEffect.setSecondInput(null)

        multiEffect1.effects.clear()
        multiEffect1.input = null
    }

    /**
     * Per-call overrides for one image. Any field left null means the item's own crop region and
     * lookup index are used, scribble and text are drawn, and no watermark is added.
     */
    class RenderOptions {
        var disableScribbleRendering: Boolean? = null
        var disableTextRendering: Boolean? = null
        var overrideLookupTable: Int? = null
        var overrideCropRegion: RectF? = null
        var watermarkTexture: BitmapTexture? = null
    }

    /**
     * These effects are shared by every processor instance and serve only the static helpers
     * below. Each helper resets their inputs before returning.
     */
    companion object {
        private val cropEffect = SSCropEffect()
        private val passThruEffect = SSPassThruEffect()
        private val transformEffect = TransformEffect()

        /**
         * Returns the largest power of two by which both halves of the image stay at least as
         * large as the requested size. Example: a 4000x3000 image requested at 1280x720 has halves
         * of 2000x1500. A factor of 1 passes the loop test (1500≥720, 2000≥1280), so the factor
         * doubles to 2. At 2 the test fails (1000<1280), so the result is 2 and the image decodes
         * at 2000x1500. An image already within the requested size returns 1.
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options,
                                          reqWidth: Int, reqHeight: Int): Int {
            // The bounds-only decode filled outHeight and outWidth, so these values are the stored
            // pixel dimensions, taken before any EXIF rotation.
            val (height: Int, width: Int) = options.run { outHeight to outWidth }
            var inSampleSize = 1

            if (height > reqHeight || width > reqWidth) {
                val halfHeight: Int = height / 2
                val halfWidth: Int = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * Decodes in two passes. The first pass reads only the bounds to choose a sample size, and
         * the second decodes at that reduced size. The URI's path is read as a file path, and a
         * null path throws at the !! used for rotation.
         */
        private fun decodeSampledBitmapFromUri(uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(uri.path, options)

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)

            options.inJustDecodeBounds = false
            var bmp = BitmapFactory.decodeFile(uri.path, options)
            // The EXIF orientation is applied after sampling, so the sample size was chosen from
            // the unrotated width and height.
            bmp = ExifUtil.rotateBitmap(uri.path!!, bmp)
            return bmp
        }

        /**
         * Sampling only reduces the image by powers of two, so the result is then scaled exactly
         * to the size SizeFAspectFit gives for the bitmap's proportions within SSPhotoInputSize.
         */
        fun decodePhotoAtInputSize(photo: Photo): Bitmap {
            val bmp1 = decodeSampledBitmapFromUri(
                photo.uri,
                SSPhotoInputSize.width.toInt(),
                SSPhotoInputSize.height.toInt())

            val scaledSize = SizeFAspectFit(
                aspectRatio = SizeF(bmp1.width.toFloat(), bmp1.height.toFloat()),
                boundingSize = SSPhotoInputSize)

            return Bitmap.createScaledBitmap(
                bmp1,
                scaledSize.width.toInt(),
                scaledSize.height.toInt(),
                true)
        }

        /**
         * ThumbnailUtils.extractThumbnail scales and centre-crops the bitmap to exactly the
         * SSPhotoThumbnailSize dimensions.
         */
        fun createThumbnailFromBitmap(bitmap: Bitmap): Bitmap {
            return ThumbnailUtils.extractThumbnail(
                bitmap,
                SSPhotoThumbnailSize.width.toInt(),
                SSPhotoThumbnailSize.height.toInt())

        }

        /**
         * Renders the bitmap on the GPU at the given output size, scaled so that the fitted size
         * fills only its share of the output. For example, a fitted size of 720x720 in a 1280x720
         * output gives a scale of (0.5625, 1).
         */
        fun createBitmapForOutputResolution(bitmap: Bitmap, size: SizeF): Bitmap {
            val orgBitmapTexture = BitmapTexture(bitmap)
            transformEffect.setInput(orgBitmapTexture)

            val bitmapSize = SizeF(bitmap.width.toFloat(), bitmap.height.toFloat())
            val scaledSize = SizeFAspectFit(bitmapSize, size)
            val scale = PointF(scaledSize.width / size.width, scaledSize.height / size.height)

            // The array starts as zeros, so setting only the diagonal at indices 0, 5, 10 and 15
            // gives a pure scale matrix with no translation or rotation.
            val transform = FloatArray(16)

            transform[0] = scale.x
            transform[5] = scale.y
            transform[10] = 1f
            transform[15] = 1f

            transformEffect.setTransform3D(transform)
            transformEffect.setOutputSize(size.width.toInt(), size.height.toInt())
            // The result is read back before the input is detached and the source texture
            // destroyed, since reading after destroy would lose the pixels.
            val dstBit = transformEffect.bitmap
            transformEffect.input = null
            orgBitmapTexture.destroy()
            return dstBit
        }

        /**
         * The region is applied by the shared companion crop effect, and its output is rendered at
         * the given size. The region is reset to a copy of SSRectUnit afterwards so that the next
         * caller starts uncropped.
         */
        fun cropImage(bitmap: Bitmap, region: RectF, size: SizeF): Bitmap {
            val bmpTexture = BitmapTexture(bitmap)
            cropEffect.setInput(bmpTexture)
            cropEffect.setCropRegion(region)
            cropEffect.setOutputSize(size.width.toInt(), size.height.toInt())
            val dstBitmap = cropEffect.getBitmap()
            cropEffect.setInput(null)
            cropEffect.setCropRegion(SSRectUnit.copy())
            bmpTexture.destroy()
            return dstBitmap
        }

        /**
         * Returns a transparent ARGB bitmap of the given size with the watermark drawable in its
         * bottom-right corner. The icon is square, and both its side and its padding scale with
         * the width only. At 1280x720 the icon is 200x200 with 10 px padding, drawn from (1070,
         * 510).
         */
        fun createWatermark(size: SizeF): Bitmap {
            val bmp = Bitmap.createBitmap(
                size.width.toInt(),
                size.height.toInt(),
                Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bmp)

            val res = App.instance.applicationContext.resources
            // The !! throws if the watermark drawable cannot be loaded.
            val iconDrawable = ResourcesCompat.getDrawable(res, R.drawable.watermark, null)!!

            val iconFactor = 200f / 1280f
            val iconSize = size.width * iconFactor
            iconDrawable.updateBounds(0, 0, iconSize.toInt(), iconSize.toInt())

            val iconPadding = size.width * (10f/1280f)
            canvas.translate(size.width - iconSize - iconPadding,
                size.height - iconSize - iconPadding)

            iconDrawable.draw(canvas)

            return bmp
        }
    }
}
