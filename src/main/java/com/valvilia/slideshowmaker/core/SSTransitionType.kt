package com.valvilia.slideshowmaker.core

import kotlinx.serialization.Serializable

/**
 * Every transition the effects can draw; SSTransition gives each its display name and
 * SSEffectManager lists them in this order.
 */
@Serializable
enum class SSTransitionType {
    DIRECTIONAL,
    WINDOW_SLICE,
    SIMPLE_ZOOM,
    LINEAR_BLUR,
    WATER_DROP,
    INVERTED_PAGE_CURL,
    STEREO_VIEWER,
    DIRECTIONAL_WRAP,
    MORPH,
    CROSS_ZOOM,
    DREAMY,
    CROSSHATCH,
    BUTTERFLY_WAVE,
    KALEIDOSCOPE,
    WINDOW_BLINDS,
    GLITCH_DISPLACE,
    DREAMY_ZOOM,
    RIPPLE,
    BURN,
    CIRCLE,
    COLOR_PHASE,
    CROSSWRAP,
    DOORWAY,
    FLYEYE,
    HEART,
    ROTATE_SCALE_FADE,
    WIND
}
