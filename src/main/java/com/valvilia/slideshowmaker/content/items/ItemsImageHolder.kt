/*
 * Holds one image cell of the items list: a thumbnail, a delete button, a text view and a
 * selection border. The views are looked up once in init. bindImage then attaches a project image
 * and shows its raw thumbnail. It routes taps to one callback whose second argument is false for a
 * cell tap and true for a delete tap.
 */
package com.valvilia.slideshowmaker.content.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectImageItem

class ItemsImageHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private lateinit var thumbContainer: ConstraintLayout
    lateinit var imageView: ImageView
    private set
    private lateinit var deleteButton: ImageView
    private lateinit var textView: TextView

    private lateinit var selectionView: ImageView
    init {
        thumbContainer = view.findViewById(R.id.items_image_cell_thumbnail_container)
        // Clipping to the outline keeps the thumbnail inside the container's background shape.
        thumbContainer.clipToOutline = true

        imageView = view.findViewById(R.id.items_image_cell_thumbnail)

        deleteButton = view.findViewById(R.id.items_image_cell_delete)
        textView = view.findViewById(R.id.items_image_cell_textview)

        selectionView = view.findViewById(R.id.items_image_cell_selection_border)
        selectionView.clipToOutline = true

        // Cells start unselected until bindImage says otherwise.
        showSelection(false)
    }

    lateinit var image: SSProjectImageItem
    private set

    fun bindImage(
        i: SSProjectImageItem,
        selected: Boolean,
        clickListener: (
            item: SSProjectImageItem,
            isDelete: Boolean,
        ) -> Unit
    ) {
        image = i
        imageView.setImageBitmap(image.rawThumbnailBitmap)
        showSelection(selected)
        view.setOnClickListener {
            clickListener.invoke(i, false)
        }
        deleteButton.setOnClickListener {
            clickListener.invoke(i, true)
        }

    }

    /**
     * The delete button, text and border appear only on the selected cell. INVISIBLE keeps their
     * layout space, so the cell's size stays the same when selection changes.
     */
    private fun showSelection(shouldShow: Boolean) {
        val visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        deleteButton.visibility = visibility
        textView.visibility = visibility
        selectionView.visibility = visibility
    }
}
