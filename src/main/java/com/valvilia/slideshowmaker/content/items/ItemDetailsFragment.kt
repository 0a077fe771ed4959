/*
 * Hosts the buttons for editing one project image: add text, open filters, open scribble, and
 * finish. Each tap is logged through AnalyticsManager before it acts. Every action works through
 * the hosting ProjectActivity, which is captured in onViewCreated. Going to filters or back to the
 * items list first renders the image's scribble and text with the project's output size and view
 * scale, then changes the activity's state.
 */
package com.valvilia.slideshowmaker.content.items

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.ProjectActivityState
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectImageItem

class ItemDetailsFragment(val image: SSProjectImageItem) :
    Fragment(R.layout.fragment_item_details) {

    private lateinit var projectActivity: ProjectActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the fragment to be hosted by ProjectActivity, and every click handler
        // below relies on this field.
        projectActivity = activity as ProjectActivity

        view.findViewById<ImageView>(R.id.item_details_add_text_button)
            .setOnClickListener {
                AnalyticsManager.getInstance().logTap("itemdetails_addtext")
                projectActivity.textContainerView.startEditingNewText()
            }

        view.findViewById<ImageView>(R.id.item_details_add_filter_button)
            .setOnClickListener {
                AnalyticsManager.getInstance().logTap("itemdetails_filter")

                val rect = projectActivity.project.settings.outputSize
                val scale = projectActivity.project.viewScale
                image.renderScribble(rect)
                // viewScale must already be set here, because !! throws when it is null.
                image.renderText(rect, scale!!)
                projectActivity.state = ProjectActivityState.FILTERS
            }

        view.findViewById<ImageView>(R.id.item_details_add_scribble_button)
            .setOnClickListener {
                AnalyticsManager.getInstance().logTap("itemdetails_scribble")
                projectActivity.state = ProjectActivityState.SCRIBBLE
            }

        view.findViewById<LinearLayout>(R.id.item_details_done_button)
            .setOnClickListener {
                AnalyticsManager.getInstance().logTap("itemdetails_done")
                handleDoneButton()
            }
    }

    /**
     * Public so that the same finish step can be triggered from outside the Done button. It also
     * requires viewScale to be non-null.
     */
    public fun handleDoneButton() {
        val rect = projectActivity.project.settings.outputSize
        val scale = projectActivity.project.viewScale!!
        image.renderScribble(rect)
        image.renderText(rect, scale)
        projectActivity.state = ProjectActivityState.ITEMS
    }
}
