/*
 * Feeds a list of color ints into a RecyclerView and tracks one selected color, marking every cell
 * whose value equals it. Taps go to the supplied listener; a caller reports the choice back
 * through selectColor, which rebinds only the old and new cells.
 */
package com.valvilia.slideshowmaker.content.colorpickerdialog

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.imagepicker.inflate

class ColorPickerAdapter(private var colors: ArrayList<Int>,
                         private val clickListener : (Int) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedColor: Int? = null
        private set

    override fun getItemCount(): Int {
        return colors.size
    }

    /**
     * The color value itself serves as the id, so two equal colors in the list would share one id.
     */
    override fun getItemId(position: Int): Long {
        return colors[position].hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ColorPickerHolder(parent.inflate(R.layout.color_picker_cell, false))
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        val holder = h as ColorPickerHolder
        val c = colors[position]
        holder.bindImage(c, selectedColor != null && c == selectedColor, clickListener)
    }

    fun selectColor(color: Int) {
        // Example: moving from the color at index 1 to the one at index 4 rebinds rows 1 and 4;
        // with no prior selection only the new row is rebound.
        val previousIndex = if (selectedColor == null) null else colors.indexOf(selectedColor)
        selectedColor = color
        if (previousIndex != null) {
            notifyItemChanged(previousIndex)
        }
        notifyItemChanged(colors.indexOf(selectedColor))
    }
}
