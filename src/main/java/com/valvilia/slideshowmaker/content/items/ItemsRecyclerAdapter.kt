/*
 * Lists a slideshow's images and transitions as one interleaved sequence. Even positions are
 * images and odd positions are transitions, so position p maps to index p / 2 in whichever list
 * its parity picks. The view type is that parity, which lets onCreateViewHolder inflate the
 * matching cell. Both holders report taps through the same callback, and selectImage keeps one
 * image highlighted by redrawing the old and new image rows.
 */
package com.valvilia.slideshowmaker.content.items

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectItem
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem
import com.valvilia.slideshowmaker.imagepicker.inflate

class ItemsRecyclerAdapter(
    private var images: ArrayList<SSProjectImageItem>,
    private var transitions: ArrayList<SSProjectTransitionItem>,
    private val clickListener: (
        item: SSProjectItem,
        isDelete: Boolean,
    ) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // The interleaving needs one fewer transition than images, or an equal number. For
        // example, 3 images and 2 transitions give 5 rows: image, transition, image, transition,
        // image.
        return images.size + transitions.size
    }

    override fun getItemId(position: Int): Long {
        val idx = position / 2
        // Example: position 5 is odd and idx is 2, so the id comes from transitions[2].
        if (position % 2 == 0) return images[idx].itemId.hashCode().toLong()
        return transitions[idx].itemId.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position % 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = parent.inflate(R.layout.items_image_cell, false)
            return ItemsImageHolder(view)
        } else {
            val view = parent.inflate(R.layout.items_transition_cell, false)
            return ItemsTransitionHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position % 2 == 0) {
            val hold = holder as ItemsImageHolder
            val idx = position / 2
            val item = images[idx]
            hold.bindImage(item, item == selectedImage, clickListener)
        } else {
            val hold = holder as ItemsTransitionHolder
            val idx = position / 2
            val item = transitions[idx]
            hold.bindTransition(item, clickListener)
        }
    }

    var selectedImage: SSProjectImageItem? = null
    private set

    public fun selectImage(image: SSProjectImageItem?) {
        // Image rows sit at twice their list index, so images[2] is at position 4. The old row is
        // redrawn so it drops its highlight.
        selectedImage?.let { notifyItemChanged(images.indexOf(it) * 2) }
        selectedImage = image
        selectedImage?.let { notifyItemChanged(images.indexOf(it) * 2) }
    }
}
