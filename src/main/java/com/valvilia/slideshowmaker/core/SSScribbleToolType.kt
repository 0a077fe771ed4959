/*
 * Enumerates scribble tools by integer code; getByValue maps a code back and returns null for an
 * unknown one.
 */
package com.valvilia.slideshowmaker.core

enum class SSScribbleToolType(var value: Int) {
    BRUSH(0),
    ERASER(1);

    companion object {
        fun getByValue(value: Int): SSScribbleToolType? {
            return SSScribbleToolType.values().firstOrNull { it.value == value }
        }
    }
}
