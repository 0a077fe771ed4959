// Stand-in for LoopView: a looping wheel picker. It draws the items around the selected one, which
// sits in the middle; a drag turns the wheel and a tap on a row brings that row to the middle.
package com.weigan.loopview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class LoopView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val visibleCount = 7

    private var items: List<String> = emptyList()
    private var fonts: ArrayList<Typeface>? = null

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val dividerPaint = Paint().apply {
        color = Color.rgb(0xD0, 0xD0, 0xD0)
        strokeWidth = resources.displayMetrics.density
    }
    private val itemHeight: Float
        get() = textPaint.textSize * 2f

    // Wheel position in pixels: row i is in the middle when offset is i * itemHeight. Rows wrap
    // around the items, so any offset is valid.
    private var offset = 0f

    var selectedItem: Int = 0
        private set

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Unlike LoopView, there is no fling inertia and no animated settling; the wheel stops
        // when the finger lifts.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            offset += distanceY
            invalidate()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val rows = ((e.y - height / 2f) / itemHeight).roundToInt()
            offset = (selectedItem + rows) * itemHeight
            return true
        }
    })

    fun setItems(items: List<String>) {
        this.items = items
        select(selectedItem)
    }

    /**
     * Typefaces by item index: item i is drawn in fonts[i].
     */
    fun setFonts(fonts: ArrayList<Typeface>) {
        this.fonts = fonts
        invalidate()
    }

    fun setInitPosition(initPosition: Int) {
        select(initPosition)
    }

    private fun select(position: Int) {
        selectedItem = if (items.isEmpty()) position else Math.floorMod(position, items.size)
        offset = selectedItem * itemHeight
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // On release the wheel settles on the row nearest to the middle.
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            select((offset / itemHeight).roundToInt())
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * visibleCount).roundToInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        canvas.drawLine(0f, centerY - itemHeight / 2, width.toFloat(), centerY - itemHeight / 2, dividerPaint)
        canvas.drawLine(0f, centerY + itemHeight / 2, width.toFloat(), centerY + itemHeight / 2, dividerPaint)
        if (items.isEmpty()) {
            return
        }

        val middleRow = (offset / itemHeight).roundToInt()
        val halfCount = visibleCount / 2 + 1
        for (row in middleRow - halfCount..middleRow + halfCount) {
            val index = Math.floorMod(row, items.size)
            val y = centerY + row * itemHeight - offset
            // Rows fade out towards the top and bottom edges.
            val distance = abs(y - centerY) / itemHeight
            val fade = (1f - distance / halfCount).coerceIn(0f, 1f)
            textPaint.color = if (distance < 0.5f) Color.rgb(0x31, 0x31, 0x31) else Color.rgb(0xAF, 0xAF, 0xAF)
            textPaint.alpha = (255 * fade).roundToInt()
            textPaint.typeface = fonts?.getOrNull(index) ?: Typeface.DEFAULT
            val baseline = y - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(items[index], width / 2f, baseline, textPaint)
        }
    }
}
