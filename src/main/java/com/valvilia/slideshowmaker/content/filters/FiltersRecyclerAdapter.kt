/*
 * Shows one cell per lookup table in a RecyclerView, each built by FiltersImageHolder around the
 * same project image, and tracks which table is selected. selectLookupTable stores the new choice
 * and asks the list to redraw the old and new rows. onBindViewHolder then passes a highlight flag
 * that is true for the selected table, or for every row while highlightAll is set.
 */
package com.valvilia.slideshowmaker.content.filters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSLookupTable
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.imagepicker.inflate

class FiltersRecyclerAdapter(
    private val image: SSProjectImageItem,
    private var lookupTables: ArrayList<SSLookupTable>,
    private val clickListener: (
        item: SSLookupTable,
    ) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * When true, every row binds as highlighted whatever the selection is; setting it does not
     * refresh rows by itself.
     */
    var highlightAll: Boolean = false

    override fun getItemCount(): Int = lookupTables.size

    override fun getItemId(position: Int): Long {
        return lookupTables[position].name.hashCode().toLong()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.filters_image_cell, false)
        return FiltersImageHolder(view, image)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val hold = holder as FiltersImageHolder
        val item = lookupTables[position]

        hold.bindImage(item, item == selectedLookupTable || highlightAll, clickListener)
    }

    var selectedLookupTable: SSLookupTable? = null
        private set

    public fun selectLookupTable(lookupTable: SSLookupTable) {
        // The previous choice's index is found before the field is overwritten, so that its row
        // can be redrawn without the highlight.
        val oldItem = selectedLookupTable
        val oldItemIdx = if (oldItem != null) lookupTables.indexOf(oldItem) else null

        selectedLookupTable = lookupTable
        if (oldItemIdx != null)
            notifyItemChanged(oldItemIdx)
        selectedLookupTable?.let { notifyItemChanged(lookupTables.indexOf(it)) }
    }
}
