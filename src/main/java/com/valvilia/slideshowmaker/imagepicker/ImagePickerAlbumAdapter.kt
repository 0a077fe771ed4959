/*
 * Feeds a list of photo albums to a RecyclerView. It inflates one album cell per row and passes
 * each bound holder the album, its position and the shared click callback.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R

class ImagePickerAlbumAdapter(private val albums: ArrayList<PhotoAlbum>, private val clickListener: (album: PhotoAlbum, position: Int, view: View) -> Unit) : RecyclerView.Adapter<ImagePickerAlbumHolder>() {

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePickerAlbumHolder {
        val v = parent.inflate(R.layout.image_picker_album_cell)
        val holder = ImagePickerAlbumHolder(v)
        // This empty listener is replaced on bind, because the holder sets its own listener on
        // this same item view.
        holder.itemView.setOnClickListener {}
        return holder
    }

    override fun onBindViewHolder(holder: ImagePickerAlbumHolder, position: Int) {
        val album = albums[position]
        holder.bindAlbum(album, position, clickListener)
    }

}
