/*
 * Decodes the drawable resource id through the application context at construction and keeps it as
 * a BitmapTexture, paired with a display name.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.valvilia.slideshowmaker.App
import me.frontback.gpueffect.common.BitmapTexture

class SSLookupTable(private val id: Int, val name: String) {
    val texture: BitmapTexture

    init {
        val bitmap: Bitmap = BitmapFactory.decodeResource(App.instance.applicationContext.resources, id)
        texture = BitmapTexture(bitmap)
    }
}
