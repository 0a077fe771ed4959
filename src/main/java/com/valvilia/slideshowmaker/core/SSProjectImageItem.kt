/*
 * Holds one serializable slideshow image: the photo, a crop region in normalized 0..1 units, a
 * scribble, text overlays and a lookup-table choice, plus transient bitmaps and GPU textures built
 * at runtime. initImage or initWithBitmap must run first, because dispose,
 * recreateRawTextureForSize, scaleToFill and renderScribble dereference rawBitmap or rawTexture
 * with !!. renderScribble and renderText turn the scribble and texts into overlay textures at the
 * output size, destroying whatever they held before. dispose releases every bitmap and texture and
 * clears the references.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.SizeF

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.serialization.RectFFloatArraySerializer
import com.valvilia.slideshowmaker.imagepicker.Photo

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

import me.frontback.gpueffect.common.BitmapTexture

import kotlin.math.max

@Serializable
class SSProjectImageItem(
    val photo: Photo,
    @Serializable(with = RectFFloatArraySerializer::class)
    var cropRegion: RectF = SSRectUnit.copy(),
    val scribble: SSProjectScribbleItem = SSProjectScribbleItem(),
    var texts: ArrayList<SSProjectTextItem> = arrayListOf(),
    var selectedLookupTableIndex: Int = 0,
    // Always saved: its default is a new random draw, which the index could equal when compared.
    @OptIn(ExperimentalSerializationApi::class) @EncodeDefault
    val randomizedLookupTableIndex: Int = SSEffectManager.instance.randomLookupTableIndex(),
    var shouldRandomizeLookupTable: Boolean = false
) : SSProjectItem() {
    /**
     * With shouldRandomizeLookupTable true this returns the stored random draw, otherwise the
     * user's choice. With selected 2 and randomized 7, for example, it gives 7 while the flag is
     * set and 2 after it is cleared.
     */
    val lookupTableIndex: Int get() {
        return if (shouldRandomizeLookupTable) randomizedLookupTableIndex else selectedLookupTableIndex
    }

    @Transient
    var rawBitmap: Bitmap? = null
        private set

    @Transient
    var rawThumbnailBitmap: Bitmap? = null
        private set

    @Transient
    var rawTexture: BitmapTexture? = null
        private set

    @Transient
    var rawThumbnailTexture: BitmapTexture? = null
        private set

    @Transient
    var scribbleTexture: BitmapTexture? = null
        private set

    @Transient
    var textBitmap: Bitmap? = null
        private set

    @Transient
    var textTexture: BitmapTexture? = null
        private set

    /**
     * The photo is decoded at input size and kept as rawBitmap. With a size, the texture is built
     * from a copy for that output resolution; with null it wraps rawBitmap directly. A null decode
     * result throws at the !!.
     */
    fun initImage(size: SizeF?) {
        rawBitmap = SSEffectProcessor.decodePhotoAtInputSize(photo)

        rawTexture = if (size != null) {
            BitmapTexture(
                SSEffectProcessor.createBitmapForOutputResolution(
                    rawBitmap!!,
                    size
                )
            )
        } else {
            BitmapTexture(rawBitmap!!)
        }

        // The thumbnail always comes from the full rawBitmap, never from the resized texture
        // bitmap.
        rawThumbnailBitmap = SSEffectProcessor.createThumbnailFromBitmap(rawBitmap!!)
        rawThumbnailTexture = BitmapTexture(rawThumbnailBitmap!!)
    }

    /**
     * The passed bitmap becomes rawBitmap, so dispose later recycles it; the caller must not keep
     * using it after that.
     */
    fun initWithBitmap(bitmap: Bitmap) {
        rawBitmap = bitmap
        rawTexture = BitmapTexture(rawBitmap!!)
        rawThumbnailBitmap = SSEffectProcessor.createThumbnailFromBitmap(rawBitmap!!)
        rawThumbnailTexture = BitmapTexture(rawThumbnailBitmap!!)
    }

    /**
     * Throws if called before init or twice, since the four raw fields are dereferenced with !!.
     * The scribble and text resources are optional and only released when present.
     */
    fun dispose() {
        rawBitmap!!.recycle()
        rawBitmap = null
        rawTexture!!.destroy()
        rawTexture = null
        rawThumbnailBitmap!!.recycle()
        rawThumbnailBitmap = null
        rawThumbnailTexture!!.destroy()
        rawThumbnailTexture = null
        if (scribbleTexture != null) {
            scribbleTexture!!.destroy()
        }
        scribbleTexture = null
        textBitmap?.recycle()
        textBitmap = null
        textTexture?.destroy()
        textTexture = null
        scribble.dispose()
    }

    /**
     * rawBitmap is kept as the source, so this can be called repeatedly for new output sizes; only
     * the old texture is destroyed.
     */
    fun recreateRawTextureForSize(size: SizeF) {
        val bitmap = SSEffectProcessor.createBitmapForOutputResolution(rawBitmap!!, size)
        rawTexture!!.destroy()
        rawTexture = BitmapTexture(bitmap)
    }

    /**
     * The fitted size is compared with the texture size per axis, and the larger ratio sets a
     * square normalized crop. For ratios 1.0 and 1.25, fillSize is 1/1.25 = 0.8.
     */
    fun scaleToFill() {
        // Crop points are normalized so we must convert to normalized points as well
        val textureSize = SizeF(
            rawTexture!!.getWidth().toFloat(),
            rawTexture!!.getHeight().toFloat()
        )
        val bitmapSize = SizeF(
            rawBitmap!!.width.toFloat(),
            rawBitmap!!.height.toFloat()
        )
        val aspectFitSize = SizeFAspectFit(bitmapSize, textureSize)
        val halfNormalizedSize = PointF(
            (textureSize.width / aspectFitSize.width),
            (textureSize.height / aspectFitSize.height)
        )

        // Maximize crop size to fill the entire image
        val fillSize: Float = (1 / max(
            halfNormalizedSize.x,
            halfNormalizedSize.y
        ))
        val crop = PointF(fillSize, fillSize)
        // Centers the crop: each margin is 0.5 minus half the crop, so 0.8 gives a margin of 0.1
        // and a cropRegion of (0.1, 0.1, 0.9, 0.9).
        val margin = PointF((-crop.x / 2 + 1f / 2), (-crop.y / 2 + 1f / 2))

        cropRegion = RectF(
            margin.x,
            margin.y,
            margin.x + crop.x,
            margin.y + crop.y
        )
    }

    fun renderScribble(size: SizeF) {
        // Scale the cropped bitmap to output size
        if (scribble.undoStack.isNotEmpty()) {
            // The undo index points at the scribble state currently shown. The previous
            // scribbleTexture is destroyed before it is replaced.
            val bitmap = scribble.undoStack[scribble.undoStackIndex]
            val textureSize = SizeF(
                rawTexture!!.getWidth().toFloat(),
                rawTexture!!.getHeight().toFloat()
            )
            // The rect is derived from the raw texture's size and the scribble bitmap's bounds,
            // then normalized against the bitmap size.
            val croppedBitmapRect: RectF =
                RectFAspectRatioInsideRect(
                    textureSize,
                    RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                )
            val normalizedCropRect: RectF =
                RectFNormalize(croppedBitmapRect, SizeF(bitmap.width.toFloat(), bitmap.height.toFloat()))
            // The output size is scaled by the normalized crop so the cropped scribble keeps its
            // share of the frame. For a 1000x500 output and a crop 0.8 wide and 1.0 high, this
            // gives 800x500.
            val scaledSize = SizeF(
                size.width * normalizedCropRect.width(),
                size.height * normalizedCropRect.height()
            )
            val croppedBitmap: Bitmap = SSEffectProcessor.cropImage(bitmap, normalizedCropRect, scaledSize)
            scribbleTexture?.destroy()
            scribbleTexture = BitmapTexture(croppedBitmap)
        } else {
            // With no scribble states the texture is cleared, so no old scribble is drawn.
            if (scribbleTexture != null) {
                scribbleTexture!!.destroy()
            }
            scribbleTexture = null
        }
    }

    /**
     * Draws every text into a canvas at photo input size, then crops it to the output aspect and
     * scales it to size. With no texts the result is null; the previous bitmap and texture are
     * released either way.
     */
    fun renderText(size: SizeF, viewScale: PointF) {
        var bitmapToRender: Bitmap? = null
        if (texts.isNotEmpty()) {
            val bitmap = Bitmap.createBitmap(
                SSPhotoInputSize.width.toInt(),
                SSPhotoInputSize.height.toInt(),
                Bitmap.Config.ARGB_8888
            )
            val resources = App.instance.applicationContext.resources
            val canvas = Canvas(bitmap)
            val textPaint = TextPaint()
            // The dimension is multiplied by densityDpi/160, so a 480 dpi screen triples it.
            textPaint.textSize =
                resources.getDimension(R.dimen.new_text_default_size) * (resources.displayMetrics.densityDpi / 160f)
            textPaint.isAntiAlias = true
            val px = bitmap.width * 0.5f
            val py = bitmap.height * 0.5f
            // Applied once outside the loop, so viewScale affects every item, pivoting on the
            // canvas center.
            canvas.scale(viewScale.x, viewScale.y, px, py)
            for (textItem in texts) {
                textPaint.typeface = textItem.font.typeface
                // save/restore keeps each item's translate, scale and rotate from adding up across
                // items. Canvas applies them in reverse, so text is centered, rotated and scaled
                // about the center, then moved by its position.
                canvas.save()
                canvas.translate(textItem.position.x, textItem.position.y)
                canvas.scale(textItem.scale, textItem.scale, px, py)
                canvas.rotate(textItem.angle, px, py)
                val staticLayout: StaticLayout
                // Both branches build the same layout: input-size width, centered lines,
                // multiplier 1, extra spacing 0, font padding included.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    staticLayout =
                        StaticLayout.Builder.obtain(
                            textItem.text,
                            0,
                            textItem.text.length,
                            textPaint,
                            SSPhotoInputSize.width.toInt()
                        )
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0f, 1f)
                            .setIncludePad(true)
                            .build()
                } else {
                    staticLayout = StaticLayout(
                        textItem.text,
                        0,
                        textItem.text.length,
                        textPaint,
                        SSPhotoInputSize.width.toInt(),
                        Layout.Alignment.ALIGN_CENTER,
                        1f,
                        0f,
                        true
                    )
                }
                // The layout width equals the width passed in, so the x shift is 0 and only the
                // block's height is centered. A 200 px block in a 1000 px canvas starts at 400.
                canvas.translate(
                    (SSPhotoInputSize.width - staticLayout.width) / 2,
                    (SSPhotoInputSize.height - staticLayout.height) / 2
                )
                // The stroke is drawn first so the fill covers its inner half. It is skipped when
                // the color is 0 or the width is not positive.
                if (textItem.finalStrokeColor != 0 && textItem.strokeWidth > 0) {
                    textPaint.style = Paint.Style.STROKE
                    textPaint.strokeWidth = textItem.strokeWidth
                    textPaint.color = textItem.finalStrokeColor
                    staticLayout.draw(canvas)
                }
                // The paint is shared across items, so style and width are reset before each fill
                // to drop the last item's stroke settings.
                textPaint.style = Paint.Style.FILL
                textPaint.strokeWidth = 0f
                textPaint.color = textItem.finalTextColor
                staticLayout.draw(canvas)
                canvas.restore()
            }

            // Scale the cropped bitmap to output size
            val croppedBitmapRect = RectFAspectRatioInsideRect(
                size,
                RectF(
                    0f,
                    0f,
                    SSPhotoInputSize.width,
                    SSPhotoInputSize.height
                )
            )
            val normalizedCropRect = RectFNormalize(croppedBitmapRect, SSPhotoInputSize)
            // The full-size canvas bitmap is recycled once the scaled crop exists.
            bitmapToRender = SSEffectProcessor.cropImage(bitmap, normalizedCropRect, size)
            bitmap.recycle()
        }
        // The old bitmap and texture are freed before replacement. The new texture is null when
        // there are no texts.
        if (textBitmap != null) {
            textBitmap!!.recycle()
        }
        textBitmap = bitmapToRender
        if (textTexture != null) {
            textTexture!!.destroy()
        }
        textTexture = if (textBitmap != null) BitmapTexture(textBitmap!!) else null
    }
}
