package com.valvilia.slideshowmaker.imagepicker

import android.net.Uri
import kotlinx.serialization.Serializable
import java.io.File

/**
 * One gallery item as the picker reads it from MediaStore. It is saved inside projects, so only
 * the constructor values are serialized; uri is derived from the file path.
 */
@Serializable
data class Photo(
    val id: Long,
    val url: String,
    val isVideo: Boolean,
    val duration: Double,
    val width: Int,
    val height: Int,
    val orientation: Int
) {
    /**
     * MediaStore cursors give the id as an Int.
     */
    constructor(id: Int, url: String, isVideo: Boolean, duration: Double, width: Int, height: Int, orientation: Int) :
            this(id.toLong(), url, isVideo, duration, width, height, orientation)

    /**
     * A computed getter has no backing field, so it is not serialized and is rebuilt as a file URI
     * on every read.
     */
    val uri: Uri
        get() = Uri.fromFile(File(url))
}
