package com.valvilia.slideshowmaker.imagepicker

/**
 * A gallery bucket; id 0 is the combined album. photos stays null until the album is opened.
 */
class PhotoAlbum(val id: Int, val name: String, var count: Int, val url: String) {
    /**
     * null means not loaded yet, unlike an empty list.
     */
    var photos: ArrayList<Photo>? = null
}
