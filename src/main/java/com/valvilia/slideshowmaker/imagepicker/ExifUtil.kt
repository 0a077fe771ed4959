/*
 * Turns a decoded bitmap upright by reading its file's EXIF orientation, building one Matrix for
 * it and copying the bitmap through that matrix.
 */
package com.valvilia.slideshowmaker.imagepicker

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

object ExifUtil {
    /**
     * Returns the bitmap turned (and mirrored) as the file's EXIF orientation says, or the same
     * bitmap when the orientation is normal or unknown.
     */
    fun rotateBitmap(path: String, bitmap: Bitmap): Bitmap {
        // A file without the tag reads as normal and falls to the else branch.
        val orientation = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                // Rotating 180 degrees and then mirroring left to right leaves a pure
                // top-to-bottom flip.
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }

        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) {
            // A new bitmap replaces the input, which is recycled and must not be used again by the
            // caller.
            bitmap.recycle()
        }
        return rotated
    }
}
