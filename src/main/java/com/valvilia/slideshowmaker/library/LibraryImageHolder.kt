/*
 * Holds the views of one library cell and fills them from a project descriptor. bindVideo loads
 * the thumbnail with Glide. It shows the duration, date and play icon only when the project has a
 * video. It also wires the cell, edit and delete controls to the adapter's callback with the
 * matching Button value. Because holders are recycled, each bind replaces the stored descriptor
 * and all three listeners.
 */
package com.valvilia.slideshowmaker.library

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectDescriptor

class LibraryImageHolder(v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Tells the callback which control was tapped: PLAY for the cell body, EDIT and DELETE for
     * their own buttons.
     */
    enum class Button {
        PLAY,
        EDIT,
        DELETE
    }

    private var descriptor: SSProjectDescriptor? = null
    private var view: View = v
    val layout: ConstraintLayout = v.findViewById(R.id.library_cell_layout)
    val thumbnail: ImageView = view.findViewById(R.id.library_cell_thumbnail)
    val deleteButton: ImageView = view.findViewById(R.id.library_cell_delete)
    val editButton: LinearLayout = view.findViewById(R.id.library_cell_edit)
    val duration: TextView = view.findViewById(R.id.library_cell_duration)
    val date: TextView = view.findViewById(R.id.library_cell_date)
    val playIcon: ImageView = view.findViewById(R.id.library_cell_play_icon)

    init {
        // Clips the cell's children to the layout's outline, so the thumbnail is drawn inside that
        // shape.
        layout.clipToOutline = true
    }

    fun bindVideo(desc: SSProjectDescriptor, clickListener: (data: SSProjectDescriptor,
                                                             button: Button) -> Unit) {
        this.descriptor = desc

        // Glide.with(view) ties the request to the view's lifecycle, and loading into the same
        // ImageView replaces the recycled cell's earlier request.
        Glide.with(view).load(descriptor!!.video?.path).centerCrop().into(thumbnail)
        // Without a video the duration text is cleared, and it is hidden below as well.
        duration.text = descriptor!!.video?.duration ?: ""
        date.text = descriptor!!.date
        val visibility = if (descriptor!!.video != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        duration.visibility = visibility
        date.visibility = visibility
        playIcon.visibility = visibility

        // The listeners capture desc directly, so each tap reports the project most recently bound
        // to this holder.
        view.setOnClickListener {
            clickListener(desc, Button.PLAY)
        }
        editButton.setOnClickListener {
            clickListener(desc, Button.EDIT)
        }
        deleteButton.setOnClickListener {
            clickListener(desc, Button.DELETE)
        }
    }
}
