/*
 * Base item of a slideshow project, serializable, whose equality and hash code depend only on a
 * random UUID string set at creation.
 */
package com.valvilia.slideshowmaker.core

import java.util.UUID

import kotlinx.serialization.Serializable

@Serializable
open class SSProjectItem {
    /**
     * Only subclasses can replace the id.
     */
    var itemId: String = UUID.randomUUID().toString()
        protected set
    var duration: Float = 1.0f

    override fun equals(other: Any?):Boolean {
        if (super.equals(other)) return true

        return ((other as? SSProjectItem)?.itemId == itemId)
    }

    override fun hashCode(): Int {
        return itemId.hashCode()
    }
}
