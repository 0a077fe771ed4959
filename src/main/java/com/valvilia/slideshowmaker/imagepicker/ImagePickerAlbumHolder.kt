/*
 * Fills one album cell from a PhotoAlbum: the name goes in the title, a photo count goes in the
 * subtitle, and Glide loads the thumbnail from the album URL. Each bind also installs the click
 * listener, so a recycled cell reports its current album and position.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvilia.slideshowmaker.R

class ImagePickerAlbumHolder (v: View) : RecyclerView.ViewHolder(v) {
    private var view: View = v
    private var album: PhotoAlbum? = null
    private val title: TextView = v.findViewById(R.id.image_picker_album_cell_title)
    private val subtitle: TextView = v.findViewById(R.id.image_picker_album_cell_subtitle)
    private val thumbnail: ImageView = v.findViewById(R.id.image_picker_album_cell_thumbnail)

    init {
        thumbnail.clipToOutline = true
    }

    fun bindAlbum(photoAlbum: PhotoAlbum, pos: Int, clickListener: (album: PhotoAlbum, position: Int, view: View) -> Unit) {
        album = photoAlbum
        if (album != null) {
            title.text = album!!.name

            // The word is singular for any count of one or less. For example, 1 gives "1 Photo", 0
            // gives "0 Photo" and 5 gives "5 Photos".
            val wording = if (album!!.count > 1) "Photos" else "Photo"
            subtitle.text = "${album!!.count} $wording"
            Glide
                    .with(view)
                    .load(album!!.url)
                    .into(thumbnail)
        }
        view.setOnClickListener { clickListener(photoAlbum, pos, view) }
    }
}
