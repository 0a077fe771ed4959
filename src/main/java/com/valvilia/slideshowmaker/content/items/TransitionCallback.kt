package com.valvilia.slideshowmaker.content.items

import com.valvilia.slideshowmaker.core.SSProject
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectTransitionItem
import com.valvilia.slideshowmaker.core.SSTransition

/**
 * Completion of the transitions screen for one transition item. The screen reports the chosen
 * transition (null when it was closed with X), whether random is checked (force), whether the
 * choice applies to all transitions, and whether random uses all transitions, locked ones too.
 */
class TransitionCallback(
    private val fragment: ItemsFragment,
    private val project: SSProject,
    private val item: SSProjectTransitionItem
) : (SSTransition?, Boolean, Boolean, Boolean) -> Unit {

    override fun invoke(transition: SSTransition?, force: Boolean, applyToAll: Boolean, useAllChecked: Boolean) {
        // Closing with X keeps the transitions as they are.
        if (transition == null) return

        // The last two arguments are passed in the other order than invoke received them:
        // useAllChecked before applyToAll.
        project.updateTransition(item, transition.type, force, useAllChecked, applyToAll)

        SSProjectManager.getInstance().saveCurrentProject(true)

        // Applying to all can change every transition, so the whole list is rebound.
        fragment.imagesRecyclerAdapter.notifyDataSetChanged()
    }
}
