/*
 * Shows a modal screen where the user picks the transition between two project images, previewed
 * as a three-column grid. The companion's present() stores the transition item, both images and a
 * completion callback in static fields, then starts the activity. onCreate reads those fields to
 * set three checkbox flags and build the grid adapter. The random and use-all checkboxes are
 * linked in ways that depend on pro status, and tapping a grid tile clears both. When the screen
 * is finishing, onDestroy passes the selected transition, or null after cancel, plus the three
 * flags to the completion callback, then clears the static fields.
 */
package com.valvilia.slideshowmaker.content.transitions

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.ads.AdActivity
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem
import com.valvilia.slideshowmaker.core.SSTransition
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * The superclass gets this screen's layout and the view id of its banner ad.
 */
class TransitionsActivity : AdActivity(R.layout.activity_transitions, R.id.transitions_banner_ad_view) {
    private lateinit var transitionRecyclerAdapter : TransitionsRecyclerAdapter

    private lateinit var randomImage : ImageView
    private lateinit var randomContainer : LinearLayout
    private lateinit var applyImage : ImageView
    private lateinit var applyContainer : LinearLayout

    private lateinit var useImage : ImageView
    private lateinit var useContainer : LinearLayout

    private lateinit var transitionsRecyclerView : RecyclerView

    /**
     * Only the left nav button sets this. onDestroy then passes null to the completion callback
     * instead of the selected transition.
     */
    private var isCancelled = false // for X

    private var randomCheckboxSelected = false
    private var applyToAllCheckboxSelected = false
    private var useAllCheckboxSelected = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.transitions_left_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("transitions_cancel")

            isCancelled = true
            dismiss()
        }

        // Saving stores nothing here. The adapter already holds the selection, and onDestroy reads
        // it.
        findViewById<ImageView>(R.id.transitions_right_nav_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("transitions_save")
            dismiss()
        }

        randomImage = findViewById(R.id.transitions_random_image)
        randomContainer = findViewById(R.id.transitions_random)
        // Example: a non-pro user checks random, and use-all stays as it was. Unchecking random
        // always clears use-all. For pro users, use-all always matches random.
        randomContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("transitions_random")

            randomCheckboxSelected = !randomCheckboxSelected
            updateRandomImage()

            if(App.instance.isPro || !randomCheckboxSelected) { // use all follows random for pro users, and is cleared whenever random is unchecked
                useAllCheckboxSelected = randomCheckboxSelected
                updateUseAllImage()
            }

            // Both flags are pushed to the adapter before the full rebind, so every cell redraws
            // with the current highlight state.
            transitionRecyclerAdapter.setHighlightAll(randomCheckboxSelected)
            transitionRecyclerAdapter.setHighlightLockeds(useAllCheckboxSelected)
            transitionRecyclerAdapter.notifyDataSetChanged()
        }

        applyImage = findViewById(R.id.transitions_apply_all_image)
        applyContainer = findViewById(R.id.transitions_apply_all)
        applyContainer.setOnClickListener {
            AnalyticsManager.getInstance().logTap("transitions_applyAll")

            applyToAllCheckboxSelected = !applyToAllCheckboxSelected
            updateApplyToAllImage()
        }

        useImage = findViewById(R.id.transitions_use_all_image)
        useContainer = findViewById(R.id.transitions_use_all)
        useContainer.setOnClickListener {
            // For pro users this container is made INVISIBLE, so any tap that gets through is
            // ignored here before it is logged or toggles anything.
            if(useContainer.visibility != View.VISIBLE){
                return@setOnClickListener
            }
            AnalyticsManager.getInstance().logTap("transitions_useAll")

            useAllCheckboxSelected = !useAllCheckboxSelected
            updateUseAllImage()

            if(useAllCheckboxSelected || App.instance.isPro) { // use all implies random; for pro users random also follows when use all is unchecked
                randomCheckboxSelected = useAllCheckboxSelected
                updateRandomImage()
            }

            // Example: a non-pro user unchecks use-all, and random stays checked, so the grid
            // keeps the all-highlight but drops the locked highlight.
            transitionRecyclerAdapter.setHighlightAll(randomCheckboxSelected)
            transitionRecyclerAdapter.setHighlightLockeds(useAllCheckboxSelected)
            transitionRecyclerAdapter.notifyDataSetChanged()
        }

        // INVISIBLE hides the checkbox but keeps its space in the layout.
        if(App.instance.isPro) {
            useContainer.visibility = View.INVISIBLE
        }

        // The !! calls expect present() to have set the static fields first. If the activity
        // starts any other way, this line throws.
        randomCheckboxSelected = transitionItem!!.shouldRandomizeTransition
        useAllCheckboxSelected = transitionItem!!.shouldUseAllTransitions
        applyToAllCheckboxSelected = SSProjectManager.getInstance().currentProject!!.transitionAppliedToAll

        updateRandomImage()
        updateApplyToAllImage()
        updateUseAllImage()
        // initTransitions must run before the renderer calls, because it creates the adapter they
        // use.
        initTransitions()

        transitionRecyclerAdapter.setupRenderer()
        transitionRecyclerAdapter.startRenderer()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The selection is read before the renderer stops. The !! relies on initTransitions having
        // selected a transition.
        val transition = transitionRecyclerAdapter.selectedTransition!!
        transitionRecyclerAdapter.stopRenderer()

        // Completion runs once, when the screen finishes (not when it is recreated): it and the
        // shared inputs are cleared afterwards, so a later instance cannot reuse them and the
        // static fields stop holding the images.
        if(completion != null && isFinishing) {
            // The second callback argument, named force in the signature, gets the random flag.
            completion?.invoke(if(isCancelled) null else transition, randomCheckboxSelected, applyToAllCheckboxSelected, useAllCheckboxSelected)
            completion = null
            transitionItem = null
            fromImage = null
            toImage = null
        }
    }

    /**
     * finish() only starts teardown. The completion callback runs later, from onDestroy. The
     * slide-down animation matches the slide-up used in present().
     */
    private fun dismiss(){
        finish() // finish current activity
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    private fun updateRandomImage(){
        randomImage.setImageResource(
            if(randomCheckboxSelected) R.drawable.checkbox_selected else R.drawable.checkbox_notselected)
    }

    private fun updateApplyToAllImage(){
        applyImage.setImageResource(
            if(applyToAllCheckboxSelected) R.drawable.checkbox_selected else R.drawable.checkbox_notselected)
    }

    private fun updateUseAllImage(){
        useImage.setImageResource(
            if(useAllCheckboxSelected) R.drawable.checkbox_selected else R.drawable.checkbox_notselected)
    }

    private fun initTransitions(){
        transitionsRecyclerView = findViewById(R.id.transitions_recycler)

        transitionsRecyclerView.itemAnimator = null // disable change animations

        val spanCount = 3 // 3 columns
        val gridLayoutManager = GridLayoutManager(this, spanCount)
        transitionsRecyclerView.layoutManager = gridLayoutManager
        OverScrollDecoratorHelper.setUpOverScroll(transitionsRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)

        // The spacing comes from a dimension resource and is handed to the grid decoration along
        // with the column count.
        val spacing = resources.getDimension(R.dimen.image_picker_photo_cell_spacing).toInt()
        transitionsRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(spanCount, spacing, true))

        val transitions = SSEffectManager.instance.transitions

        // A tile tap means the user chose one specific transition. So random and use-all are both
        // turned off first, with their checkbox images and adapter highlights updated, and then
        // the tapped transition is selected.
        transitionRecyclerAdapter = TransitionsRecyclerAdapter(transitions, fromImage!!, toImage!!) {
            AnalyticsManager.getInstance().logTap("transitions_select_" + it.name)

            if(randomCheckboxSelected || useAllCheckboxSelected) { // no longer use random
                randomCheckboxSelected = false
                useAllCheckboxSelected = false

                transitionRecyclerAdapter.setHighlightAll(randomCheckboxSelected)
                transitionRecyclerAdapter.setHighlightLockeds(useAllCheckboxSelected)

                updateRandomImage()
                updateUseAllImage()
            }

            transitionRecyclerAdapter.selectTransition(it)
        }
        // Stable ids are turned on before the adapter is attached to the RecyclerView.
        transitionRecyclerAdapter.setHasStableIds(true)

        transitionRecyclerAdapter.setHighlightAll(randomCheckboxSelected)
        transitionRecyclerAdapter.setHighlightLockeds(useAllCheckboxSelected)

        transitionsRecyclerView.adapter = transitionRecyclerAdapter

        // The starting selection is the grid entry whose index matches the item's current
        // transition type.
        val selectedTransitionIdx = SSEffectManager.instance.indexOfTransitionType(transitionItem!!.transitionType)
        transitionRecyclerAdapter.selectTransition(SSEffectManager.instance.transitions[selectedTransitionIdx])

        // Scrolling to the selection only happens when random is off.
        if(!randomCheckboxSelected) { // if randomCheckboxSelected is true, nothing is needed.
            transitionsRecyclerView.scrollToPosition(selectedTransitionIdx)
        }
    }

    companion object{
        /**
         * These static fields carry data from present() to the activity instance. They outlive a
         * recreated activity, but each call to present() overwrites them. onDestroy clears them
         * only after the completion callback has run.
         */
        private var transitionItem : SSProjectTransitionItem?  = null
        private var completion : ((transition:SSTransition?, force:Boolean, applyToAll:Boolean, useAllChecked:Boolean) -> Unit)? = null

        private var fromImage : SSProjectImageItem? = null
        private var toImage : SSProjectImageItem? = null

        /**
         * Stores the inputs and callback in the companion fields, then opens the screen with a
         * slide-up animation while the caller stays still. The callback is invoked only once the
         * screen is finishing.
         */
        fun present(context: AppCompatActivity, transitionItem: SSProjectTransitionItem, fromImage: SSProjectImageItem, toImage: SSProjectImageItem,
                    completion: ((transition:SSTransition?, force:Boolean, applyToAll:Boolean, useAllChecked:Boolean) -> Unit))
        {
            this.completion = completion
            this.transitionItem = transitionItem
            this.fromImage = fromImage
            this.toImage = toImage

            val intent = Intent(context, TransitionsActivity::class.java)
            context.startActivity(intent)
            context.overridePendingTransition( R.anim.modal_activity_animation_slide_up, R.anim.modal_activity_animation_still );
        }
    }
}
