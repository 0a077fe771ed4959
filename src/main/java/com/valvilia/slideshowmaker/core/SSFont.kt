/*
 * Wraps a font resource and loads its Typeface once, at construction.
 */
package com.valvilia.slideshowmaker.core

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

class SSFont(val resourceId: Int, val name: String, context: Context) {

    val typeface: Typeface

    init {
        // The `!!` throws if ResourcesCompat returns null for this resource.
        this.typeface = ResourcesCompat.getFont(context, resourceId)!!
    }
}
