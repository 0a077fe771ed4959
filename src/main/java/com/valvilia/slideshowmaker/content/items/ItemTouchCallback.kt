package com.valvilia.slideshowmaker.content.items

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager

/**
 * Drag to reorder in the horizontal items list. Only image cells can be dragged, and only over
 * other image cells: dropping swaps the two images while the transitions stay in their places.
 * The project is saved once the drag ends, if anything moved.
 */
class ItemTouchCallback(private val project: SSProject, private val fragment: ItemsFragment) :
    ItemTouchHelper.Callback() {

    /**
     * Set by any swap during the drag and cleared in clearView, so each drag saves at most once.
     */
    private var moved = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Images sit at even positions, transitions at odd ones.
        if (viewHolder !is ItemsImageHolder) {
            // Zero flags make transition cells impossible to pick up.
            return 0
        }
        return makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
    }

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return target is ItemsImageHolder
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        // Playback is stopped before the project changes, as for the other edit actions.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val playerController = fragment.projectActivity.playerController
            if (playerController.isPlaying) {
                playerController.stop()
            }
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition

        // List positions become image indices. Positions 0, 2, 4 are images 0, 1, 2.
        project.replaceImageAtIndex(fromPosition / 2, toPosition / 2)
        moved = true

        // The two images trade places: the dragged one moves to the target's position, then the
        // target (now one step closer) moves to where the dragged one was, which puts the cells in
        // between, transitions included, back where they were.
        val adapter = fragment.imagesRecyclerAdapter
        // E.g. dragging 0 to 4 in [I0,T0,I1,T1,I2]: moving 0 to 4 gives [T0,I1,T1,I2,I0], then
        // moving 3 to 0 gives [I2,T0,I1,T1,I0].
        adapter.notifyItemMoved(fromPosition, toPosition)
        if (toPosition > fromPosition) {
            adapter.notifyItemMoved(toPosition - 1, fromPosition)
        } else {
            adapter.notifyItemMoved(toPosition + 1, fromPosition)
        }

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is not enabled by getMovementFlags.
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        if (moved) {
            moved = false
            SSProjectManager.getInstance().saveCurrentProject(true)
        }
    }
}
