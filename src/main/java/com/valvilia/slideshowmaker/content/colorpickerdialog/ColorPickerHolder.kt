/*
 * Holds one grid cell: a clipped square frame, a tinted color image and a selection marker that
 * stays hidden unless the cell is bound as selected.
 */
package com.valvilia.slideshowmaker.content.colorpickerdialog

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valvilia.slideshowmaker.R

class ColorPickerHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private lateinit var colorView: ImageView
    private lateinit var selectionView: ImageView
    var color: Int = 0
        private set

    init {
        view.findViewById<SquareFrameLayout>(R.id.color_picker_cell_layout).clipToOutline = true
        colorView = view.findViewById(R.id.color_picker_cell_color)
        selectionView = view.findViewById(R.id.color_picker_cell_selection)
        showSelection(false)
    }

    /**
     * A new click listener is set on each bind and reads the color field at click time, so a
     * recycled holder reports the color it was last bound to.
     */
    fun bindImage(c: Int, selected: Boolean, clickListener: (color: Int) -> Unit) {
        color = c
        colorView.backgroundTintList = ColorStateList.valueOf(color)
        showSelection(selected)
        view.setOnClickListener {
            clickListener(color)
        }
    }

    fun showSelection(shouldShow: Boolean) {
        selectionView.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE

    }
}
