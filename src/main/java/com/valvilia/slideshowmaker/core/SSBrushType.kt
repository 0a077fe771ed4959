/*
 * Lists the brush kinds, each with an integer code. getByValue returns the first constant with a
 * given code, or null if none has it.
 */
package com.valvilia.slideshowmaker.core

import kotlinx.serialization.Serializable

@Serializable
enum class SSBrushType(var value: Int) {
    CIRCLE(0), GLOW(1), SPARKLES(2), BLUR(3), SCRATCH(4), ANGLED(5);

    companion object {
        fun getByValue(value: Int): SSBrushType? { return SSBrushType.values().firstOrNull { it.value == value } }
    }
}
