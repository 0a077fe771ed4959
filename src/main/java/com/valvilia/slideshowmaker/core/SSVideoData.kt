package com.valvilia.slideshowmaker.core

/**
 * An exported video in the gallery: its file path, its size in pixels, and its duration and date
 * already formatted for display.
 */
data class SSVideoData(
        val path: String,
        val width: Int,
        val height: Int,
        val duration: String,
        val date: String,
)
