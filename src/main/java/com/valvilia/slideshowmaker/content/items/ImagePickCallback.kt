package com.valvilia.slideshowmaker.content.items

import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.imagepicker.Photo

/**
 * Completion of the image picker: the picked photos are added to the project in the order they
 * were picked, with a transition in front of each one but the project's first image. A cancelled
 * picker gives no photos, so nothing is added.
 */
class ImagePickCallback(private val fragment: ItemsFragment) : (Collection<Photo>) -> Unit {
    override fun invoke(photos: Collection<Photo>) {
        val projectActivity = fragment.projectActivity
        val project = projectActivity.project

        var firstAddedImage: SSProjectImageItem? = null
        // Photos are added in the collection's iteration order. An empty collection adds nothing
        // and leaves firstAddedImage null.
        for (photo in photos) {
            val image = project.addImage(photo)
            if (firstAddedImage == null) {
                firstAddedImage = image
            }
        }

        // Saved even when no photos were added.
        SSProjectManager.getInstance().saveCurrentProject(true)

        // The adapter holds the project's own lists, so a full refresh shows the new images and
        // the transitions between them.
        fragment.imagesRecyclerAdapter.notifyDataSetChanged()

        // The first new image is selected; with none added the current selection stays, or the
        // first image is selected when there is none.
        projectActivity.selectImage(firstAddedImage ?: projectActivity.selectedImage)
        // New photos can be cropped on the player: the tutorial says so (at most twice).
        if (firstAddedImage != null) projectActivity.displayCropTutorial(true)
    }
}
