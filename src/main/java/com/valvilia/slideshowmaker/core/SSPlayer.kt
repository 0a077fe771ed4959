/*
 * A GL surface view that, whenever its size changes, tells the onSizeChanged listener what
 * fraction of its width and height the photo input rectangle takes up.
 */
package com.valvilia.slideshowmaker.core

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.SizeF

class SSPlayer(context: Context, attrs: AttributeSet) : GLSurfaceView(context, attrs) {
    public var onSizeChanged: ((PointF)->Unit)? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onSizeChanged?.invoke(calculateViewScale())
    }

    fun calculateViewScale(): PointF {
        val origSize = RectF(0f, 0f, SSPhotoInputSize.width, SSPhotoInputSize.height)
        val viewSize = SizeF(width.toFloat(), height.toFloat())
        val scaled = RectFAspectRatioInsideRect(viewSize, origSize)
        // Each axis is the fitted rectangle's size over the view's, e.g. a 1080 by 1080 result in
        // a 1080 by 1920 view gives (1, 0.5625).
        return PointF(scaled.width() / viewSize.width, scaled.height() / viewSize.height)
    }
}
