/*
 * Converts an Android SizeF to and from a two-element float array by handing the encoding to the
 * built-in float array serializer, so the size is written as its width followed by its height.
 */
package com.valvilia.slideshowmaker.core.serialization

import android.util.SizeF
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.FloatArraySerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a [SizeF] as a float array of width and height.
 */
object SizeFFloatArraySerializer : KSerializer<SizeF> {
    private val delegateSerializer = FloatArraySerializer()
    /**
     * The descriptor keeps the float array's shape under the serial name SizeF.
     */
    override val descriptor = SerialDescriptor("SizeF", delegateSerializer.descriptor)

    override fun serialize(encoder: Encoder, value: SizeF) {
        val data = floatArrayOf(value.width, value.height)
        encoder.encodeSerializableValue(delegateSerializer, data)
    }

    override fun deserialize(decoder: Decoder) : SizeF {
        val array = decoder.decodeSerializableValue(delegateSerializer)
        // Only the first two elements are read, so extra elements are ignored and a shorter array
        // throws an index error.
        return SizeF(array[0], array[1])
    }
}
