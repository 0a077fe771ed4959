package com.valvilia.slideshowmaker.core

/**
 * Where a music comes from: the downloadable stock list or the device's music library. Persisted
 * by its name.
 */
enum class SSMusicType {
    /**
     * The entry names are what gets stored, so renaming one breaks music saved under the old name.
     */
    STOCK_MUSIC,
    LIBRARY_MUSIC
}
