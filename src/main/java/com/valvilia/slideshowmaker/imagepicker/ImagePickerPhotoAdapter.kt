/*
 * Binds photos to grid cells. Each cell's thumbnail gets the photo's own aspect ratio and is
 * marked with the photo's place in the selection list. The adapter keeps the selection list by
 * reference, so changes made by the caller show on the next rebind. updatePhotos swaps the photo
 * list and redraws every row.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R

class ImagePickerPhotoAdapter(private var photos: ArrayList<Photo>, private var selectedPhotos: ArrayList<Photo>, private val clickListener: (photo: Photo, position: Int) -> Unit) : RecyclerView.Adapter<ImagePickerPhotoHolder>() {
    private val set = ConstraintSet()

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePickerPhotoHolder {
        val v = parent.inflate(R.layout.image_picker_photo_cell)
        return ImagePickerPhotoHolder(v)
    }

    override fun onBindViewHolder(holder: ImagePickerPhotoHolder, position: Int) {
        val photo = photos[position]
        // This builds the width:height form that ConstraintLayout expects, so a 4000 by 3000 photo
        // gives "4000:3000".
        val ratio = "${photo.width}:${photo.height}"
        this.set.clone(holder.layout)
        this.set.setDimensionRatio(holder.imageView.id, ratio)
        this.set.applyTo(holder.layout)
        // The result is -1 for an unselected photo, and the holder reads any negative index as not
        // selected.
        val selectedIndex = this.selectedPhotos.indexOf(photo)
        holder.bindPhoto(photo, selectedIndex) { p:Photo -> this.clickListener(p, position) }
    }

    override fun getItemId(position: Int): Long {
        return photos[position].id // Return the item ID based on the position
    }

    fun updatePhotos(newPhotos: ArrayList<Photo>) {
        photos = newPhotos
        notifyDataSetChanged()
    }
}
