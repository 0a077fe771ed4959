/*
 * Binds project descriptors to library cells. Before binding, each thumbnail is sized to its
 * video's aspect ratio, and then the descriptor and click callback are handed to
 * LibraryImageHolder. updateDescriptors replaces the whole list at once. Item ids come from each
 * project's data file path, which serves the stable ids the activity turns on.
 */
package com.valvilia.slideshowmaker.library

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectDescriptor
import com.valvilia.slideshowmaker.imagepicker.inflate
import kotlin.math.min

class LibraryAdapter(private var descriptors: ArrayList<SSProjectDescriptor>,
                     private val clickListener: (data: SSProjectDescriptor, button: LibraryImageHolder.Button) -> Unit)
    : RecyclerView.Adapter<LibraryImageHolder>() {

    // Cache ConstraintSet to set the thumbnail ratio.
    private val set = ConstraintSet()

    override fun getItemCount(): Int {
        return descriptors.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryImageHolder {
        val view = parent.inflate(R.layout.library_cell, false)
        return LibraryImageHolder(view)
    }

    override fun onBindViewHolder(holder: LibraryImageHolder, position: Int) {
        // Set the thumbnail's dimension ratio to match the video ratio.
        val descriptor = descriptors.get(position)
        // Projects without a video get a square 1:1 thumbnail.
        var width = 1f
        var height = 1f
        val video = descriptor.video
        if (video != null) {
            width = video.width.toFloat()
            height = video.height.toFloat()
            // A 1080x1920 video gives height min(1920, 1350) = 1350 and ratio "1080:1350"; a
            // 1920x1080 video keeps "1920:1080".
            if (width < height) {
                // Cap the height of portrait videos at 1.25 times their width.
                height = min(height, width * 1.25f)
            }
        }
        val dimRatio = "${width.toInt()}:${height.toInt()}"

        // Cloning from this holder's layout first means the shared set holds only this cell's
        // constraints when the ratio is changed and applied back.
        set.clone(holder.layout)
        set.setDimensionRatio(holder.thumbnail.id, dimRatio)
        set.applyTo(holder.layout)

        holder.bindVideo(descriptor, clickListener)
    }

    override fun getItemId(position: Int): Long {
        val descriptor = descriptors.get(position)
        // The same path gives the same id across updates, letting RecyclerView match cells for the
        // same project.
        return descriptor.dataFilePath.hashCode().toLong()
    }

    fun updateDescriptors(newDescriptors: ArrayList<SSProjectDescriptor>) {
        descriptors = newDescriptors
        // Rebinds every cell, since no diff between old and new lists is computed.
        notifyDataSetChanged()
    }
}
