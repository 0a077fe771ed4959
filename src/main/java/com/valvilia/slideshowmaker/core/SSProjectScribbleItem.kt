/*
 * Holds a scribble layer's brush settings and a bitmap undo history whose current entry is bitmap.
 * Only the settings and encodedBitmap, the JSON form of that entry, are serialized. update
 * replaces the history and re-encodes it, and dispose recycles it.
 */
package com.valvilia.slideshowmaker.core

import android.graphics.Bitmap
import android.graphics.Color
import com.valvilia.slideshowmaker.core.serialization.BitmapSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json

@Serializable
class SSProjectScribbleItem : SSProjectItem() {

    var stroke = 0.8f
    var opacity = 1.0f
    var color = Color.WHITE
    var brushType = SSBrushType.CIRCLE
    var toolType = SSScribbleToolType.BRUSH

    @Transient
    val undoStack = ArrayList<Bitmap>()

    @Transient
    var undoStackIndex = -1
        private set

    // The same instance is also held in undoStack
    @Transient
    var bitmap: Bitmap? = null
        private set

    var encodedBitmap: String? = null
        private set

    init {
        // Restore the bitmap from its serialized form; on failure drop everything
        encodedBitmap?.let {
            try {
                val decoded = Json.decodeFromString<Bitmap>(BitmapSerializer, it)
                undoStack += decoded
                undoStackIndex = 0
                bitmap = decoded
            } catch (e: Exception) {
                encodedBitmap = null
                bitmap = null
                undoStackIndex = -1
                undoStack.clear()
            }
        }
    }

    fun dispose() {
        // Each bitmap is recycled before the list is cleared, which frees its pixel memory.
        undoStack.forEach { it.recycle() }
        undoStack.clear()
    }

    // Replaces the undo stack with copies of the given bitmaps and re-encodes the current one
    fun update(stack: ArrayList<Bitmap>, index: Int) {
        dispose()
        // Each source bitmap needs a non-null config, or the copy throws; the caller's bitmaps are
        // copied, so dispose never recycles them.
        stack.forEach { undoStack += it.copy(it.config!!, /* isMutable= */false) }
        this.undoStackIndex = index

        // An index outside the list, such as -1, or 3 with three entries, leaves both bitmap and
        // encodedBitmap null.
        bitmap = if (index in undoStack.indices)
            undoStack[undoStackIndex]
        else
            null

        encodedBitmap = bitmap?.let {
            Json.encodeToString(BitmapSerializer, it)
        }
    }
}
