package com.valvilia.slideshowmaker.content.items

import android.app.AlertDialog
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ShareActivity
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.encode.SSProjectExporter

/**
 * Callback of the project exporter, which calls it from its encoder threads: the progress goes to
 * the editor's HUD, and at the end the HUD is hidden and either the share screen opens with the
 * video saved in the gallery or an alert says that saving failed. All UI work runs on the UI
 * thread.
 */
class ExporterCallback(private val fragment: ItemsFragment) : SSProjectExporter.Callback {
    override fun onProgress(progress: Float) {
        val projectActivity = fragment.projectActivity
        projectActivity.runOnUiThread {
            projectActivity.updateHud(progress)
        }
    }

    override fun onComplete(succeed: Boolean, galleryUri: Uri?) {
        val projectActivity = fragment.projectActivity
        // The gallery is asked for the video's file path here, off the UI thread.
        val videoPath = if (succeed) videoPathOf(galleryUri!!) else null

        projectActivity.runOnUiThread {
            projectActivity.hideHud()

            if (succeed) {
                // The project is saved for the saved slideshows list, with the video it made.
                SSProjectManager.getInstance().saveCurrentProject(false, videoPath)

                ShareActivity.present(projectActivity, galleryUri!!, projectActivity.project.settings.outputSize)
            } else {
                AlertDialog.Builder(projectActivity)
                    .setTitle(R.string.FAILED_TO_SAVE_SLIDESHOW)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.OK, null)
                    .show()
            }
        }
    }

    /**
     * The file path of the saved video: the gallery's data column for a media uri, or the path
     * itself for a file uri (the exporter's way before Android Q).
     */
    private fun videoPathOf(uri: Uri): String? {
        // A file uri already holds the path, so the gallery is not queried.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path
        }
        // A null cursor or an empty result gives a null path. use() closes the cursor.
        return fragment.projectActivity.contentResolver.query(uri, arrayOf(MediaStore.Video.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }
}
