/*
 * Shows one photo in the picker grid along with its selection state. From the photo's index in the
 * selection list, it draws a border around selected photos and shows their 1-based order number.
 * When the app's pro flag is off, it shows a pro badge in place of the number once that index
 * reaches the remote config value max_image_count.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R

class ImagePickerPhotoHolder(v: View) : RecyclerView.ViewHolder(v) {
    private val view: View = v
    private var photo: Photo? = null
    val layout: ConstraintLayout = view.findViewById(R.id.image_picker_photo_cell_layout)
    val imageView: ImageView = view.findViewById(R.id.image_picker_photo_cell_thumbnail)
    val border: ImageView = view.findViewById(R.id.image_picker_photo_cell_border)
    val number: TextView = view.findViewById(R.id.image_picker_photo_cell_number)
    val proBadge: TextView = view.findViewById(R.id.image_picker_pro_badge)

    init {
        this.layout.clipToOutline = true
        this.imageView.clipToOutline = true
        this.border.visibility = View.INVISIBLE
        this.number.visibility = View.INVISIBLE
        this.proBadge.visibility = View.INVISIBLE
    }

    fun bindPhoto(p: Photo, selectedIndex: Int, clickListener: (p: Photo) -> Unit) {
        photo = p
        Glide
            .with(view)
            .load(photo!!.url)
            .into(this.imageView)
        val isSelected = selectedIndex >= 0
        // With a max_image_count of 10, indexes 0 to 9 stay within the limit and index 10, the
        // eleventh pick, gets the badge. Unselected photos, at -1, never get it.
        var isPro = !App.instance.isPro && selectedIndex >= Firebase.remoteConfig["max_image_count"].asLong()
        val index = selectedIndex + 1
        this.border.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        this.proBadge.visibility = if (isPro) View.VISIBLE else View.INVISIBLE
        this.number.text = "$index"
        // The number is hidden while the badge shows, so a cell shows at most one of the two.
        this.number.visibility = if (isSelected && !isPro) View.VISIBLE else View.INVISIBLE
        itemView.setOnClickListener { clickListener(p) }
    }
}
