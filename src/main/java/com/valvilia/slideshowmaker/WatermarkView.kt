/*
 * Renders two square watermark bitmaps, an icon and a line of text, into shared companion fields,
 * then shows them as two stacked ImageViews that flip back and forth in a loop. initBitmaps must
 * run before prepare, because prepare reads those bitmaps. prepare must run before startAnimating
 * or flip, because they use the lateinit views. startAnimating shows the icon first. Each flip
 * then waits two seconds, runs the out and in animators together, hides the outgoing view when the
 * in animation ends and schedules the reverse flip, so icon and text keep alternating.
 */
package com.valvilia.slideshowmaker

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.updateBounds

class WatermarkView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    private lateinit var iconImageView: ImageView
    private lateinit var textImageView: ImageView

    companion object {
        lateinit var watermarkIcon: Bitmap
        lateinit var watermarkText: Bitmap

        /**
         * Builds both bitmaps at a fixed 780 by 780 pixels from the application context, so it can
         * run before any WatermarkView exists; each call replaces the bitmaps built by the
         * previous one.
         */
        fun initBitmaps() {
            val app = App.instance.applicationContext

            // get xml drawable
            val watermarkSize = 780
            val watermarkBitmap = Bitmap.createBitmap(watermarkSize,
                watermarkSize,
                Bitmap.Config.ARGB_8888)
            val watermarkCanvas = Canvas(watermarkBitmap)
            val drawable = ResourcesCompat.getDrawable(App.instance.applicationContext.resources, R.drawable.watermark, null)!!
            drawable.updateBounds(0, 0, watermarkBitmap.width, watermarkBitmap.height)
            drawable.draw(watermarkCanvas)
            watermarkIcon = watermarkBitmap

            // create text bitmap
            val watermarkTextBitmap = Bitmap.createBitmap(watermarkSize,
                watermarkSize,
                Bitmap.Config.ARGB_8888)
            val watermarkTextCanvas = Canvas(watermarkTextBitmap)

            // create text paint
            val textPaint = TextPaint()
            textPaint.color = Color.WHITE
            // Multiplies the resource dimension by densityDpi divided by the 160 default; for a 30
            // px dimension at 320 dpi the factor is 2 and the text size becomes 60 px.
            textPaint.textSize =
                app.resources.getDimension(R.dimen.watermark_text_size) * (app.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
            textPaint.isAntiAlias = true
            textPaint.style = Paint.Style.FILL
            textPaint.typeface = ResourcesCompat.getFont(app, R.font.montserrat_bold)!!
            // The shadow radius is scaled by the same density factor and has zero offsets, so the
            // dark shadow spreads evenly around each glyph.
            textPaint.setShadowLayer(app.resources.getDimension(R.dimen.watermark_shadow_radius) * (app.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat()),
                0f,
                0f,
                ResourcesCompat.getColor(app.resources, R.color.black_shadow, null))

            // create static layout to be used in drawing text
            val text = app.getString(R.string.TAP_TO_REMOVE_WATERMARK)
            val layout: StaticLayout;
            // Both branches lay the text out centred within the full 780 px width, with no extra
            // line spacing or padding; the builder form needs API 23 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val builder =
                    StaticLayout.Builder.obtain(text, 0, text.length, textPaint, watermarkSize)
                        .setLineSpacing(0f, 1f)
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                layout = builder.build()
            } else {
                layout = StaticLayout(
                    text,
                    0,
                    text.length,
                    textPaint,
                    watermarkSize,
                    Layout.Alignment.ALIGN_CENTER,
                    1f,
                    0f,
                    false
                )
            }

            // Shifts the canvas down by half the unused height so the text block sits in the
            // vertical centre; a layout 180 px tall starts at (780 - 180) / 2 = 300.
            watermarkTextCanvas.translate(0f, (watermarkSize - layout.height) / 2f)
            layout.draw(watermarkTextCanvas)
            watermarkText = watermarkTextBitmap
        }
    }

    /**
     * The icon view is added first and the text view second, so the text is drawn above the icon;
     * each call adds two more child views.
     */
    fun prepare() {
        iconImageView = addBitmap(watermarkIcon)
        textImageView = addBitmap(watermarkText)
        iconImageView.visibility = View.VISIBLE
        textImageView.visibility = View.GONE
    }

    private fun addBitmap(bitmap: Bitmap): ImageView {
        val view = ImageView(context)
        view.setImageBitmap(bitmap)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(view)
        return view
    }

    /**
     * Resets to the icon so the first flip always brings the text in.
     */
    fun startAnimating() {
        iconImageView.visibility = View.VISIBLE
        textImageView.visibility = View.GONE

        flip(textImageView, iconImageView)
    }

    fun flip(viewIn: View, viewOut: View) {
        // Posted through this view, so a flip asked for after it left the window never runs.
        postDelayed({
            // make sure initial view is visible
            viewIn.visibility = View.VISIBLE

            // Setup flip animation
            val scale = context.resources.displayMetrics.density
            // Both sides get the same camera distance scaled by density; at a density of 2 that is
            // 16000.
            viewIn.cameraDistance = 8000 * scale
            viewOut.cameraDistance = 8000 * scale
            val flipOut =
                AnimatorInflater.loadAnimator(context, R.animator.watermark_flip_out) as AnimatorSet
            flipOut.setTarget(viewOut)
            val flipIn =
                AnimatorInflater.loadAnimator(context, R.animator.watermark_flip_in) as AnimatorSet
            flipIn.setTarget(viewIn)

            flipOut.start()
            flipIn.start()
            flipIn.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                // The unqualified visibility here is this WatermarkView's own, so only setting it
                // to INVISIBLE ends the chain; otherwise the two views swap roles and the next
                // flip is posted.
                override fun onAnimationEnd(animation: Animator) {
                    viewOut.visibility = View.GONE
                    if (visibility != View.INVISIBLE) {
                        flip(viewOut, viewIn)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        },
            2 * 1000L)
    }
}
