/*
 * Serializable duration mode, with an integer code on each constant that getByValue maps back to
 * the enum.
 */
package com.valvilia.slideshowmaker.core

import kotlinx.serialization.Serializable

@Serializable
enum class SSDurationType(var value: Int) {
    FIXED_PHOTO_DURATION(0),
    SYNC_WITH_MUSIC(1),
    FIXED_TOTAL_DURATION(2);

    companion object {
        /**
         * Scans all constants in turn, and an unmatched code returns null.
         */
        fun getByValue(value: Int): SSDurationType? {
            for (type in values()) {
                if (type.value == value) {
                    return type
                }
            }
            return null
        }
    }
}
