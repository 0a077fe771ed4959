/*
 * Holds a project's serializable output ratio and timing settings, with a field-by-field copy and
 * equality check against another instance.
 */
package com.valvilia.slideshowmaker.core

import android.util.SizeF
import kotlinx.serialization.Serializable

@Serializable
class SSProjectSettings {
    var outputRatio: SSOutputRatio = SSOutputRatio.SQUARE
    var durationType: SSDurationType = SSDurationType.FIXED_PHOTO_DURATION
    var fixedPhotoDuration: Float = 3.0f
    var fixedTransitionDuration: Float = 2.0f
    var fixedTotalDuration: Float = 15.0f

    /**
     * Recomputed from outputRatio on each read, and with no backing field it is left out of
     * serialization.
     */
    val outputSize: SizeF
        get() = SSPreviewOutputSize(outputRatio)

    /**
     * Assigns every field into a new instance, so later edits to either object leave the other
     * unchanged.
     */
    fun copy(): SSProjectSettings {
        val settings = SSProjectSettings()
        settings.outputRatio = outputRatio
        settings.durationType = durationType
        settings.fixedPhotoDuration = fixedPhotoDuration
        settings.fixedTransitionDuration = fixedTransitionDuration
        settings.fixedTotalDuration = fixedTotalDuration
        return settings
    }

    // True when every setting matches the given one
    fun compare(settings: SSProjectSettings): Boolean {
        // Floats use exact ==, so 3.0f and a computed 2.9999998f differ.
        return outputRatio == settings.outputRatio &&
                durationType == settings.durationType &&
                fixedPhotoDuration == settings.fixedPhotoDuration &&
                fixedTransitionDuration == settings.fixedTransitionDuration &&
                fixedTotalDuration == settings.fixedTotalDuration
    }

}
