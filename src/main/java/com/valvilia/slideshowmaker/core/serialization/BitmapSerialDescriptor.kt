/*
 * Wire record for a Bitmap: its size, hash, and PNG bytes as base64 text or raw bytes.
 */
package com.valvilia.slideshowmaker.core.serialization

import kotlinx.serialization.Serializable

@Serializable
data class BitmapSerialDescriptor(
    val width: Int, val height: Int, val hashCode: Int,
    val base64: String?,
    val byteArray: ByteArray?){
}
