/*
 * Shows one preview thumbnail, center-cropped by Glide with clipping to the outline turned on.
 * Taps on the cell are reported with the bound photo.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvilia.slideshowmaker.R

class ImagePickerPreviewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val view: View = v
    /**
     * Set by bindPhoto. As a lateinit property, it throws if read before the first bind.
     */
    lateinit var photo: Photo
    val layout: ConstraintLayout = view.findViewById(R.id.image_picker_preview_cell_layout)
    val imageView: ImageView = view.findViewById(R.id.image_picker_preview_cell_thumbnail)

    init {
        this.layout.clipToOutline = true
        this.imageView.clipToOutline = true
    }

    fun bindPhoto(p: Photo, clickListener: (p: Photo) -> Unit) {
        photo = p
        Glide
            .with(view)
            .load(photo.url)
            .centerCrop()
            .into(this.imageView)
        itemView.setOnClickListener { clickListener(p) }
    }
}
