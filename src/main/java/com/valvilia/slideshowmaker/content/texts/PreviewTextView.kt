/*
 * Draws a text view in two passes: an outline stroke in one color, then the fill in another on
 * top, with an optional selection background while editing. Text and stroke colors are each stored
 * as an opaque RGB value plus a separate 0..1 opacity, and the final color properties join or
 * split the two. Changing editing or strokeWidth triggers a redraw.
 */
package com.valvilia.slideshowmaker.content.texts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.updateBounds

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSFont

class PreviewTextView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    companion object {
        /**
         * Pixel size of the text item button dimension, read through the app-wide context and
         * truncated to an int.
         */
        fun getSelectionPadding() = App.instance.applicationContext.resources.getDimension(R.dimen.text_item_button).toInt()
    }

    var editing: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var strokeWidth: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var textOpacity: Float = 1f

    var textColorWithoutAlpha: Int = Color.WHITE

    /**
     * Joins the stored RGB with the opacity, for example a textOpacity of 0.5 gives alpha (0.5 *
     * 255).toInt() = 127, and setting alpha 128 stores 128/255 ≈ 0.502, so a round trip may differ
     * by one step.
     */
    var finalTextColor: Int
        get() {
            val red = Color.red(textColorWithoutAlpha)
            val green = Color.green(textColorWithoutAlpha)
            val blue = Color.blue(textColorWithoutAlpha)
            return Color.argb((textOpacity * 255).toInt(), red, green, blue)
        }
        set(value) {
            val red = Color.red(value)
            val green = Color.green(value)
            val blue = Color.blue(value)
            val alpha = Color.alpha(value)
            textColorWithoutAlpha = Color.rgb(red, green, blue)
            textOpacity = alpha/255f
        }

    var strokeOpacity: Float = 1f

    var strokeColorWithoutAlpha: Int = Color.WHITE

    var finalStrokeColor: Int
        get() {
            val red = Color.red(strokeColorWithoutAlpha)
            val green = Color.green(strokeColorWithoutAlpha)
            val blue = Color.blue(strokeColorWithoutAlpha)
            return Color.argb((strokeOpacity * 255).toInt(), red, green, blue)
        }
        set(value) {
            val red = Color.red(value)
            val green = Color.green(value)
            val blue = Color.blue(value)
            val alpha = Color.alpha(value)
            strokeColorWithoutAlpha = Color.rgb(red, green, blue)
            strokeOpacity = alpha/255f
        }

    var font: SSFont = SSEffectManager.instance.getDefaultFont()
        set(value) {
            field = value
            this.typeface = value.typeface
        }

    var itemId: String = ""

    private var selectionDrawable: Drawable = ResourcesCompat.getDrawable(resources, R.drawable.text_item_background, null)!!

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Puts the paint into the stroke state before measuring, so the size is worked out with
        // the same paint state the outline pass uses.
        setPaintToOutline()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun setPaintToOutline() {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        super.setTextColor(finalStrokeColor)
    }

    private fun setPaintToRegular() {
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0F
        super.setTextColor(finalTextColor)
    }

    override fun onDraw(canvas: Canvas) {
        if (editing) {
            // The drawable is sized to the view's scaled size, and the canvas is scaled by the
            // inverse, so the background is drawn at screen size rather than stretched by scaleX
            // and scaleY; the second scale puts the canvas back for the text passes.
            selectionDrawable.updateBounds(0, 0, (canvas.width * this.scaleX).toInt(), (canvas.height * this.scaleY).toInt())
            canvas.scale(1f/this.scaleX, 1f/this.scaleY)
            selectionDrawable.draw(canvas)
            canvas.scale(this.scaleX, this.scaleY)
        }
        // The outline pass runs only when the stroke is visible and has width, so a zero width or
        // fully transparent stroke skips the extra draw.
        if (finalStrokeColor != Color.TRANSPARENT && strokeWidth > 0) {
            setPaintToOutline()
            super.onDraw(canvas)
        }
        // The fill pass always runs last, so the fill covers the inner half of the stroke drawn
        // before it.
        setPaintToRegular()
        super.onDraw(canvas)
    }
}
