package com.valvilia.slideshowmaker.content.transitions

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valvilia.slideshowmaker.R
import com.valvilia.slideshowmaker.core.SSProjectImageItem
import com.valvilia.slideshowmaker.core.SSTransition
import com.valvilia.slideshowmaker.core.SyncedRenderer
import com.valvilia.slideshowmaker.imagepicker.inflate

class TransitionsRecyclerAdapter(private var transitions: ArrayList<SSTransition>, private val fromImage: SSProjectImageItem, private val toImage: SSProjectImageItem, private var clickListener: (SSTransition) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * setupRenderer must run before startRenderer or stopRenderer, or the lateinit access throws.
     */
    lateinit private var renderer: SyncedRenderer // used to sync transitions
    private val holders = ArrayList<TransitionsImageHolder>()  // array containing all holders
    var transitionProgress = 0f  // progress in [0, 2) of transition, above one it plays reversed, Ex. 1.3 is 30% of the reversed transition
        private set
    private var highlightAll = false // highlights all unlocked transitions
    private var highlightLockeds = false // together with highlightAll also highlights locked transitions
    var selectedTransition: SSTransition? = null  // currently selected transition
        private set
    fun setHighlightAll(value: Boolean) { highlightAll = value }
    fun setHighlightLockeds(value: Boolean) { highlightLockeds = value }


    /** Renderer and holders methods */
    fun setupRenderer() { renderer = SyncedRenderer({ transitionProgress = (transitionProgress + .8f / 96f) % 2f; for(holder in holders) holder.surfaceView.requestRender() }) } // advances the shared progress and redraws every holder
    fun startRenderer() { renderer.start() }
    fun stopRenderer() { renderer.stop() }

    /** RecyclerView adapter implementation methods */
    override fun getItemCount(): Int { return transitions.size}
    /**
     * Ids come from the name hash, so two transitions with equal names share an id.
     */
    override fun getItemId(position: Int): Long { return transitions[position].name.hashCode().toLong() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = parent.inflate(R.layout.transitions_cell, false)
        val holder = TransitionsImageHolder(inflatedView, fromImage, toImage, this)
        // Holders are only added, never removed, so every holder ever created keeps receiving
        // render requests.
        holders.add(holder)
        return holder
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
        val holder: TransitionsImageHolder = h as TransitionsImageHolder
        val transition:SSTransition = transitions[position]
        // Sets the selection border around transition prev to selectTransition() call and after selectTransition() call
        holder.bindImage(transition, transition == selectedTransition || (!transition.locked && highlightAll) || (transition.locked && highlightAll && highlightLockeds), clickListener)
    }

    /** Sets the selected transition and shows the selection border */
    fun selectTransition(transition: SSTransition){
        selectedTransition = transition
        // A full refresh is used because both the old and the new selection borders must change.
        notifyDataSetChanged()
    }
}
