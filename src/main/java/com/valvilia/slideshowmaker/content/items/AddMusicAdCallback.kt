package com.valvilia.slideshowmaker.content.items

import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.musicpicker.MusicPickerActivity

/**
 * Completion of the add-music interstitial: opens the music picker, and when it returns a
 * selection the project's musics become that selection and the player is prepared with them.
 * A cancelled picker returns null and leaves the musics as they were.
 */
class AddMusicAdCallback(private val fragment: ItemsFragment) : (Boolean) -> Unit {
    override fun invoke(adDisplayed: Boolean) {
        // adDisplayed is ignored: the picker opens whether or not the interstitial was shown.
        val projectActivity = fragment.projectActivity

        MusicPickerActivity.present(projectActivity) { selectedMusics ->
            if (selectedMusics == null) return@present

            val project = projectActivity.project
            project.updateMusics(selectedMusics)

            // Saved before the player is prepared, so the stored project already has the new
            // musics.
            SSProjectManager.getInstance().saveCurrentProject(true)

            projectActivity.playerController.prepareMusics()
        }
    }
}
