/*
 * A finger-drawing layer over a fixed-size canvas whose size comes from SSPhotoInputSize. Touch
 * points are mapped from view space into that canvas, and brush stamps are drawn into a separate
 * brush layer. When the finger lifts, the latest history snapshot and the brush layer are
 * flattened into a new bitmap, which is pushed onto the undo stack. Each draw pass composites the
 * current snapshot and any in-progress stroke, then scales the region that fits the view's aspect
 * ratio to fill the view. Undo and redo only move an index into that list of snapshots.
 */
package com.valvilia.slideshowmaker.content.scribble

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Size
import android.util.SizeF
import android.view.MotionEvent
import android.view.View
import androidx.annotation.AttrRes

import com.valvilia.slideshowmaker.core.RectFAspectRatioInsideRect
import com.valvilia.slideshowmaker.core.SSBrush
import com.valvilia.slideshowmaker.core.SSBrushType
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSPhotoInputSize
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSScribbleToolType

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

class DrawableImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defAttrStyle: Int = 0
) : View(context, attributeSet, defAttrStyle) {

    var image: SSProjectImageItem? = null
        private set

    /**
     * Stored in view coordinates. It is set on ACTION_DOWN and after each ACTION_MOVE, and is null
     * between strokes.
     */
    private var lastBrushPosition: PointF? = null
    /**
     * Paint for stamping the brush bitmap into the brush layer; the color setter gives it a tint.
     */
    private val brushPaint = Paint(Paint.DITHER_FLAG)
    /**
     * Applied only when the brush layer is composited onto the last snapshot, so it carries the
     * opacity and the eraser blend mode.
     */
    private val drawingPaint = Paint(Paint.DITHER_FLAG)

    /**
     * Each entry is a full drawing-size composite. undoStackIndex selects the one shown, -1 means
     * blank, and entries above the index are redo states.
     */
    val undoStack = ArrayList<Bitmap>()
    var undoStackIndex = -1
        private set

    var color: Int = Color.WHITE
        set(value) {
            val r = Color.red(value)
            val g = Color.green(value)
            val b = Color.blue(value)

            // Stamps are opaque; opacity is applied once, when the brush layer is composited.
            val finalColor = Color.argb(255, r, g, b)

            field = value

            // SRC_IN keeps each stamp pixel's alpha and replaces its color, so the brush bitmap
            // acts as a shape mask.
            brushPaint.colorFilter = PorterDuffColorFilter(finalColor, PorterDuff.Mode.SRC_IN)
        }

    var opacity: Float = 1f
        set(value) {
            field = value
            // For example, 0.5 gives alpha 127, because 127.5 is truncated.
            drawingPaint.alpha = (value * 255f).toInt()
        }
    var stroke: Float = 1f

    var tool: SSScribbleToolType = SSScribbleToolType.BRUSH
        set(value) {
            field = value

            // DST_OUT makes the brush layer's alpha remove pixels from the last snapshot instead
            // of painting over them.
            drawingPaint.xfermode =
                if (value == SSScribbleToolType.ERASER) PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                else null
        }

    var brushType: SSBrushType = SSBrushType.CIRCLE
        set(value) {
            field = value
            // The enum's value is used as an index into the shared brush list.
            brush = SSEffectManager.instance.brushes[value.value]
        }

    private var brush: SSBrush = SSEffectManager.instance.brushes.first()

    private var currentViewSize = Size(0, 0)
    private var currentViewSizeF = SizeF(0f, 0f)
    private var currentViewRect = Rect()

    /**
     * Both layer bitmaps below are created once at this size and never resized, so the view size
     * affects only the mapping.
     */
    private var drawingSize = Size(
        SSPhotoInputSize.width.toInt(),
        SSPhotoInputSize.height.toInt()
    )
    private var drawingRect = RectF(0f, 0f, SSPhotoInputSize.width, SSPhotoInputSize.height)
    private var drawingOffset = PointF(0f, 0f)
    private var drawingScale: PointF = PointF(1f, 1f)
    var userInteractionEnabled: Boolean = true

    // draw with brush
    private val brushBitmap = Bitmap.createBitmap(drawingSize.width, drawingSize.height, Bitmap.Config.ARGB_8888)
    private val brushCanvas = Canvas(brushBitmap)

    // last layer combined with the current brush strokes
    private val drawingBitmap = Bitmap.createBitmap(drawingSize.width, drawingSize.height, Bitmap.Config.ARGB_8888)
    private val drawingCanvas = Canvas(drawingBitmap)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recreateDrawingCanvas()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        recreateDrawingCanvas()
    }

    fun updateImage(image: SSProjectImageItem?) {
        // The view's previous history bitmaps are recycled here; the copies below keep the image's
        // own bitmaps separate from this view's edits.
        undoStack.forEach {
            it.recycle()
        }
        undoStack.clear()

        clearBrushCanvas()
        clearDrawingCanvas()

        if (image != null) {
            image.scribble.undoStack.forEach {
                this@DrawableImageView.undoStack.add(it.copy(it.config!!, false))
            }
            undoStackIndex = image.scribble.undoStackIndex
        } else {
            undoStackIndex = -1
        }

        this.image = image
        invalidate()
    }

    /**
     * Only the view-to-drawing mapping is recomputed here; the bitmaps stay as they are. If
     * aspectRect were 2000×1000 at top 500 for a 1000×500 view, the scale would be (2, 2) and the
     * offset (0, 500). A touch at (100, 100) would then land at (200, 700).
     */
    private fun recreateDrawingCanvas() {
        // same size == don't recreate
        if (currentViewSize.width == width && currentViewSize.height == height) {
            return
        }

        currentViewSize = Size(width, height)
        currentViewSizeF = SizeF(currentViewSize.width.toFloat(), currentViewSize.height.toFloat())
        currentViewRect = Rect(0, 0, currentViewSize.width, currentViewSize.height)

        // This is the same rectangle onDraw samples from, so stamps land exactly under the finger.
        val aspectRect = RectFAspectRatioInsideRect(currentViewSizeF, drawingRect)
        drawingScale = PointF(
            aspectRect.width() / currentViewSizeF.width,
            aspectRect.height() / currentViewSizeF.height
        )
        drawingOffset = PointF(aspectRect.left, aspectRect.top)
    }

    private fun clearDrawingCanvas() {
        // CLEAR mode writes transparent pixels instead of blending over the old ones.
        drawingCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    private fun drawWithBrush(x: Float, y: Float, rotate: Float) {
        val offX = brush.bitmap.width / 2f
        val offY = brush.bitmap.height / 2f

        val matrix = Matrix()
        // The order matters: first center the stamp on the origin, then rotate it about its own
        // center, then scale it by stroke, then move it to the mapped point.
        matrix.postTranslate(-offX, -offY)
        matrix.postRotate(rotate)
        matrix.postScale(stroke, stroke)
        matrix.postTranslate(x * drawingScale.x + drawingOffset.x, y * drawingScale.y + drawingOffset.y)
        brushCanvas.drawBitmap(brush.bitmap, matrix, brushPaint)
    }

    private fun clearBrushCanvas() {
        brushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /**
     * The composite is rebuilt from scratch each frame, so eraser strokes and opacity changes show
     * live without touching history.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // compose last layer and current brush strokes
        clearDrawingCanvas()
        drawLastLayer(drawingCanvas)
        drawingCanvas.drawBitmap(brushBitmap, 0f, 0f, drawingPaint)

        // sample to current view
        val aspectRect = RectFAspectRatioInsideRect(currentViewSizeF, drawingRect)
        val sourceRect = Rect()
        // roundOut grows the rectangle to whole pixels, so the fitted area is never cropped.
        aspectRect.roundOut(sourceRect)
        canvas.drawBitmap(drawingBitmap, sourceRect, currentViewRect, null)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!userInteractionEnabled) {
            return false
        }

        // Every action returns true while interaction is enabled, so the view keeps receiving the
        // rest of the gesture.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastBrushPosition = PointF(event.x, event.y)
                drawWithBrush(event.x, event.y, 0f)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaPosition = PointF(
                    event.x - lastBrushPosition!!.x,
                    event.y - lastBrushPosition!!.y
                )

                val distance = hypot(
                    (event.x - lastBrushPosition!!.x).toDouble(),
                    (event.y - lastBrushPosition!!.y).toDouble()
                )
                    .toFloat()

                // Unit direction of the segment. When the finger has not moved, the distance is 0,
                // the loop below runs no times, and the NaN components are never used.
                val stepPosition = PointF(deltaPosition.x / distance, deltaPosition.y / distance)
                // With stroke 1 the spacing is 25 view pixels, so a 60-pixel move stamps at 0, 25
                // and 50. The endpoint is covered by the next move's first stamp.
                val step = 5 + (20 * stroke).toInt()

                for (i in 0 until distance.toInt() step step) {
                    drawWithBrush(
                        lastBrushPosition!!.x + stepPosition.x * i.toFloat(),
                        lastBrushPosition!!.y + stepPosition.y * i.toFloat(),
                        (0..180).random() * distance
                    )
                }

                lastBrushPosition = PointF(event.x, event.y)

                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Flattens the last snapshot plus this stroke, using drawingPaint so the opacity
                // and eraser are baked in.
                val bitmap = Bitmap.createBitmap(drawingSize.width, drawingSize.height, Bitmap.Config.ARGB_8888)
                val bitmapCanvas = Canvas(bitmap)
                drawLastLayer(bitmapCanvas)
                bitmapCanvas.drawBitmap(brushBitmap, 0f, 0f, drawingPaint)

                addToHistory(bitmap)
                // The stroke now lives in the snapshot, so the next frame looks the same without
                // the brush layer.
                clearBrushCanvas()

                lastBrushPosition = null
            }
            MotionEvent.ACTION_CANCEL -> {
                // An aborted stroke is dropped, not kept for the next one.
                clearBrushCanvas()
                lastBrushPosition = null
                invalidate()
            }
        }

        return true
    }

    private fun drawLastLayer(canvas: Canvas) {
        // An index of -1 leaves the canvas transparent.
        val lastBitmap = if (undoStackIndex >= 0) {
            undoStack[undoStackIndex]
        } else {
            null
        }

        if (lastBitmap != null) {
            canvas.drawBitmap(lastBitmap, 0f, 0f, null)
        }
    }

    /**
     * A new stroke discards the redo branch. With 5 entries at index 2, two bitmaps are removed
     * and recycled, then b becomes index 3.
     */
    private fun addToHistory(b: Bitmap) {
        val size = undoStack.size

        if (undoStackIndex != size - 1) {
            for (i in 0 until size - (undoStackIndex + 1)) {
                undoStack.removeLast().recycle()
            }
        }

        undoStack.add(b)
        undoStackIndex = undoStack.size - 1
    }

    fun undo() {
        if (undoStackIndex == -1) return

        // The lowest value is -1, which shows the blank canvas.
        undoStackIndex = max(-1, undoStackIndex - 1)

        invalidate()
    }

    fun redo() {
        if (undoStackIndex == undoStack.size) return

        // At the newest entry the index stays at size − 1, and with an empty stack it stays at -1.
        undoStackIndex = min(undoStack.size - 1, undoStackIndex + 1)

        invalidate()
    }

    fun clearAll() {
        // Recycles every snapshot, so none of them may be used after this call.
        undoStack.forEach {
            it.recycle()
        }
        undoStack.clear()
        lastBrushPosition = null
        undoStackIndex = -1

        clearBrushCanvas()
        clearDrawingCanvas()

        invalidate()
    }
}
