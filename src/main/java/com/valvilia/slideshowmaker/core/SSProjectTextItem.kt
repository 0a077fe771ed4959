/*
 * Holds a text overlay's style and placement for serialization. Each color is stored as an opaque
 * RGB value plus a separate 0..1 opacity. The computed final colors merge these into ARGB, and the
 * setters split an ARGB value back into the two fields.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Color
import android.graphics.PointF
import com.valvilia.slideshowmaker.core.serialization.PointFFloatArraySerializer
import com.valvilia.slideshowmaker.core.serialization.SSFontSerializer
import kotlinx.serialization.Serializable

@Serializable
class SSProjectTextItem : SSProjectItem() {
    var textOpacity: Float = 1.0f
    var textColorWithoutAlpha: Int = Color.WHITE
    var strokeWidth: Float = 0.0f
    var strokeOpacity: Float = 1.0f
    var strokeColorWithoutAlpha: Int = Color.BLACK
    var text: String = "Title"
    @Serializable(with = SSFontSerializer::class)
    var font: SSFont = SSEffectManager.instance.getDefaultFont()
    var angle: Float = 0.0f
    var scale: Float = 1.0f
    @Serializable(with = PointFFloatArraySerializer::class)
    var position: PointF = PointF(0.0f, 0.0f)

    val finalTextColor: Int get()  {
        val red = Color.red(textColorWithoutAlpha)
        val green = Color.green(textColorWithoutAlpha)
        val blue = Color.blue(textColorWithoutAlpha)
        // Opacity is scaled and truncated, not rounded: 0.5f gives alpha 127.
        return Color.argb((textOpacity * 255).toInt(), red, green, blue)
    }
    val finalStrokeColor: Int get()  {
        val red = Color.red(strokeColorWithoutAlpha)
        val green = Color.green(strokeColorWithoutAlpha)
        val blue = Color.blue(strokeColorWithoutAlpha)
        return Color.argb((strokeOpacity * 255).toInt(), red, green, blue)
    }

    fun setFinalTextColor(value: Int) {
        val red = Color.red(value)
        val green = Color.green(value)
        val blue = Color.blue(value)
        val alpha = Color.alpha(value)
        // Color.rgb forces full alpha, so transparency lives only in textOpacity.
        textColorWithoutAlpha = Color.rgb(red, green, blue)
        // Alpha 255 maps to 1.0 and alpha 0 to 0.0.
        textOpacity = (alpha / 255f)
    }
    fun setFinalStrokeColor(value: Int) {
        val red = Color.red(value)
        val green = Color.green(value)
        val blue = Color.blue(value)
        val alpha = Color.alpha(value)
        strokeColorWithoutAlpha = Color.rgb(red, green, blue)
        // Same split as the text color: alpha 0 gives strokeOpacity 0.0.
        strokeOpacity = (alpha / 255f)
    }
}
