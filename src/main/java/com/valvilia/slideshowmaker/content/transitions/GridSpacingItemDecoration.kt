package com.valvilia.slideshowmaker.content.transitions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the cells of a grid of spanCount columns evenly: every column keeps the same width. With
 * includeEdge the outer edges get the spacing too, otherwise only the gaps between cells do.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // The horizontal spacing is split between the two sides of each column so that the sum
        // of the left and right offsets is the same for every column.
        if (includeEdge) {
            // E.g. spanCount 3, spacing 30: left/right are 30/10, 20/20 and 10/30 for columns 0, 1
            // and 2, each summing 40.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            // The first row gets the top edge; every row is followed by the spacing.
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            // E.g. spanCount 3, spacing 30: left/right are 0/20, 10/10 and 20/0, each summing 20,
            // and neighbours are 30 apart.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // Only the rows after the first are separated from the row above.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
