/*
 * Inflates a layout using this group's context and takes the group as parent for layout
 * parameters, but attaches the view only when attachToRoot is true.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
