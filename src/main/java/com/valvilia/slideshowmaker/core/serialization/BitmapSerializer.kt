/*
 * Converts a Bitmap to and from a BitmapSerialDescriptor record. serialize compresses the image to
 * PNG and wraps the bytes with its width, height and hash. deserialize reads the record and
 * decodes the PNG bytes back into a Bitmap. Both directions choose the byte field by checking
 * whether the encoder or decoder is the JSON one, so a record has to be read by the same kind of
 * format that wrote it.
 */
package com.valvilia.slideshowmaker.core.serialization

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import java.io.ByteArrayOutputStream

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.serializer

object BitmapSerializer : KSerializer<Bitmap>
{
    /**
     * Reuses the record's descriptor, so the declared schema matches what serialize actually
     * writes.
     */
    override val descriptor: SerialDescriptor
        = BitmapSerialDescriptor.serializer().descriptor

    // JSON output carries the PNG as base64 text, other formats carry the raw bytes
    override fun serialize(encoder: Encoder, value: Bitmap)
    {
        val output = ByteArrayOutputStream()
        val isTextOutput: Boolean = encoder is JsonEncoder
        // PNG is lossless, so compress ignores the quality value of 90.
        value.compress(Bitmap.CompressFormat.PNG, 90, output)
        val byteArray = output.toByteArray()
        val descriptor: BitmapSerialDescriptor
        = BitmapSerialDescriptor(
            width = value.width,
            height = value.height,
            hashCode = value.hashCode(),
            base64 = if(isTextOutput)
                Base64.encodeToString(byteArray, Base64.DEFAULT)
            else
                null,
            byteArray = if(isTextOutput)
                null
            else
                byteArray)
        encoder.encodeSerializableValue(serializer<BitmapSerialDescriptor>(),
            descriptor)
    }

	override fun deserialize(decoder: Decoder): Bitmap {
        val bsd = decoder.decodeSerializableValue(BitmapSerialDescriptor.serializer())
        val byteArray: ByteArray
        if(decoder is JsonDecoder){
            // Reads only base64 here, because the JSON branch of serialize leaves byteArray null.
            byteArray = Base64.decode(bsd.base64, Base64.DEFAULT)
        }else{
            byteArray = bsd.byteArray!!
        }
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }
}
