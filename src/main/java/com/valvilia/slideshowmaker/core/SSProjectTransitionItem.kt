/*
 * Holds a transition between project items that uses either selectedTransitionType or a random
 * type. transitionType chooses between them by shouldRandomizeTransition, and the random type is
 * drawn from SSEffectManager's full or free pool depending on shouldUseAllTransitions.
 */
package com.valvilia.slideshowmaker.core

import kotlinx.serialization.Serializable

@Serializable
class SSProjectTransitionItem(var selectedTransitionType: SSTransitionType) : SSProjectItem() {
    /**
     * Unset until updateRandomizedTransitionType runs, either directly or through the
     * shouldUseAllTransitions setter. Because shouldRandomizeTransition starts true, reading
     * transitionType before then throws.
     */
    lateinit var randomizedTransitionType: SSTransitionType
        private set
    var shouldRandomizeTransition: Boolean = true
    var shouldUseAllTransitions: Boolean = false
        set(value) {
            field = value
            // Redraws at once, so the held random type comes from the pool just chosen.
            updateRandomizedTransitionType()
        }

    val transitionType: SSTransitionType
        get() = if (shouldRandomizeTransition) randomizedTransitionType else selectedTransitionType

    fun updateRandomizedTransitionType() {
        randomizedTransitionType =
            if (shouldUseAllTransitions)
                SSEffectManager.instance.randomTransitionType()
            else
                SSEffectManager.instance.randomFreeTransitionType()
    }

    fun copy(): SSProjectTransitionItem {
        val copy = SSProjectTransitionItem(selectedTransitionType)
        copy.shouldRandomizeTransition = shouldRandomizeTransition
        copy.shouldUseAllTransitions = shouldUseAllTransitions
        // Assigned after shouldUseAllTransitions, whose setter draws a fresh random type.
        copy.randomizedTransitionType = randomizedTransitionType
        return copy
    }
}
