package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap

/** Brush: a brush type paired with the bitmap used to draw it. */
class SSBrush (
        /** Type of brush */
        val type: SSBrushType,
        /** Bitmap representing the brush */
        val bitmap: Bitmap
        ){
}
