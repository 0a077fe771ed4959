/*
 * Binds one transition cell of the items list, remembering the transition and reporting a tap on
 * the whole cell as a non-delete click.
 */
package com.valvilia.slideshowmaker.content.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem

class ItemsTransitionHolder(val view: View) :
    RecyclerView.ViewHolder(view) {

    lateinit var transition: SSProjectTransitionItem
    private set
    fun bindTransition(
        t: SSProjectTransitionItem,
        clickListener: (
            item: SSProjectTransitionItem,
            isDelete: Boolean,
        ) -> Unit
    ) {
        transition = t
        // Each bind replaces the previous listener.
        view.setOnClickListener {
            clickListener.invoke(t, false)
        }

    }
}
