/*
 * Lets the user choose a colour lookup table (filter) for one project image, with two toggles:
 * randomize the table, and apply the choice to all images. onViewCreated reads the starting state
 * from the image and the project, wires both toggles, builds the horizontal filter list, then
 * selects the image's current table. Taps on cells or toggles only preview through
 * playerController.previewLookupTable. Nothing is written back until save(), which stores the
 * chosen index and random flag on the image and passes the image, or null, to the project. save()
 * and selectedFilter read lateinit views, so they work only after onViewCreated has run.
 */
package com.valvilia.slideshowmaker.content.filters

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.ProjectActivity
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSLookupTable
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.imagepicker.SpacesItemDecoration
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * The image is changed only in save(); until then, edits live in this fragment's fields and the
 * adapter's selection.
 */
class FiltersFragment(val image: SSProjectImageItem): Fragment(R.layout.fragment_filters) {
    lateinit private var projectActivity: ProjectActivity

    lateinit private var filtersRecyclerView: RecyclerView
    lateinit private var filtersRecyclerAdapter: FiltersRecyclerAdapter

    lateinit private var randomImage: ImageView
    lateinit private var randomContainer: LinearLayout
    /**
     * Seeded from image.shouldRandomizeLookupTable; other code can read it but only this fragment
     * flips it.
     */
    var randomCheckboxSelected = false
        private set

    lateinit private var applyImage: ImageView
    lateinit private var applyContainer: LinearLayout
    var applyToAllCheckboxSelected = false
        private set

    /**
     * Order matters: the flags are set before the checkbox icons are drawn, and the recycler and
     * adapter must exist before selectFilter uses them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the host activity is not a ProjectActivity.
        projectActivity = activity as ProjectActivity

        randomCheckboxSelected = image.shouldRandomizeLookupTable
        applyToAllCheckboxSelected = projectActivity.project.lookupTableAppliedToAll

        randomImage = view.findViewById(R.id.filters_images_random_image)
        randomContainer = view.findViewById(R.id.filters_images_random_container)
        randomContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("filters_random")

            randomCheckboxSelected = !randomCheckboxSelected
            // Turning random on previews image.randomizedLookupTableIndex; turning it off goes
            // back to the table selected in the adapter.
            val index = if (randomCheckboxSelected) {
                image.randomizedLookupTableIndex
            } else {
                val effectManager = SSEffectManager.instance
                effectManager.lookupTables.indexOf(filtersRecyclerAdapter.selectedLookupTable!!)
            }

            projectActivity.playerController.previewLookupTable(image, index)

            updateRandomImage()

            // Every cell's look depends on highlightAll, so the whole list is rebound rather than
            // one item.
            filtersRecyclerAdapter.highlightAll = randomCheckboxSelected
            filtersRecyclerAdapter.notifyDataSetChanged()
        }

        applyImage = view.findViewById(R.id.filters_images_apply_image)
        applyContainer = view.findViewById(R.id.filters_images_apply_container)
        applyContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("filters_applyAll")

            // This toggle has no preview; it matters only when save() runs.
            applyToAllCheckboxSelected = !applyToAllCheckboxSelected
            updateApplyImage()
        }

        updateRandomImage()
        updateApplyImage()

        initFiltersRecyclerView()

        // image.lookupTableIndex indexes the shared lookupTables list directly, so an index
        // outside that list throws here.
        val lookupTable = SSEffectManager.instance.lookupTables[image.lookupTableIndex]
        selectFilter(lookupTable)
    }

    val selectedFilter: SSLookupTable?
        get() = filtersRecyclerAdapter.selectedLookupTable

    fun save() {
        val effectManager = SSEffectManager.instance
        // The selected table is stored back as its position in lookupTables; indexOf gives -1 if
        // the table is not in the list.
        image.selectedLookupTableIndex = effectManager.lookupTables.indexOf(selectedFilter!!)
        image.shouldRandomizeLookupTable = randomCheckboxSelected

        // With apply-to-all on, the project gets this image to spread its table; otherwise it gets
        // null.
        val updatedFilterImage = if (applyToAllCheckboxSelected) image else null
        projectActivity.project.updateLookupTables(updatedFilterImage)
    }

    private fun updateRandomImage() {
        val drawable = if (randomCheckboxSelected) {
            R.drawable.checkbox_selected
        } else {
            R.drawable.checkbox_notselected
        }

        randomImage.setImageResource(drawable)
    }

    private fun updateApplyImage() {
        val drawable = if (applyToAllCheckboxSelected) {
            R.drawable.checkbox_selected
        } else {
            R.drawable.checkbox_notselected
        }

        applyImage.setImageResource(drawable)
    }

    private fun initFiltersRecyclerView() {
        val effectManager = SSEffectManager.instance

        filtersRecyclerView = requireView().findViewById(R.id.filters_images_recycler)
        // With no item animator, notifyDataSetChanged rebinds cells without change animations.
        filtersRecyclerView.setItemAnimator(null)

        val layoutManager = LinearLayoutManager(projectActivity, LinearLayoutManager.HORIZONTAL, false)
        filtersRecyclerView.setLayoutManager(layoutManager)

        OverScrollDecoratorHelper.setUpOverScroll(filtersRecyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL)

        // getDimension returns pixels as a float; toInt truncates, so 12.7px becomes 12px, used on
        // all four sides.
        val spacing = resources.getDimension(R.dimen.filters_cell_spacing).toInt()
        filtersRecyclerView.addItemDecoration(SpacesItemDecoration(spacing, spacing, spacing, spacing))

        val lookupTables = effectManager.lookupTables
        // Picking a specific filter first turns random off, so the preview shows the tapped table
        // and the cells lose the highlight-all state.
        val clickListener: (lookupTable: SSLookupTable) -> Unit = { filter ->
            if (randomCheckboxSelected) {
                randomCheckboxSelected = false
                filtersRecyclerAdapter.highlightAll = randomCheckboxSelected
                updateRandomImage()
                filtersRecyclerAdapter.notifyDataSetChanged()
            }
            AnalyticsManager.getInstance().logTap("filters_select_" + filter.name)
            selectFilter(filter)
            val index = SSEffectManager.instance.lookupTables.indexOf(filtersRecyclerAdapter.selectedLookupTable!!)

            projectActivity.playerController.previewLookupTable(image, index)
        }
        filtersRecyclerAdapter = FiltersRecyclerAdapter(image, lookupTables, clickListener)
        // RecyclerView allows stable ids to be set only before observers are registered, hence
        // before setAdapter.
        filtersRecyclerAdapter.setHasStableIds(true)
        filtersRecyclerView.setAdapter(filtersRecyclerAdapter)
    }

    /**
     * Marks the table as selected in the adapter and scrolls its cell into view; a table not in
     * the list gives position -1.
     */
    private fun selectFilter(filter: SSLookupTable) {
        filtersRecyclerAdapter.selectLookupTable(filter)

        val position = SSEffectManager.instance.lookupTables.indexOf(filter)
        filtersRecyclerView.scrollToPosition(position)
    }
}
