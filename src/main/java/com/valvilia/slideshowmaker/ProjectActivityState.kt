/*
 * Enumerates six states of the project screen, one per editing mode.
 */
package com.valvilia.slideshowmaker

enum class ProjectActivityState {
    CROP, ITEMS, ITEM_DETAILS, FILTERS, TEXT_DETAILS, SCRIBBLE
}
