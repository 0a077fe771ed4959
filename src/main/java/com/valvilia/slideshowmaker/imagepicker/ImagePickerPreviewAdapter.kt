/*
 * Feeds the selected photos to a preview list. Each holder is bound with a click callback that
 * receives the photo itself rather than its position.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R

class ImagePickerPreviewAdapter(private var photos: ArrayList<Photo>, private val clickListener: (photo: Photo) -> Unit) : RecyclerView.Adapter<ImagePickerPreviewHolder>() {

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePickerPreviewHolder {
        val v = parent.inflate(R.layout.image_picker_preview_cell)
        return ImagePickerPreviewHolder(v)
    }

    override fun onBindViewHolder(holder: ImagePickerPreviewHolder, position: Int) {
        val photo = photos[position]
        holder.bindPhoto(photo, clickListener)
    }

    fun updatePhotos(newPhotos: ArrayList<Photo>) {
        photos = newPhotos
        // Replaces the list and redraws every row, keeping the new list by reference.
        notifyDataSetChanged()
    }
}
