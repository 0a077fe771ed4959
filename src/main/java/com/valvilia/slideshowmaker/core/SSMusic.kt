/*
 * Model of a music track with its path, type, title, duration in milliseconds, lock flag and
 * optional library id. Path, remote flag and duration can only change through changeToLocal, which
 * points a remote track at a local file. It reads that file's duration with
 * MediaMetadataRetriever.
 */
package com.valvilia.slideshowmaker.core

import android.media.MediaMetadataRetriever
import java.io.File

class SSMusic {
    var filePath: String
        private set
    val fileName: String
    var isRemote: Boolean
        private set
    val type: SSMusicType
    val title: String
    var duration: Long
        private set
    val locked: Boolean
    val libraryId: Int?

    constructor(filePath: String, fileName: String, isRemote: Boolean, type: SSMusicType, title: String, duration: Long, locked: Boolean, libraryId: Int? = null) {
        this.libraryId = libraryId
        this.filePath = filePath
        this.fileName = fileName
        this.isRemote = isRemote
        this.type = type
        this.title = title
        this.duration = duration
        this.locked = locked
    }

    fun changeToLocal(path: String) {
        File(path).exists()
        // The duration metadata is in milliseconds.
        val retriever = MediaMetadataRetriever()
        // If the path cannot be read this throws before any field is assigned, so the track keeps
        // its old state.
        retriever.setDataSource(path)
        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()

        // When the file reports no duration, the previous value is kept.
        this.duration = durationStr?.toLong() ?: this.duration
        this.filePath = path
        this.isRemote = false
    }

    companion object {
        /**
         * Placeholder library track with empty strings, zero duration and a null libraryId.
         */
        val invalidLibraryMusic: SSMusic = SSMusic("", "", false, SSMusicType.LIBRARY_MUSIC, "", 0, false)

        /**
         * A library track: a local file, never remote, named after the last part of its path.
         */
        fun create(filePath: String, type: SSMusicType, title: String, duration: Long, locked: Boolean, libraryId: Int): SSMusic {
            return SSMusic(filePath, File(filePath).name, false, type, title, duration, locked, libraryId)
        }
    }
}
