package com.valvilia.slideshowmaker.content.items

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the given space on the left and the right of every cell of a horizontal list.
 */
class LeftRightSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Neighbouring cells end up 2 × space apart, while the list's outer edges get space once.
        outRect.left = space
        outRect.right = space
    }
}
