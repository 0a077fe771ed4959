/*
 * Lists the three output aspect ratios, each with an integer code that getByValue maps back to its
 * constant, or to null.
 */
package com.valvilia.slideshowmaker.core

import kotlinx.serialization.Serializable

@Serializable
enum class SSOutputRatio(var value: Int) {
    SQUARE(0),
    HORIZONTAL(1),
    VERTICAL(2);

    companion object {
        fun getByValue(value: Int): SSOutputRatio? {
            for (v in SSOutputRatio.values())
                if (v.value == value)
                    return v
            return null
        }
    }
}
