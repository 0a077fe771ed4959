/*
 * Lists SSMusic items in a RecyclerView without storing any selection or playback state of its
 * own. At bind time it asks the DataSource for each row's selection index and playback state. It
 * passes the click callback through to every holder unchanged.
 */
package com.valvilia.slideshowmaker.musicpicker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSMusic
import com.valvilia.slideshowmaker.imagepicker.inflate

class MusicPickerAdapter(private var musics: ArrayList<SSMusic>,
                      private var dataSource: DataSource,
                      private val clickListener: (SSMusic, Boolean, Int) -> Unit):
    RecyclerView.Adapter<MusicPickerHolder>() {

    /**
     * PREPARING makes the row show a spinner in place of the play button; NOT_SET shows play and
     * PLAYING shows pause.
     */
    enum class PlaybackState {
        NOT_SET,
        PREPARING,
        PLAYING
    }

    interface DataSource {
        /**
         * A negative result means the item is unselected; zero or more is a zero-based order that
         * the row shows plus one.
         */
        fun getSelectionIndex(music: SSMusic, adapter: MusicPickerAdapter): Int
        fun getPlaybackState(music: SSMusic, adapter: MusicPickerAdapter): PlaybackState
    }

    override fun getItemCount(): Int {
        return musics.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicPickerHolder {
        val v = parent.inflate(R.layout.music_picker_cell, false)
        return MusicPickerHolder(v)
    }

    override fun onBindViewHolder(holder: MusicPickerHolder, position: Int) {
        val music = musics[position]
        holder.bindMusic(music,
            dataSource.getSelectionIndex(musics[position], this),
            dataSource.getPlaybackState(musics[position], this),
            position, clickListener)
    }

    /**
     * Ids come from the item's hashCode, so two items with equal hash codes report the same id.
     */
    override fun getItemId(position: Int): Long {
        return musics[position].hashCode().toLong()
    }

    /**
     * Returns -1 when the item is not in the list.
     */
    fun getPosition(music: SSMusic) = musics.indexOf(music)

}
