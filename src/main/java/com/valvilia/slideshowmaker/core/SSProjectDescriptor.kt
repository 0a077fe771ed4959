/*
 * Holds a saved project's id, data file path, date and optional video.
 */
package com.valvilia.slideshowmaker.core

data class SSProjectDescriptor(
        val projectId: String,
        val dataFilePath: String,
        val date: String,
        val video: SSVideoData?,
)
