/*
 * Draws one music row: a selection badge, the title, an mm:ss duration and either a play/pause
 * button or a progress spinner. The row tap calls the click callback with false, and the play
 * button tap calls it with true. Both taps pass the music and the adapter position. Every bind
 * replaces both listeners and all visual state, because recycled holders keep whatever the
 * previous item set.
 */
package com.valvilia.slideshowmaker.musicpicker

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSMusic
import java.text.DecimalFormat
import java.text.NumberFormat

class MusicPickerHolder(v: View):
    RecyclerView.ViewHolder(v) {

    private var view: View = v
    private var music: SSMusic? = null

    private val playButton: ImageView = v.findViewById(R.id.music_cell_play_button)
    private var titleText: TextView = view.findViewById(R.id.music_cell_title_text)
    private val durationText: TextView = view.findViewById(R.id.music_cell_duration_text)
    private val selectionText: TextView = view.findViewById(R.id.music_cell_selection_text)
    private val progressBar: ProgressBar = view.findViewById(R.id.music_cell_progress)

    fun bindMusic(m: SSMusic, selectedIndex: Int, playbackState: MusicPickerAdapter.PlaybackState, position: Int,
                  clickListener: (SSMusic, Boolean, Int) -> Unit) {
        music = m

        // For example, index 0 shows "1" on the selected background, and a negative index clears
        // the text and uses the unselected background.
        if (selectedIndex >= 0) {
            selectionText.background = ContextCompat.getDrawable(view.context, R.drawable.music_cell_selected)
            selectionText.text = (selectedIndex + 1).toString()
        } else {
            selectionText.background = ContextCompat.getDrawable(view.context, R.drawable.music_cell_non_selected)
            selectionText.text = ""
        }

        titleText.text = m.title
        // Duration is treated as milliseconds. For example, 125400 becomes 125 seconds, shown as
        // 02:05.
        val seconds = m.duration / 1000
        durationText.text =
            "${format.format(seconds / 60)}:${format.format(seconds % 60)}"

        view.setOnClickListener {
            clickListener(m, false, position)
        }

        val preparing = playbackState == MusicPickerAdapter.PlaybackState.PREPARING
        progressBar.visibility = if (preparing) View.VISIBLE else View.GONE
        playButton.visibility = if (preparing) View.INVISIBLE else View.VISIBLE
        // In PREPARING the icon is left as it was, since the button is invisible while the spinner
        // shows.
        if (playbackState == MusicPickerAdapter.PlaybackState.NOT_SET) {
            playButton.setImageResource(R.drawable.music_play)
        } else if (playbackState == MusicPickerAdapter.PlaybackState.PLAYING) {
            playButton.setImageResource(R.drawable.music_pause)
        }
        playButton.setOnClickListener {
            // Taps are ignored unless the button is visible, so nothing is reported while the item
            // is preparing.
            if (playButton.visibility != View.VISIBLE) return@setOnClickListener
            clickListener(m, true, position)
        }
    }

    companion object {
        /**
         * "00" pads minutes and seconds to at least two digits. Minutes above 99 simply show more
         * digits.
         */
        val format: NumberFormat = DecimalFormat("00")
    }
}
