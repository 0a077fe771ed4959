/*
 * Pairs a transition type with a locked flag and a display name. The name is looked up once, at
 * construction, from string resources through App.instance's application context. It therefore
 * reflects the resource configuration in effect when the object is built.
 */
package com.valvilia.slideshowmaker.core

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R

class SSTransition(val type: SSTransitionType, val locked: Boolean) {
    /**
     * Filled by the initializer, and the private setter keeps callers from changing it, so a later
     * locale change leaves an existing name as it was.
     */
    var name: String = nameForType(type)
        private set

    companion object {
        /**
         * The when is used as the return value, so it must cover every SSTransitionType; adding an
         * enum constant without a branch here stops compilation. Each branch returns the localized
         * string for its type.
         */
        fun nameForType(type: SSTransitionType): String {
            // Needs App.instance to be set, so calling this before the application object exists
            // fails.
            val context = App.instance.applicationContext
            return when (type) {
                // For example, DIRECTIONAL yields R.string.Transition_Directional in the current
                // locale.
                SSTransitionType.DIRECTIONAL -> context.getString(R.string.Transition_Directional)
                SSTransitionType.WINDOW_SLICE -> context.getString(R.string.Transition_Window_Slice)
                SSTransitionType.SIMPLE_ZOOM -> context.getString(R.string.Transition_Simple_Zoom)
                SSTransitionType.LINEAR_BLUR -> context.getString(R.string.Transition_Linear_Blur)
                SSTransitionType.WATER_DROP -> context.getString(R.string.Transition_Water_Drop)
                SSTransitionType.INVERTED_PAGE_CURL -> context.getString(R.string.Transition_Inverted_Page_Curl)
                SSTransitionType.STEREO_VIEWER -> context.getString(R.string.Transition_Stereo_Viewer)
                SSTransitionType.DIRECTIONAL_WRAP -> context.getString(R.string.Transition_Directional_Wrap)
                SSTransitionType.MORPH -> context.getString(R.string.Transition_Morph)
                SSTransitionType.CROSS_ZOOM -> context.getString(R.string.Transition_Cross_Zoom)
                SSTransitionType.DREAMY -> context.getString(R.string.Transition_Dreamy)
                SSTransitionType.CROSSHATCH -> context.getString(R.string.Transition_Crosshatch)
                SSTransitionType.BUTTERFLY_WAVE -> context.getString(R.string.Transition_Butterfly_Wave)
                SSTransitionType.KALEIDOSCOPE -> context.getString(R.string.Transition_Kaleidoscope)
                SSTransitionType.WINDOW_BLINDS -> context.getString(R.string.Transition_Window_Blinds)
                SSTransitionType.GLITCH_DISPLACE -> context.getString(R.string.Transition_Glitch_Displace)
                SSTransitionType.DREAMY_ZOOM -> context.getString(R.string.Transition_Dreamy_Zoom)
                SSTransitionType.RIPPLE -> context.getString(R.string.Transition_Ripple)
                SSTransitionType.BURN -> context.getString(R.string.Transition_Burn)
                SSTransitionType.CIRCLE -> context.getString(R.string.Transition_Circle)
                SSTransitionType.COLOR_PHASE -> context.getString(R.string.Transition_Color_Phase)
                SSTransitionType.CROSSWRAP -> context.getString(R.string.Transition_Crosswrap)
                SSTransitionType.DOORWAY -> context.getString(R.string.Transition_Doorway)
                SSTransitionType.FLYEYE -> context.getString(R.string.Transition_Flyeye)
                SSTransitionType.HEART -> context.getString(R.string.Transition_Heart)
                SSTransitionType.ROTATE_SCALE_FADE -> context.getString(R.string.Transition_Rotate_Scale_Fade)
                // The last branch; no else is present, so every case above stays required by the
                // compiler.
                SSTransitionType.WIND -> context.getString(R.string.Transition_Wind)
            }
        }
    }
}
